/*
 * Exercises NeuralNetwork directly: forward evaluation with and without a buffer of per-layer
 * values, null for wrongly sized arrays, error bookkeeping across calculateError, train and
 * resetError, NaN targets, inversion and weight initialisation.
 */
package neuralNetwork;

import static org.junit.Assert.*;

import org.junit.Test;

import neuralNetwork.matrix.WeightMatrix;

public class NeuralNetworkTest {
	
	@Test
	public void evaluatesInputThroughEveryLayer() {
		NeuralNetwork nn = new NeuralNetwork(2, new int[]{ 3, 4 }, 1);
		// One slot for the input plus one per hidden layer; slot 0 is expected to be the caller's
		// input array itself.
		float[][] intermediate = new float[3][];
		float[] input = { 0.5f, -1 };
		float[] output = nn.evaluate(input, intermediate);
		
		assertEquals(1, output.length);
		assertTrue(output[0] > 0 && output[0] < 1);
		assertArrayEquals(output, nn.evaluate(input), 0);
		assertSame(input, intermediate[0]);
		assertEquals(3, intermediate[1].length);
		assertEquals(4, intermediate[2].length);
		assertArrayEquals(new int[]{ 3, 4 }, nn.getNumHiddenNodes());
		// With several hidden layers each is tagged with its layer number; the single-layer form
		// below has no tag.
		assertEquals("NeuralNetwork\n\t2 inputs\n\t3 hidden nodes (layer 1)\n\t4 hidden nodes (layer 2)"
				+ "\n\t1 outputs", nn.toString());
		assertEquals("NeuralNetwork\n\t2 inputs\n\t5 hidden nodes\n\t1 outputs",
				new NeuralNetwork(2, 5, 1).toString());
	}
	
	@Test
	public void wrongLengthsEvaluateToNull() {
		NeuralNetwork nn = new NeuralNetwork(2, 3, 1);
		assertNull(nn.evaluate(new float[3]));
		// The one-slot buffer cannot hold the input and the hidden layer, so null comes back here
		// too.
		assertNull(nn.evaluate(new float[2], new float[1][]));
	}
	
	@Test
	public void trainingOneSampleLowersItsError() {
		NeuralNetwork nn = new NeuralNetwork(2, 3, 1);
		float[] input = { 1, 0 };
		float[] target = { 0.9f };
		
		assertEquals(Float.POSITIVE_INFINITY, nn.getAvgError(), 0);
		nn.calculateError(input, target);
		float before = Math.abs(target[0] - nn.evaluate(input)[0]);
		assertEquals(before, nn.getAvgError(), 1e-6f);
		assertEquals(before, nn.getMaxError(), 1e-6f);
		// The untrained output sits below 0.9, at 0.9 - before, so a target of 0.9 - 2*before is
		// again before away: total 2*before over two samples, average before.
		nn.calculateError(input, new float[]{ 0.9f - 2 * before });
		assertEquals(2 * before, nn.getTotalError(), 1e-5f);
		assertEquals(before, nn.getAvgError(), 1e-5f);
		
		for (int i = 0; i < 200; i++) nn.train(input, target, 0.5f);
		for (int i = 0; i < 200; i++) nn.train(input, target, 0.5f, 0.5f);
		nn.resetError();
		assertEquals(0, nn.getMaxError(), 0);
		nn.calculateError(input, target);
		assertTrue(nn.getAvgError() < before / 2);
	}
	
	@Test
	public void nanTargetsAreIgnored() {
		NeuralNetwork nn = new NeuralNetwork(2, 3, 2);
		float[] input = { 1, 0 };
		float[] before = nn.evaluate(input);
		
		nn.train(input, new float[]{ Float.NaN, Float.NaN }, 0.5f);
		assertArrayEquals(before, nn.evaluate(input), 0);
		assertEquals(0, nn.getTotalError(), 0);
		
		nn.resetError();
		// Only output 1 counts toward the error; output 0 is held only within 0.01, since training
		// output 1 can still shift it.
		nn.train(input, new float[]{ Float.NaN, 1 }, 0.5f);
		assertEquals(1 - before[1], nn.getTotalError(), 1e-6f);
		assertEquals(before[0], nn.evaluate(input)[0], 0.01f);
		assertTrue(nn.evaluate(input)[1] > before[1]);
	}
	
	@Test
	public void invertSwapsInputsOutputsAndLayers() {
		NeuralNetwork inverse = new NeuralNetwork(2, new int[]{ 3, 4 }, 1).invert();
		assertEquals(1, inverse.getNumInputs());
		assertEquals(2, inverse.getNumOutputs());
		assertArrayEquals(new int[]{ 4, 3 }, inverse.getNumHiddenNodes());
	}
	
	@Test
	public void resetWeightsUsesTheInitRange() {
		NeuralNetwork nn = new NeuralNetwork(2, 3, 1);
		// The range is static, so finally restores -0.1 to 0.1 for other tests even if
		// resetWeights throws.
		try {
			NeuralNetwork.setWeightInitRange(0.5f, 0.6f);
			nn.resetWeights();
		} finally {
			NeuralNetwork.setWeightInitRange(-0.1f, 0.1f);
		}
		for (WeightMatrix w : nn.getWeights())
			for (int i = 0; i < w.getNumRows(); i++)
				for (int j = 0; j < w.getNumCols(); j++)
					assertTrue(w.get(i, j) >= 0.5f && w.get(i, j) <= 0.6f);
	}
}
