package neuralNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * NetworkTrainer trains the specified {@link NeuralNetwork} to adapt to
 * specified {@link TrainingData}.
 * 
 * @see TrainingData
 */
public class NetworkTrainer {

	private NeuralNetwork nn;	// The NeuralNetwork to be trained
	
	private List<TrainingData> trainingSet;	// The set used to train the NeuralNetwork
	private List<TrainingData> comparisonSet;	// The set used to compare the NeuralNetwork
	
	/**
	 * Creates a new NetworkTrainer to work with the provided NeuralNetwork.
	 * @param neuralNetwork the NeuralNetwork to be trained.
	 */
	public NetworkTrainer(NeuralNetwork neuralNetwork){
		nn = neuralNetwork;
		trainingSet = new ArrayList<TrainingData>();
		comparisonSet = new ArrayList<TrainingData>();
	}
	
	/**
	 * Gets a reference to the {@link NeuralNetwork} being trained by this
	 * NetworkTrainer.
	 * @return the currently trained NeuralNetwork.
	 */
	public NeuralNetwork getNeuralNetwork(){
		return nn;
	}
	
	/**
	 * Adds the provided {@link TrainingData} to the list of TrainingData used
	 * to train the NeuralNetwork.
	 * @param data the TrainingData to be included in the training set.
	 */
	public void addToTrainingSet(TrainingData data){
		// A null data passes the validity check as false, and the message below then dereferences
		// it and throws NullPointerException.
		if (dataIsValid(data)) trainingSet.add(data);
		else {
			System.err.println("Incorrect TrainingData added: "
						+ data.input.length + " -> " + data.output.length
						+ " instead of " + nn.getNumInputs() + " -> "
						+ nn.getNumOutputs());
		}
	}
	
	/**
	 * Adds the provided {@link TrainingData} to the list of TrainingData
	 * used to compare the NeuralNetwork to comparison data (data that the
	 * NeuralNetwork did NOT train on).
	 * @param data the TrainingData to be used for comparison against the
	 * NeuralNetwork.
	 */
	public void addToComparisonSet(TrainingData data){
		if (dataIsValid(data)) comparisonSet.add(data);
		else {
			System.err.println("Incorrect TrainingData added: "
					+ data.input.length + " -> " + data.output.length
					+ " instead of " + nn.getNumInputs() + " -> "
					+ nn.getNumOutputs());
		}
	}
	
	/**
	 * Gets a reference to the set of TrainingData used to train
	 * the NeuralNetwork associated with this NetworkTrainer.
	 * 
	 * @return the set of TrainingData used to train this NeuralNetwork.<br/>
	 * <strong>Note: this is a reference to the actual
	 * set that will be trained on, as such it should NOT be modified</strong>
	 */
	public List<TrainingData> getTrainingSet(){
		return trainingSet;
	}
	
	/**
	 * Gets a reference to the set of TrainingData for comparison against
	 * the NeuralNetwork associated with this NetworkTrainer. (Note:
	 * comparison data is NOT data that this NeuralNetwork will train on).
	 * 
	 * @return the set of TrainingData to be used for comparison against
	 * against the NeuralNetwork.<br/>
	 * <strong>Note: this is a reference to the actual
	 * set that will be compared against. It should NOT be modified.</strong>
	 */
	public List<TrainingData> getComparisonSet(){
		return comparisonSet;
	}
	
	/**
	 * Creates a new NetworkTrainer to train and compare a {@link NeuralNetwork}
	 * which works in opposite direction, i.e. the inverse
	 * NeuralNetwork. Each of the trainer's sets will contain the same
	 * TrainingData, but with input and output swapped.
	 * 
	 * @see {@link NeuralNetwork#invert()}
	 * @see {@link TrainingData#invert()}
	 * @see {@link #invert(NeuralNetwork)}
	 */
	public NetworkTrainer invert(){
		return invert(nn.invert());
	}
	
	/**
	 * Creates a new NetworkTrainer to train and compare the provided
	 * {@link NeuralNetwork} which works in opposite direction, i.e.
	 * the inverse NeuralNetwork. Each of the trainer's sets will
	 * contain the same TrainingData, but with input and output
	 * swapped.
	 * 
	 * <p/><strong>Note: this method will not ensure that the provided
	 * NeuralNetwork is the correct invert of the NeuralNetwork of this
	 * trainer.</strong>
	 * 
	 * @see {@link #invert()}
	 * @see {@link NeuralNetwork#invert()}
	 * @see {@link TrainingData#invert()}
	 * 
	 * @param nn the NeuralNetwork which functions in the opposite direction,
	 * to be trained and compared by the new trainer.
	 */
	public NetworkTrainer invert(NeuralNetwork nn){
		NetworkTrainer trainer = new NetworkTrainer(nn);
		// Each inverted item is checked against the new network, so if nn does not have swapped
		// input and output counts every item is rejected with a printed message.
		for (TrainingData t : trainingSet) trainer.addToTrainingSet(t.invert());
		for (TrainingData t : comparisonSet) trainer.addToComparisonSet(t.invert());
		return trainer;
	}
	
	/**
	 * Swaps the current training set and comparison set.
	 */
	public void swapTrainingSets(){
		// Only the list references swap; a list handed out earlier by getTrainingSet now refers to
		// the other role.
		List<TrainingData> temp = trainingSet;
		trainingSet = comparisonSet;
		comparisonSet = temp;
	}
	
