/*
 * Helpers for printing float arrays, finding their range, rescaling them in place to [0, 1], and
 * listing a directory's files in an order drawn from the shared NeuralNetwork.RANDOM_GEN.
 */
package neuralNetwork.tools;

import java.io.File;

import neuralNetwork.NeuralNetwork;

public class Tools {
	
	public static void print(float[] values) {
		for (float value : values) {
			System.out.println(value);
		}
	}
	
	/**
	 * Prints on one line with a trailing space and no final newline.
	 */
	public static void printH(float[] values) {
		for (float value : values) {
			System.out.print(value + " ");
		}
	}
	
	/**
	 * Returns the min and max values in an array. Expects 1 or more values in array.
	 * @param values 1-D array of floats!
	 * @return [0] is min value, [1] is max value
	 */
	public static float[] getMinMax(float[] values) {
		// An empty array yields {Float.MAX_VALUE, -Float.MAX_VALUE}, since the starting values are
		// never replaced.
		float minValue = Float.MAX_VALUE;
		float maxValue = -Float.MAX_VALUE;
		
		for (float value : values) {
			if (value < minValue) minValue = value;
			if (value > maxValue) maxValue = value;
		}
		
		return new float[] {minValue, maxValue};
	}

	/**
	 * This will change the max value to 1 and mins to 0. Values will be treated as regular numbers (not standardized)
	 * @param data Array of values to be normalized
	 * @return Reference to the same array. Data should be equally normalized.
	 */
	public static float[] normalize(float[] data) {
		float minValue = Float.MAX_VALUE;
		float maxValue = -Float.MAX_VALUE;

		for (float value : data) {
			if (value < minValue) {
				minValue = value;
			}
			if (value > maxValue) {
				maxValue = value;
			}
		}

		// Min-max scaling in place: {2, 4, 6} becomes {0, 0.5, 1}; if all values are equal, each
		// becomes 0.5, as in normalizeE.
		for (int i = 0; i < data.length; i++) {
			data[i] -= minValue;
			data[i] = maxValue > minValue ? data[i] / (maxValue - minValue) : 0.5F;
		}
		
		return data;
	}

	/**
	 * Same thing as normalize() except with an extra artificial value added to the min and max
	 * This helps prevent problems with numbers getting stuck outside the sigmoid function's range
	 * @param data Array of values to be normalized
	 * @return Reference to the same array. Data should be equally normalized.
	 */
	public static float[] normalizeE(float[] data) { //the E is for extra (artificial) value
		float minValue = Float.MAX_VALUE;
		float maxValue = -Float.MAX_VALUE;

		for (float value : data) {
			if (value < minValue) {
				minValue = value;
			}
			if (value > maxValue) {
				maxValue = value;
			}
		}

		// The tiny offsets keep results strictly inside (0, 1) and keep the divisor nonzero; if
		// all values are equal, each becomes 1e-7 / 2e-7, about 0.5.
		for (int i = 0; i < data.length; i++) {
			data[i] -= minValue;
			data[i] += 0.0000001F;
			data[i] /= (maxValue - minValue) + 0.0000002F;
		}
		
		return data;
	}
	
	/**
	 * Just randomizes the order of the files instead of them being in consecutive order. May be helpful in training data or something
	 * @return An array pointing to randomized files
	 */
	public static File[] listFilesScrambled(File directory) {
		if (!directory.isDirectory()) {
			System.err.println("Tools.listFilesScrambled(): " + directory.getName() + " is not a directory");
			return null;
		}
		
		File[] organized = directory.listFiles();
		File[] scrambled = new File[organized.length];
		
		for (int i = 0; i < scrambled.length; i++) {
			//Randomize the array
			int index = NeuralNetwork.RANDOM_GEN.nextInt(scrambled.length);
			while (organized[index] == null) {
				index = (index + 1) % scrambled.length;
			}
			
			scrambled[i] = organized[index];
			organized[index] = null;
		}
		
		return scrambled;
	}
	
}
