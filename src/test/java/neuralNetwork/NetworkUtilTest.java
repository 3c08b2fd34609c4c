/*
 * Checks that a network written through NetworkUtil to a stream, or through NeuralNetwork to a
 * file, reads back with identical weights, and that reading a missing file yields null instead of
 * throwing.
 */
package neuralNetwork;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetworkUtilTest {
	
	/**
	 * JUnit gives each test a fresh temporary directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private static final float[] INPUT = { 0.3f, -0.7f };
	
	@Test
	public void streamRoundTripKeepsTheWeights() {
		NeuralNetwork nn = new NeuralNetwork(2, new int[]{ 3, 4 }, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		NetworkUtil.write(nn, out);
		
		NeuralNetwork read = NetworkUtil.createFromInputStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(nn.toString(), read.toString());
		// A delta of 0 demands exactly equal outputs, so writing must lose no weight precision.
		assertArrayEquals(nn.evaluate(INPUT), read.evaluate(INPUT), 0);
	}
	
	@Test
	public void fileRoundTripKeepsTheWeights() throws Exception {
		NeuralNetwork nn = new NeuralNetwork(2, 3, 1);
		File file = folder.newFile("net.nn");
		nn.write(file);
		
		NeuralNetwork read = NeuralNetwork.createFromFile(file);
		assertArrayEquals(nn.evaluate(INPUT), read.evaluate(INPUT), 0);
	}
	
	@Test
	public void missingFileGivesNull() {
		assertNull(NeuralNetwork.createFromFile(new File(folder.getRoot(), "missing.nn")));
	}
}
