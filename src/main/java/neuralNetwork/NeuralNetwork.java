package neuralNetwork;

import java.io.File;
import java.util.Random;

import neuralNetwork.math.Function;
import neuralNetwork.matrix.WeightMatrix;

/**
 * NeuralNetwork is an ANN which trains to produce correct output(s) (ideally)
 * for a given input.
 * 
 * <p/>Inputs, outputs, and hidden node count must be specified upon creation.
 * <p/>NeuralNetworks can be trained via {@link NetworkTrainer}, which
 * adapts the NeuralNetwork to {@link TrainingData}, with the goal
 * of reducing {@link #calculateError(float[], float[]) error}. Alternatively,
 * you can use the methods in this class to train (the aforementioned methods
 * call these anyways).
 * <p/>Downsides: can only train for a specified, static amount of inputs and
 * outputs.
 * 
 * <p/><strong>NeuralNetworks can be persisted to disk via {@link
 * #write(File)}, and recreated (if the format is followed) via {@link
 * #createFromFile(File)}</strong>. By persisting, you can defer learning
 * the associated {@link TrainingData} each run, and use the persisted
 * NeuralNetwork instead. This can be done by writing once (in code), running
 * your application, and then instead creating from file (upon next run).
 * 
 * <p/>Weights internally are represented as a {@link WeightMatrix}, which
 * is a Matrix with added methods geared toward NeuralNetworks.
 */
public class NeuralNetwork {

	// Random number generator used to seed weights
	public static final Random RANDOM_GEN = new Random(3984287364L);
	// Minimum range when filling weights
	private static float weightInitMin = -0.1f;
	// Maximum range when filling weights
	private static float weightInitMax = 0.1f;
	
	// Previous set of weights, used for learning momentum
	// @see {@link #train(float[], float[], float, float)}
	private WeightMatrix[] momentumWeights = null;
	
	/* Current statistics for currently training data */
	private int numTrainings; // Times evaluated with #train() or #calculateError()
	/**
	 * Sum of per-sample mean absolute errors; divided by numTrainings in getAvgError.
	 */
	private float totError; // The accumulated average error of each evaluation
	private float maxError; // The highest error between a desired output and actual output
	
	private final int NUM_INPUTS; // Number of inputs
	private final int NUM_OUTPUTS; // Number of outputs
	private WeightMatrix[] weights; // Weights of hidden + output layer
	
	/**
	 * Creates a new NeuralNetwork with the specified configuration.
	 * 
	 * @param numInputs the number of inputs that an input dataset will
	 * have.
	 * @param numHiddenNodes the number of nodes in a single hidden layer
	 * @param numOutputs the number of outputs that an output dataset will
	 * have.
	 */
	public NeuralNetwork(int numInputs, int numHiddenNodes, int numOutputs){
		this(numInputs, new int[]{ numHiddenNodes }, numOutputs);
	}
	
	/**
	 * Creates a new NeuralNetwork with the specified configuration.
	 * 
	 * @param numInputs the number of inputs that an input dataset will
	 * have.
	 * @param numHiddenNodes the number of nodes for each hidden layer.
	 * @param numOutputs the number of outputs that an output dataset will
	 * have.
	 */
	public NeuralNetwork(int numInputs, int[] numHiddenNodes, int numOutputs){
		NUM_INPUTS = numInputs;
		NUM_OUTPUTS = numOutputs;
		initWeights(numHiddenNodes);	
	}
	
	/**
	 * Creates a new NeuralNetwork with the specified weights.
	 * 
	 * <p>Note: for internal use only! Use {@link #createFromFile(File)} instead
	 * 
	 * @param weights a pre-built set of weights.
	 */
	protected NeuralNetwork(WeightMatrix[] weights){
		// Row 0 count includes the bias row, so a 3-row first matrix means 2 inputs.
		NUM_INPUTS = weights[0].getNumRows() - 1;
		NUM_OUTPUTS = weights[weights.length-1].getNumCols();
		this.weights = weights;
	}
	
	/**
	 * Creates a new NeuralNetwork from the provided file. Note that the file
	 * must be in the same format of {@link #write(File)} for this method to be
	 * successful.
	 * 
	 * @see {@link #write(File)}
	 * @see {@link NetworkUtil#createFromFile(File)}
	 * 
	 * @param src the file to create a NeuralNetwork from.
	 * @return the successfully created NeuralNetwork, or null if the file
	 * could not be opened.
	 */
	public static NeuralNetwork createFromFile(File src){
		return NetworkUtil.createFromFile(src);
	}
	
