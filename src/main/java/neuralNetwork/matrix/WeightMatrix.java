/*
 * Treats a Matrix as a layer's weights: one column per node, one row per input and a last row of
 * biases, so 3 inputs and 2 nodes need a 4 by 2 matrix.
 */
package neuralNetwork.matrix;

public class WeightMatrix extends Matrix {
	public WeightMatrix(int rows, int cols) {
		super(rows, cols);
	}
	
	public WeightMatrix(Matrix mat) {
		super(mat);
	}
	
	/**
	 * @return The number of nodes (columns)
	 */
	public int getNumNodes() {
		return getNumCols();
	}
	/**
	 * @return The number of expected inputs (# of rows - 1)
	 */
	public int getNumWeights() {
		return getNumRows() - 1;
	}
	
	/**
	 * @return The bias of the chosen node
	 */
	public float getBias(int node) {
		return get(getNumRows() - 1, node);
	}
	
	/**
	 * Set the bias of the chosen node
	 */
	public void setBias(int node, float weight) {
		set(getNumRows() - 1, node, weight);
	}
}
