/*
 * Maps real numbers into (0, 1) with the sigmoid and back with its inverse, logit.
 */
package neuralNetwork.math;

public class Function {
	
	private Function() {
		
	}
	
	/**
	 * Basic sigmoid function
	 * Converts a real number (Ex: 2.456) into a number between 0 and 1
	 */
	public static float sigmoid(float input) {
		return (float)(1 / (1 + Math.exp(-input)));
	}

	public static float logit(float input) {
		if (input > 1) return Float.POSITIVE_INFINITY;
		if (input < 0) return Float.NEGATIVE_INFINITY;
		// Exactly 0 and 1 give negative and positive infinity through 1/0 and log(0).
		return (float)-Math.log(1.0 / input - 1.0);
	}
}