	/**
	 * Sets the ranges of the random weights created upon NeuralNetwork creation.
	 * 
	 * <strong>Note: this does NOT affect weights after created. In practice,
	 * use {@link NeuralNetwork#resetWeights()} after {@link #setWeightInitRange(float, float)}
	 * </strong>
	 * 
	 * @param min the new minimum allowed of any weight. Upon creation, the weights will be randomly
	 * seeded between [min,max]
	 * @param max the new maximum allowed of any weight. Upon creation, the weights will be randomly
	 * seeded between [min,max]
	 */
	public static void setWeightInitRange(float min, float max){
		weightInitMin = min;
		weightInitMax = max;
	}
	
	/**
	 * Gets the total error of this NeuralNetwork.
	 * 
	 * @return the total error of this NeuralNetwork.
	 */
	public float getTotalError(){
		return totError;
	}
	
	/**
	 * Gets the average error of this NeuralNetwork.
	 * 
	 * @return the average error of this NeuralNetwork.
	 */
	public float getAvgError(){
		// No evaluation yet counts as infinite error so training loops comparing against a
		// threshold always start.
		if (numTrainings == 0) return Float.POSITIVE_INFINITY;
		return totError / numTrainings;
	}
	
	/**
	 * Gets the max absolute (positive) error observed since the last reset.
	 *
	 * @see #calculateError(float[], float[])
	 * @see #train(float[], float[], float)
	 */
	public float getMaxError(){
		return maxError;
	}
	
	/**
	 * Resets the internal error stats.
	 * 
	 * @see #resetTotalError()
	 * @see #resetMaxError()
	 * @see #calculateError(float[], float[])
	 */
	public void resetError(){
		resetTotalError();
		resetMaxError();
	}
	
	/**
	 * Resets the total error calculated.
	 */
	public void resetTotalError(){
		numTrainings = 0;
		totError = 0;
	}
	
	/**
	 * Resets the max error observed.
	 */
	public void resetMaxError(){
		maxError = 0;
	}
	
	/**
	 * Gets the number of inputs of this NeuralNetwork.
	 * 
	 * @return the number of inputs
	 */
	public int getNumInputs(){ return NUM_INPUTS; }
	
	/**
	 * Gets the number of outputs of this NeuralNetwork.
	 * 
	 * @return the number of outputs
	 */
	public int getNumOutputs(){ return NUM_OUTPUTS; }
	
	/**
	 * Gets the number of hidden nodes for each hidden layer.
	 * 
	 * @return the number of hidden nodes.
	 */
	public int[] getNumHiddenNodes(){
		int[] nums = new int[weights.length-1];
		for (int i = 0; i < nums.length; i++)
			nums[i] = weights[i].getNumNodes();
		return nums;
	}
	
	/**
	 * Gets a reference to the internal weights for this NeuralNetwork.
	 * 
	 * @return a reference to this NeuralNetwork's internal weights.
	 */
	public WeightMatrix[] getWeights(){
		return weights;
	}
	
	/**
	 * Compares a set of desired output to the actual output of this
	 * NeuralNetwork to ascertain the average error deviation
	 * (desired - actual). <code>calculateError</code> is similar to
	 * {@link #train(float[], float[], float)}, but does not actually alter
	 * any weights.
	 * 
	 * <strong>Note: this method accumulates the error. This method DOES NOT
	 * {@link #resetError()}.</strong>
	 * 
	 * @see {@link NetworkTrainer#addToComparisonSet(TrainingData)}
	 * @see #train(float[], float[], float)
	 * @see {@link #getAvgError()}
	 * @see {@link #getTotalError()}
	 * 
	 * @param input the input(s) to evaluate this NeuralNetwork against.
	 * Must be same amount of inputs for this NeuralNetwork.
	 * @param output the output(s) to determine the error of. Must be
	 * same amount of outputs for this NeuralNetwork.
	 */
	public void calculateError(float[] input, float[] output){
		float error = 0;
		// A wrong-length input makes evaluate return null and the loop below throws.
		float[] actualOutput = evaluate(input, null);
		for (int i = 0; i < output.length; i++){
			float diff = Math.abs(output[i] - actualOutput[i]);
			error += diff;
			if (diff > maxError) maxError = diff;
		}

		numTrainings++;
		// Stores the mean over outputs for this sample, e.g. diffs 0.2 and 0.4 add 0.3.
		totError += error / output.length;
	}
	
