/*
 * Solves systems of linear equations given as a coefficient array and a constants array. A square
 * system is solved exactly: it is factored into L and U, then solved by forward and back
 * substitution. The four-argument solveComplexSystem handles more unknowns than equations. It
 * gives the leading extra unknowns random values, folds them into the constants and passes the
 * square remainder to solveSystem. The seven-argument overload instead repeatedly nudges every
 * unknown toward each equation. Random values come from the shared NeuralNetwork.RANDOM_GEN, which
 * main reseeds.
 */
package neuralNetwork.math;

import neuralNetwork.NeuralNetwork;
import neuralNetwork.matrix.Matrix;

public class Equation {
	private Equation() {}
	
	public static void main(String args[]) {
		// Reseeding from Math.random gives each run different starting values, so the printed
		// results differ between runs.
		NeuralNetwork.RANDOM_GEN.setSeed((long)(Math.random() * 28731892));

		// Two equations in four unknowns, {-1,4,3,12} = 3 and {1,2,-3,3} = 1, which the iterative
		// overload can take.
		float[][] ma = {{ -1, 4, 3, 12 },
						{ 1, 2, -3, 3 }};
		float[] ca = {3, 1};
		
		float[] results = Equation.solveComplexSystem(ma, ca, -2, 2, .100F, 0.001F, 1000);

		// Substitutes the returned values back into each row; the sums come out near 3 and 1 only
		// if the loop converged within its 1000-pass limit.
		for (int i = 0; i < ma.length; i++) {
			float ans = 0;
			System.out.print("Equation " + (i + 1) + " Answer: ");
			for (int j = 0; j < ma[i].length; j++) {
				ans += results[j] * ma[i][j];
			}
			System.out.println(ans);
		}
	}

	/**
	 * Finds the x values for an n-dimensional square system of equations
	 * @return {x1...xN}
	 */
	public static float[] solveSystem(float[][] co, float[] equalAmt) {
		//equalAmts should be an array of length equal to the number of equations and variables
		//Uses LU Decomposition to solve equation chain

		//Check if there are more variables than equations or vice versa
		if (equalAmt.length != co[0].length) {
			System.err.println("System must have n variables and n equations to solve");
			return null;
		}
		
		// co must be n by n, since L, U and both substitutions index it as a square.
		int n = equalAmt.length;
		
		Matrix L = new Matrix(n, n);
		Matrix U = new Matrix(n, n);
		
		Matrix B = new Matrix(n, 1);
		Matrix Y = new Matrix(n, 1);
		
		float[] results = new float[n];
		
		//Set B to the equalAmt array
		for (int i = 0; i < B.getNumRows(); i++) {
			B.set(i, 0, equalAmt[i]);
		}
		
		// The substitutions below read the factors only from L and U, so this call must fill them
		// before anything else uses them.
		Matrix.decomposeLU(new Matrix(co), L, U);
		
		//solve for Y
		Y.set(0, 0, B.get(0, 0) / L.get(0, 0)); //first value of Y
		
		// Forward substitution for L·Y = B: each Y[i] subtracts the terms for the already found
		// Y[0..i-1] and divides by L[i][i], so L need not have a unit diagonal.
		for (int i = 1; i < n; i++) {
			float sum = 0;
			for (int k = 0; k < i; k++) {
				sum += L.get(i, k) * Y.get(k, 0);
			}
			Y.set(i, 0, (B.get(i, 0) - sum) / L.get(i, i));
		}
		
		//solve for x (a zero pivot is replaced by a small value)
		if (U.get(n - 1, n - 1) != 0) results[n - 1] = Y.get(n - 1, 0) / U.get(n - 1, n - 1);
		else results[n - 1] = Y.get(n - 1, 0) / 0.001F; //first value of x
		
		// Back substitution for U·x = Y from the bottom up; the inner loop starts at k = i, but
		// results[i] is still zero then, so only solved terms to its right count.
		for (int i = n - 2; i > -1; i--) {
			float sum = 0;
			for (int k = i; k < n; k++) {
				sum += U.get(i, k) * results[k];
			}
			if (U.get(i, i) != 0) results[i] = (Y.get(i, 0) - sum) / U.get(i, i);
			else results[i] = (Y.get(i, 0) - sum) / 0.001F;
		}
		
		return results; //complete!
	}

