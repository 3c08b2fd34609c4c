/*
 * Checks NetworkTrainer on small networks: training OR down to a target error, refusing samples
 * whose sizes do not fit the network, swapping its two sample lists, and building an inverse
 * trainer. Most tests start from orTrainer, which fills both sets with the four OR cases.
 */
package neuralNetwork;

import static org.junit.Assert.*;

import org.junit.Test;

import neuralNetwork.NetworkTrainer.TrainingData;

public class NetworkTrainerTest {
	
	private static NetworkTrainer orTrainer() {
		NetworkTrainer trainer = new NetworkTrainer(new NeuralNetwork(2, 3, 1));
		float[][] inputs = {{ 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }};
		float[] outputs = { 0, 1, 1, 1 };
		for (int i = 0; i < inputs.length; i++) {
			// Each set gets its own TrainingData and output array, though both share the input
			// row.
			trainer.addToTrainingSet(new TrainingData(inputs[i], new float[]{ outputs[i] }));
			trainer.addToComparisonSet(new TrainingData(inputs[i], new float[]{ outputs[i] }));
		}
		return trainer;
	}
	
	@Test
	public void trainsOrBelowMinError() {
		NetworkTrainer trainer = orTrainer();
		// The returned error must have reached the 0.05 minimum within the cap of 20000.
		assertTrue(trainer.train(0.7f, 0.5f, 0.05f, 20000, false) <= 0.05f);
		NeuralNetwork nn = trainer.getNeuralNetwork();
		assertTrue(nn.evaluate(new float[]{ 0, 0 })[0] < 0.2f);
		assertTrue(nn.evaluate(new float[]{ 1, 0 })[0] > 0.8f);
	}
	
	@Test
	public void wrongSizedDataIsRejected() {
		NetworkTrainer trainer = new NetworkTrainer(new NeuralNetwork(2, 3, 1));
		// A three-value input for a two-input network, and a two-value output for a one-output
		// network, are each dropped without an exception.
		trainer.addToTrainingSet(new TrainingData(new float[3], new float[1]));
		trainer.addToComparisonSet(new TrainingData(new float[2], new float[2]));
		assertTrue(trainer.getTrainingSet().isEmpty());
		assertTrue(trainer.getComparisonSet().isEmpty());
	}
	
	@Test
	public void swapTrainingSetsSwapsTheLists() {
		NetworkTrainer trainer = new NetworkTrainer(new NeuralNetwork(1, 2, 1));
		TrainingData data = new TrainingData(new float[1], new float[1]);
		trainer.addToTrainingSet(data);
		trainer.swapTrainingSets();
		assertTrue(trainer.getTrainingSet().isEmpty());
		// The very same object turns up on the other side, so the lists are swapped, not copied.
		assertSame(data, trainer.getComparisonSet().get(0));
	}
	
	@Test
	public void invertedTrainerTrainsTheInverse() {
		NetworkTrainer trainer = orTrainer();
		trainer.train(0.7f, 0.5f, 0.05f, 20000);
		NetworkTrainer inverse = trainer.invert();
		
		assertEquals(1, inverse.getNeuralNetwork().getNumInputs());
		assertEquals(4, inverse.getTrainingSet().size());
		TrainingData first = inverse.getComparisonSet().get(0);
		// assertSame shows the inverse reuses the original arrays with input and output exchanged.
		assertSame(trainer.getComparisonSet().get(0).output, first.input);
		assertSame(trainer.getComparisonSet().get(0).input, first.output);
		float error = inverse.train(0.5f, 0.5f, 0.01f, 200);
		assertFalse(Float.isNaN(error) || Float.isInfinite(error));
		
		// A network that is not the inverse takes none of the data
		assertTrue(trainer.invert(new NeuralNetwork(2, 3, 1)).getTrainingSet().isEmpty());
	}
}