	/**
	 * Constructs a NeuralNetwork that functions in opposite direction, i.e.
	 * the inverse of this NeuralNetwork.
	 * 
	 * <p/><strong>Note: the returned NeuralNetwork has freshly randomized weights and will
	 * NOT function in the same manner (i.e. will not produce the same output given
	 * the same input). Use {@link NetworkTrainer#invert()} to create a trainer which
	 * will train the inverse NeuralNetwork.</strong>
	 * 
	 * @see {@link NetworkTrainer#invert()}
	 * @see {@link NetworkTrainer.TrainingData#invert()}
	 * 
	 * @return the inverse NeuralNetwork.
	 */
	public NeuralNetwork invert(){
		int[] hiddenLayers = getNumHiddenNodes();
		int[] hiddenLayersI = new int[hiddenLayers.length];
		for (int i = 0; i < hiddenLayers.length; i++){
			// First layer is last layer in inverse, etc.
			hiddenLayersI[hiddenLayers.length-i-1] = hiddenLayers[i];
		}
		return new NeuralNetwork(NUM_OUTPUTS, hiddenLayersI, NUM_INPUTS);
	}
	
	/**
	 * Evaluates this NeuralNetwork with the current weights, and calculates
	 * an output based on the provided input.
	 * 
	 * @see #evaluate(float[], float[][])
	 * 
	 * @param input the input(s) to evaluate this NeuralNetwork with. Must
	 * be of the same length provided when this NeuralNetwork was initiated.
	 * @return the output of this NeuralNetwork, unless the provided input
	 * was of incorrect length.
	 */
	public float[] evaluate(float[] input){ return evaluate(input, null); }
	
	/**
	 * Evaluates this NeuralNetwork with the current weights, and calculates
	 * an output based on the provided input.
	 * 
	 * @see #evaluate(float[])
	 * 
	 * @param input the input(s) to evaluate this NeuralNetwork with. Must
	 * be of the same length provided when this NeuralNetwork was initiated.
	 * @param intermediateOutput if non-null, must be of length equal to
	 * the number of layers (hidden + output) of this
	 * NeuralNetwork. Will be populated with calculated intermediary values
	 * between layers, such that the value at index <code>i</code> is the
	 * <strong>input</strong> of set of weights at index <code>i</code>. As
	 * such, the value at index 0 is directly from the <code>input</code>
	 * parameter.
	 * @return the output of this NeuralNetwork, unless the provided input
	 * was of incorrect length.
	 */
	public float[] evaluate(float[] input, float[][] intermediateOutput){		
		// Length errors return null rather than throwing, so callers that index the result fail
		// later.
		if (input.length != NUM_INPUTS){
			System.err.println("Evaluate: Incorrect number of inputs: " + NUM_INPUTS + " needed");
			return null;
		} else if (intermediateOutput != null && intermediateOutput.length != weights.length){
			System.err.println("Evaluate: Incorrect size: intermediateOutput must be of length "
								+ weights.length);
			return null;
		}
		
		float[] u = null;
		float[] u_p = input;

		for (int i = 0; i < weights.length; i++){
			u = new float[weights[i].getNumNodes()];
			for (int j = 0; j < u.length; j++){
				u[j] = 0;
				// getNumWeights excludes the bias, which is added separately, so k stays within
				// u_p.
				for (int k = 0; k < weights[i].getNumWeights(); k++)
					u[j] += weights[i].get(k, j) * u_p[k];
				// The bias is treated as a weight with a constant 1 input
				u[j] += weights[i].getBias(j);
				
				u[j] = Function.sigmoid(u[j]);
			}
			if (intermediateOutput != null){
				// Stores the layer input, not its output; index 0 is the raw input array itself.
				intermediateOutput[i] = u_p;
			}
			u_p = u;
		}
		
		return u;
	}
	
	/**
	 * Compares a set of desired output to the actual output of this
	 * NeuralNetwork and adapts this NeuralNetwork to approach the
	 * desired output.
	 * 
	 * @see #train(float[], float[], float, float)
	 * 
	 * <p/><strong>Note: in order to learn thoroughly (generally), several
	 * <code>train</code>s can be invoked at a time for each {@link
	 * TrainingData} before attempting validation.</strong>
	 * 
	 * @param input the input(s) to evaluate this NeuralNetwork against.
	 * Must be same amount of inputs as defined by this NeuralNetwork.
	 * @param output the output(s) to compare against for this NeuralNetwork.
	 * Must be same amount of outputs as defined by this NeuralNetwork.
	 */
	public void train(float[] input, float[] output, float learningRate){
		train(input, output, learningRate, 0);
	}
	