	/**
	 * Finds one of the possible solutions for a system with more variables than equations
	 * Does this by randomly assigning values to the unsolvable ones, and solving for the rest
	 * @param co Two-dimensional array of coefficients. Size of array: [n][n + m] where n is the number of equations and m is the number
	 * of unknown variables
	 * @param equalAmt Array representing the constants values. Length: [n]
	 * @return Array of length [n + m] with all the variable values
	 */
	public static float[] solveComplexSystem(float[][] co, float[] equalAmt, float ranMin, float ranMax) {
		if (equalAmt.length != co.length) {
			System.err.println("solveComplexSystem(): Must have n constants and n equations");
			return null;
		}

		if (co.length == 0 || equalAmt.length == 0) {
			System.err.println("solveComplexSystem(): Passed Arrays must be at least of length 1");
			return null;
		}

		//Number of unknown values
		//Go from an n x m matrix to a n x n, selecting m - n values to randomn
		int extras = co[0].length - equalAmt.length;
		
		//If there are no extra values just use original code
		if (extras == 0) {
			return Equation.solveSystem(co, equalAmt);
		}
		
		//will output answers to all unknown variables
		float[] solutions = new float[co[0].length];
		// The first extras columns become random unknowns and the rest form the square matrix: a 2
		// by 4 co gives extras = 2, and its columns 2 and 3 become newMatrix columns 0 and 1.
		float[][] newMatrix = new float[equalAmt.length][equalAmt.length];

		for (int i = 0; i < co.length; i++) { //runs through each row
			for (int j = 0; j < co[0].length; j++) { //runs through all values of single row
				//for undetermined rows (extras!)
				if (j < extras) {
					// Each extra unknown is drawn once, on row 0, so every equation uses the same
					// value; equalAmt is changed in place, altering the caller's array.
					if (i == 0) solutions[j] = ranMin + NeuralNetwork.RANDOM_GEN.nextFloat() * (ranMax - ranMin);

					//move the randomly chosen term to the constant side
					equalAmt[i] -= co[i][j] * solutions[j];
				}
				else {
					//if it's a regular value just copy it to new matrix
					newMatrix[i][j - extras] = co[i][j];
				}
			}
		}
		
		float[] remaining = Equation.solveSystem(newMatrix, equalAmt);
		
		// Solved values fill the slots after the random ones, keeping the original column order.
		for (int i = 0; i < remaining.length; i++) {
			solutions[extras + i] = remaining[i];
		}
		
		return solutions;
	}

	/**
	 * Use an iterative process to try to come up with an answer to the system of equations
	 * Applies small corrections to each variable to try to find a valid answer for the entire system
	 * @param co Two-dimensional array of coefficients. Size of array: [n][n + m] where n is the number of equations and m is the number
	 * of unknown variables
	 * @param equalAmt Array representing the constants values. Length: [n]
	 * @param ranMin Minimum value for variable starting value
	 * @param ranMax Maximum value for variable starting value
	 * @param convergeRate The rate at which variables are adjusted per cycle. A bigger convergeRate will get the result more quickly, but
	 * at the expense of failing to reach some valid solutions. A smaller convergeRate will take longer, but will eventually reach most
	 * valid solutions. If your system is messing up, your convergeRate is probably too small, the problem is probably being solved but
	 * classified as a failure because it's taking too long.
	 * @return Array of length [n + m] with all the variable values
	 */
	public static float[] solveComplexSystem(float[][] co, float[] equalAmt, float ranMin, float ranMax, float convergeRate, float maxMargin, int timeOutLimit) {
		if (equalAmt.length != co.length) {
			System.err.println("solveComplexSystem(): Must have n constants and n equations");
			return null;
		}

		if (co.length == 0 || equalAmt.length == 0) {
			System.err.println("solveComplexSystem(): Passed Arrays must be ar least of length 1");
			return null;
		}

		// Starting above maxMargin makes the loop run at least once whenever timeOutLimit is
		// positive.
		float error = maxMargin + 1;
		float[] vars = new float[co[0].length];
		float[][] varWeights = new float[co.length][vars.length]; //The relative weights of each variable per constant (unit length per row)

		for (int i = 0; i < vars.length; i++) {
			vars[i] = ranMin + NeuralNetwork.RANDOM_GEN.nextFloat() * (ranMax - ranMin);
		}

		// Each row is divided by its Euclidean length: for {-1,4,3,12} the squares sum to 170, the
		// length is about 13.04, and the weights are about -0.077, 0.307, 0.230 and 0.920.
		for (int i = 0; i < co.length; i++) {
			float sumWeights = 0;
			for (int j = 0; j < vars.length; j++) {
				sumWeights += co[i][j] * co[i][j];
			}
			sumWeights = (float)Math.sqrt(sumWeights);
			for (int j = 0; j < vars.length; j++) {
				varWeights[i][j] = co[i][j] / sumWeights;
			}
		}

		int timeOut = 0;
		// Equations are visited in turn, so later ones see variables already adjusted by earlier
		// ones in the same pass; vars is returned whether or not the error fell within maxMargin.
		while (Math.abs(error) > maxMargin && timeOut < timeOutLimit) {
			error = 0;
			timeOut++;

			for (int i = 0; i < co.length; i++) {
				float output = 0;
				for (int j = 0; j < vars.length; j++) {
					output += co[i][j] * vars[j];
				}
				
				float localError = equalAmt[i] - output;
				error += Math.abs(localError);

				for (int j = 0; j < vars.length; j++) {
					// A residual of 2, weight 0.92 and rate 0.1 move that variable by 0.184.
					float changeAmt = localError * varWeights[i][j] * convergeRate;
					// A step that would carry the variable past ranMax or ranMin is not applied;
					// the value is recomputed from its current value and the step instead.
					if (vars[j] + changeAmt > ranMax) {
						vars[j] = vars[j] * (1 - convergeRate) + (ranMax - changeAmt) * convergeRate;
					}
					else if (vars[j] + changeAmt < ranMin) {
						vars[j] = vars[j] * (1 - convergeRate) + (ranMin - changeAmt) * convergeRate;
					}
					else {
						vars[j] += changeAmt;
					}
				}
			}
			// maxMargin therefore bounds the mean absolute residual, not the total.
			error /= co.length; //get the average amount of error
		}

		return vars;
	}
}
