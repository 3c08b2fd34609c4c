/*
 * A rows by columns grid of floats: the base of WeightMatrix, and the LU factoring that
 * Equation.solveSystem solves square systems with.
 */
package neuralNetwork.matrix;

import java.io.PrintWriter;

import neuralNetwork.NeuralNetwork;

public class Matrix {
	private final float[][] values;
	
	/**
	 * Creates a matrix of the given size, filled with zeros.
	 */
	public Matrix(int rows, int cols) {
		values = new float[rows][cols];
	}
	
	/**
	 * Creates a matrix holding a copy of the given values, one array per row.
	 */
	public Matrix(float[][] values) {
		this.values = new float[values.length][];
		for (int i = 0; i < values.length; i++)
			this.values[i] = values[i].clone();
	}
	
	/**
	 * Creates a copy of the given matrix.
	 */
	public Matrix(Matrix mat) {
		this(mat.values);
	}
	
	/**
	 * @return The number of rows
	 */
	public int getNumRows() {
		return values.length;
	}
	
	/**
	 * @return The number of columns
	 */
	public int getNumCols() {
		return values[0].length;
	}
	
	/**
	 * @return The value at the chosen row and column
	 */
	public float get(int row, int col) {
		return values[row][col];
	}
	
	/**
	 * Set the value at the chosen row and column
	 */
	public void set(int row, int col, float value) {
		values[row][col] = value;
	}
	
	/**
	 * Sets every value to a random number in [min, max], drawn from NeuralNetwork.RANDOM_GEN
	 */
	public void fillRandom(float min, float max) {
		for (float[] row : values)
			for (int j = 0; j < row.length; j++)
				row[j] = min + NeuralNetwork.RANDOM_GEN.nextFloat() * (max - min);
	}
	
	/**
	 * Writes a line "newmat ROWS COLS", then a line "m" and the values of each row. The writer is
	 * left open.
	 */
	public void write(PrintWriter writer) {
		writer.println("newmat " + getNumRows() + " " + getNumCols());
		for (float[] row : values) {
			StringBuilder line = new StringBuilder("m");
			for (float value : row)
				line.append(' ').append(value);
			writer.println(line);
		}
	}
	
	/**
	 * Fills the n by n matrices l and u with the LU factors of the n by n matrix a, so that
	 * l times u is a. l has a unit diagonal, and rows are not pivoted.
	 */
	public static void decomposeLU(Matrix a, Matrix l, Matrix u) {
		int n = a.getNumRows();
		for (int i = 0; i < n; i++) {
			for (int j = i; j < n; j++) {
				float sum = 0;
				for (int k = 0; k < i; k++)
					sum += l.get(i, k) * u.get(k, j);
				u.set(i, j, a.get(i, j) - sum);
			}
			l.set(i, i, 1);
			for (int j = i + 1; j < n; j++) {
				float sum = 0;
				for (int k = 0; k < i; k++)
					sum += l.get(j, k) * u.get(k, i);
				l.set(j, i, (a.get(j, i) - sum) / u.get(i, i));
			}
		}
	}
}