	/**
	 * Compares a set of desired output to the actual output of this
	 * NeuralNetwork and adapts this NeuralNetwork to approach the
	 * desired output.
	 *
	 * @see #train(float[], float[], float)
	 * 
	 * <p/><strong>Note: in order to learn thoroughly (generally), several
	 * <code>train</code>s can be invoked at a time for each {@link
	 * TrainingData} before attempting validation.</strong>
	 * 
	 * @param input the input(s) to evaluate this NeuralNetwork against.
	 * Must be same amount of inputs as defined by this NeuralNetwork.
	 * @param output the output(s) to compare against for this NeuralNetwork.
	 * Must be same amount of outputs as defined by this NeuralNetwork.
	 */
	public void train(float[] input, float[] output, float learningRate, float momentum){
		if (input.length != NUM_INPUTS){
			System.err.println("Evaluate: Incorrect number of inputs: " + NUM_INPUTS + " needed");
			return;
		}
		
		float[][] intermediateOutput = new float[weights.length][];
		float[] actualOutput = evaluate(input, intermediateOutput);
		
		train(output, actualOutput, intermediateOutput, learningRate, momentum);
	}
	
	/**
	 * Compares a set of desired output to the actual output of this
	 * NeuralNetwork and adapts this NeuralNetwork to approach the
	 * desired output.
	 * 
	 * @see #train(float[], float[], float)
	 * 
	 * <p/><strong>Note: this method should not be called in most scenarios.
	 * If you wish to learn, use either {@link #train(float[], float[], float, float)} or
	 * {@link #train(float[], float[], float)}. If you wish to use this method, you MUST
	 * <code>evaluate</code> this NeuralNetwork with an <code>intermediateOutput</code> array
	 * to pass here.</strong>
	 * 
	 * @see {@link #evaluate(float[], float[][])}
	 * 
	 * @param output the output(s) to compare against for this NeuralNetwork.
	 * Must be same amount of outputs as defined by this NeuralNetwork.
	 * @param actualOutput the actual output(s) of this NeuralNetwork. Will
	 * probably be the return value of {@link #evaluate(float[], float[][])}, but this is not necessary.
	 * @param intermediateOutput from this NeuralNetwork's evaluation.
	 */
	public void train(float[] output, float[] actualOutput, float[][] intermediateOutput,
						float learningRate, float momentum){
		if (output.length != NUM_OUTPUTS){
			System.err.println("Evaluate: Incorrect number of outputs: " + NUM_OUTPUTS + " needed");
			return;
		}
		// A zero-momentum call clears this network's momentum history.
		if (momentum == 0) momentumWeights = null;
		
		numTrainings++;
		float error = 0;
		float[][] errorTerms = new float[weights.length][];
		WeightMatrix newWeights[] = new WeightMatrix[weights.length];
		
		// First, determine the delta by the output layer
		int i = weights.length-1;
		errorTerms[i] = new float[weights[i].getNumNodes()];
		// The number of outputs the training set doesn't care about (NaN)
		int dontCares = 0;
		// The error of the k-th output unit
		for (int j = 0; j < errorTerms[i].length; j++){
			// NaN is the only float not equal to itself; a NaN target marks an output to ignore.
			if (output[j] == output[j]){ // Determine NAN
				float outputDiff = output[j] - actualOutput[j];
				errorTerms[i][j] = actualOutput[j] * (1.0f - actualOutput[j]) // o_k(1-o_K)
					* outputDiff; // * (t_k - o_k)
				if (outputDiff < 0) outputDiff = -outputDiff; // * ABS
				error += outputDiff; // Sum the absolute error deltas
				if (outputDiff > maxError) maxError = outputDiff;
			} else {
				dontCares++;
				errorTerms[i][j] = 0;
			}
		}
		// Averages over the outputs that were compared, e.g. 4 outputs with 1 NaN divide by 3;
		// all-NaN adds 0 error.
		if (dontCares < errorTerms[i].length)
			error /= errorTerms[i].length - dontCares; // Average the error
		else error = 0; // No errors on a "don't care"
		totError += error;
		
		// Now that deltas for output units are determined, determine
		// delta by working the hidden layers backwards
		for (i--; i > -1; i--){
			errorTerms[i] = new float[weights[i].getNumNodes()];
			// The error of the hidden unit at each index
			for (int j = 0; j < errorTerms[i].length; j++){
				float childrenErrorWeighted = 0;
				for (int l = 0; l < weights[i+1].getNumNodes(); l++)
					// delta_l * w_hl
					childrenErrorWeighted += errorTerms[i+1][l] * weights[i+1].get(j, l);
				
				// intermediateOutput[i+1] is the sigmoid output of layer i, so o(1-o) is the
				// sigmoid derivative for that node.
				errorTerms[i][j] = (intermediateOutput[i+1][j] * (1.0f - intermediateOutput[i+1][j]))
					* childrenErrorWeighted;
			}
		}
		
		// Now calculate the new weights with the error terms for each node
		for (i = 0; i < weights.length; i++){
			// Allocate the new weights for this layer
			newWeights[i] = new WeightMatrix(weights[i].getNumRows(), weights[i].getNumCols());
			// This error term corresponds to what weights we're adjusting
			for (int j = 0; j < weights[i].getNumNodes(); j++){
				// All updates read the old weights and write into new matrices, so later layers'
				// deltas are not affected by earlier updates in this step.
				for (int k = 0; k < weights[i].getNumWeights(); k++){
					// Delta w = learningRate * d * x
					if (momentumWeights == null)
						newWeights[i].set(k, j, weights[i].get(k, j) + learningRate * errorTerms[i][j]
							* intermediateOutput[i][k]);
					else
						newWeights[i].set(k, j, weights[i].get(k, j) + learningRate * errorTerms[i][j]
					    	* intermediateOutput[i][k] + momentum * 
							(weights[i].get(k, j) - momentumWeights[i].get(k, j)));
				}
				// Adjust weight according to delta value too
				// const - Delta w = learningRate * d * const
				if (momentumWeights == null)
					newWeights[i].setBias(j, weights[i].getBias(j) + learningRate * errorTerms[i][j]);
				else
					newWeights[i].setBias(j, weights[i].getBias(j) + learningRate * errorTerms[i][j]
				    	+ momentum * (weights[i].getBias(j) - momentumWeights[i].getBias(j)));
			}
		}
		
		// Keeping the old weights lets the next call add momentum times the last change; with
		// momentum 0 no history is kept.
		if (momentum != 0) momentumWeights = weights;
		weights = newWeights;
	}
	