	/**
	 * Trains the associated NeuralNetwork until its average error falls below the provided
	 * <code>minError</code> parameter, or the number of iterations reaches the <code>timeout</code> 
	 * parameter.
	 * 
	 * @param learningRate see {@link NeuralNetwork#train(float[], float[], float, float)}
	 * @param momentum see {@link NeuralNetwork#train(float[], float[], float, float)}
	 * @param minError the minimum average error the NeuralNetwork must have to consider it trained
	 * @param timeout the maximum number of iterations (complete iterations through the training set) 
	 * allowed until it's assumed the NeuralNetwork is overtraining/otherwise not converging.
	 * 
	 * @return the average error of this NeuralNetwork after training.
	 * 
	 * @see #train(float, float, float, int, boolean)
	 * @see {@link #addToTrainingSet(TrainingData)}
	 * @see {@link #addToComparisonSet(TrainingData)}
	 * @see NeuralNetwork#train(float[], float[], float, float)
	 * @see {@link NeuralNetwork#calculateError(float[], float[])}
	 * @see NeuralNetwork#getAvgError()
	 * @see NeuralNetwork#resetError()
	 */
	public float train(float learningRate, float momentum, float minError, int timeout){
		return train(learningRate, momentum, minError, timeout, false);
	}
	
	/**
	 * Trains the associated NeuralNetwork until its average error falls below the provided
	 * <code>minError</code> parameter, or the number of iterations reaches the <code>timeout</code> 
	 * parameter.
	 * 
	 * @param learningRate see {@link NeuralNetwork#train(float[], float[], float, float)}
	 * @param momentum see {@link NeuralNetwork#train(float[], float[], float, float)}
	 * @param minError the minimum average error the NeuralNetwork must have to consider it trained
	 * @param timeout the maximum number of iterations allowed until it's assumed the NeuralNetwork is 
	 * overtraining/otherwise not converging.
	 * @param verbose if true, prints the error (average, and max) for each iteration.
	 * 
	 * @return the average error of this NeuralNetwork after training.
	 * 
	 * @see {@link #train(float, float, float, int)}
	 * @see #addToTrainingSet(TrainingData)
	 * @see #addToComparisonSet(TrainingData)
	 * @see NeuralNetwork#train(float[], float[], float, float)
	 * @see {@link NeuralNetwork#calculateError(float[], float[])}
	 * @see NeuralNetwork#getAvgError()
	 * @see NeuralNetwork#resetError()
	 */
	public float train(float learningRate, float momentum, float minError, int timeout, boolean verbose){
		int iteration = 0;
		float error = 0;
		int iterationLowError = 0;
		float lowestError = Float.MAX_VALUE;
		// The loop runs while the average error stays above minError; after the first pass, that
		// average comes from the comparison set alone because resetError clears what the training
		// passes added. An empty comparison set leaves numTrainings at zero, so getAvgError
		// returns positive infinity and only the timeout ends the loop.
		while (nn.getAvgError() > minError && iteration < timeout){
			iteration++;
			for (TrainingData data : trainingSet)
				nn.train(data.input, data.output, learningRate, momentum);
			// Clears the error accumulated by nn.train so the following average measures only data
			// the network did not train on.
			nn.resetError();
			for (TrainingData data : comparisonSet)
				nn.calculateError(data.input, data.output);
			// Records the best comparison error and the pass it came from; the weights are not
			// saved, so the returned error is from the last pass, which may be higher.
			if ((error = nn.getAvgError()) < lowestError){
				lowestError = error;
				iterationLowError = iteration;
			}
			if (verbose) System.out.println(error + "\t" + nn.getMaxError());
		}
		// With timeout of zero or less the loop never runs and error stays 0.
		if (iteration == timeout && nn.getAvgError() > minError)
			System.err.println("NetworkTrainer: Training timed out. Error = " + error);
		
		System.out.println("Lowest Average Error: " + lowestError
				+ "\tIteration: " + iterationLowError);
		
		// If no pass ran, this reflects whatever error state the network already had, or positive
		// infinity after a reset.
		return nn.getAvgError();
	}
	
	/**
	 * Determines if the {@link TrainingData} has the appropriate amount
	 * of input/output values relative to the {@link NeuralNetwork}
	 * being handled.
	 * 
	 * @param data the TrainingData to determine validity from.
	 * @return true if the TrainingData has an appropriate number of
	 * inputs and outputs.
	 */
	private boolean dataIsValid(TrainingData data){
		// A non-null data with a null input or output array throws NullPointerException here
		// instead of returning false.
		if (data == null || data.input.length != nn.getNumInputs()
				|| data.output.length != nn.getNumOutputs()) return false;
		return true;
	}
	
	/**
	 * TrainingData represents a set of input/output pairs to train (and
	 * compare) the NeuralNetwork.
	 * 
	 * @see {@link NeuralNetwork#train(float[], float[], float)}
	 */
	public static class TrainingData {
		public String name;
		public float[] input, output;
		
		public TrainingData(){
			name = "DefaultTrainingData";
			input = output = null;
		}
		public TrainingData(String name){
			this.name = name;
			input = output = null;
		}
		public TrainingData(float[] input, float[] output){
			name = "DefaultTrainingData";
			this.input = input;
			this.output = output;
		}
		public TrainingData(String name, float[] input, float[] output){
			this.name = name;
			this.input = input;
			this.output = output;
		}
		
		/**
		 * Creates a new TrainingData which functions in opposite direction,
		 * i.e. the provided TrainingData has its output as input, and its
		 * input as output.
		 */
		public TrainingData invert(){
			// The arrays are shared, not copied, so changing an element in the inverted data
			// changes the original too.
			return new TrainingData(name + "Inverted",output, input);
		}
		@Override
		public String toString(){
			String str = "TrainingData:";
			str += "\n\tInput: ";
			if (input != null) for (Float f : input) str += f + "\t";
			str += "\n\tOutput: ";
			if (output != null) for (Float f : output) str += f + "\t";
			return str;
		}
	}
}