	/**
	 * Randomly generates all weights on this NeuralNetwork anew.
	 */
	public void resetWeights(){
		// Clears momentum history so the next update does not push toward the previous random
		// weights.
		momentumWeights = null;
		for (int i = 0; i < weights.length; i++)
			weights[i].fillRandom(weightInitMin, weightInitMax);
	}
	
	/**
	 * Writes this NeuralNetwork to a format readable by
	 * {@link #createFromFile(File)}.
	 * 
	 * @see {@link #createFromFile(File)}
	 * @see {@link NetworkUtil#write(NeuralNetwork, File)}
	 * 
	 * @param dest the file to be written to
	 */
	public void write(File dest){
		NetworkUtil.write(this, dest);
	}
	
	@Override
	public String toString(){
		String str = "NeuralNetwork";
		str += "\n\t" + NUM_INPUTS + " inputs";
		// With exactly one hidden layer the label omits the layer number.
		if (weights.length != 2)
			for (int i = 0; i < weights.length - 1; i++)
				str += "\n\t" + weights[i].getNumCols() + " hidden nodes (layer " + (i+1) + ")";
		else
			str += "\n\t" + weights[0].getNumCols() + " hidden nodes";
		str += "\n\t" + NUM_OUTPUTS + " outputs";
		return str;
	}

	// Initializes all internal weights and configures this NeuralNetwork
	private void initWeights(int[] numHiddenNodes){
		// One matrix per hidden layer plus one for the output; each has an extra row for the bias.
		weights = new WeightMatrix[numHiddenNodes.length + 1];
		
		// First, allocate output array
		weights[weights.length-1] = new WeightMatrix(numHiddenNodes[numHiddenNodes.length-1] + 1,
														NUM_OUTPUTS); // add 1 for const node
		weights[weights.length-1].fillRandom(weightInitMin, weightInitMax);
		
		// Allocate first hidden array (connected with inputs)
		weights[0] = new WeightMatrix(NUM_INPUTS + 1, numHiddenNodes[0]); // add 1 for const node
		weights[0].fillRandom(weightInitMin, weightInitMax);
		
		// Fill the space inbetween the first hidden layer and output (if there is any)
		for (int i = 1; i < numHiddenNodes.length; i++){
			weights[i] = new WeightMatrix(numHiddenNodes[i-1] + 1, numHiddenNodes[i]);
			weights[i].fillRandom(weightInitMin, weightInitMax);
		}
	}
}
