package neuralNetwork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Scanner;

import neuralNetwork.matrix.WeightMatrix;

/**
 * NetworkUtil facilitates the writing and creating of NeuralNetworks
 * to readable files.
 * 
 * @see {@link NeuralNetwork#write(File)}
 * @see {@link NeuralNetwork#createFromFile(File)}
 */
public class NetworkUtil {
	
	private NetworkUtil() {} // Not instantiable
		
	/**
	 * Writes the provided {@link NeuralNetwork} to the file at the specified
	 * destination.
	 * 
	 * @param network the NeuralNetwork to be written to file
	 * @param dest the file to write the NeuralNetwork
	 * 
	 * @see #write(NeuralNetwork, OutputStream)
	 */
	public static void write(NeuralNetwork network, File dest){
		try{
			// The stream opened here is closed by the called write.
			write(network, new FileOutputStream(dest));
		} catch (FileNotFoundException e){
			System.err.println("Error writing NeuralNetwork to file: "
					+ (dest == null ? "Null" : dest.getName()) + ": " + e.getMessage());
		}
	}
	
	/**
	 * Writes the provided {@link NeuralNetwork} to the provided
	 * OutputStream.
	 * 
	 * @param network the NeuralNetwork to be written to file
	 * @param out the OutputStream to write the NeuralNetwork
	 * 
	 * @see #write(NeuralNetwork, File)
	 */
	public static void write(NeuralNetwork network, OutputStream out){
		PrintWriter writer = new PrintWriter(out);
		// Amount of hidden layers in a new line
		writer.println("h " + (network.getWeights().length - 1));
		
		// For each matrix
		for (int i = 0; i < network.getWeights().length; i++)
			network.getWeights()[i].write(writer);
		// Closing the writer also closes the stream passed in, so callers cannot write more to it
		// afterwards.
		writer.close();
		// PrintWriter keeps I/O errors to itself, so a failed or partial write is reported here.
		if (writer.checkError())
			System.err.println("Error writing NeuralNetwork: the output failed");
	}
	
	/**
	 * Creates a new {@link NeuralNetwork} from the specified readable
	 * file.
	 * 
	 * @param src the file to create the NeuralNetwork from
	 * @return the created NeuralNetwork, or null if the file could not be opened.
	 * 
	 * @see #createFromInputStream(InputStream)
	 * @see {@link NeuralNetwork#createFromFile(File)}
	 */
	public static NeuralNetwork createFromFile(File src){
		try{
			// The stream opened here is closed when the Scanner is closed.
			return createFromInputStream(new FileInputStream(src));
		} catch (FileNotFoundException e){
			System.err.println("Error creating NeuralNetwork from file: "
					+ (src == null ? "Null" : src.getName()) + ": " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Creates a new {@link NeuralNetwork} from the specified InputStream.
	 * 
	 * @param src the InputStream to create the NeuralNetwork from
	 * @return the created NeuralNetwork.
	 * 
	 * @see #createFromFile(File)
	 * @see {@link NeuralNetwork#createFromFile(File)}
	 */
	public static NeuralNetwork createFromInputStream(InputStream src){
		Scanner reader = new Scanner(src);
		int currentMat = -1;
		int currentRow = 0;
		WeightMatrix[] weights = null;
		// The Scanner, and with it the stream, is closed even when a malformed line throws.
		try{
			while(reader.hasNextLine()){
				String line = reader.nextLine().trim();
				// Lines are split on single spaces, so a run of spaces yields empty tokens that make
				// Float.parseFloat fail on "m" rows.
				String[] sublines = line.split(" ");
				if (sublines.length > 0){
					if (sublines[0].equals("h")){
						// An "h" line replaces any matrices already read, so only the last header
						// counts.
						weights = new WeightMatrix[Integer.parseInt(sublines[1]) + 1];
					} else if (weights != null){
						if (sublines[0].equals("newmat")){
							currentMat++;
							currentRow = 0;
							// Extra "newmat" blocks past the header count are ignored, but their "m"
							// rows then index past the array and throw.
							if (currentMat < weights.length)
								weights[currentMat] = new WeightMatrix(Integer.parseInt(sublines[1]),
														Integer.parseInt(sublines[2]));
						} else if (sublines[0].equals("m")){
							// An "m" row before any "newmat" leaves currentMat at -1 and throws
							// ArrayIndexOutOfBoundsException.
							for (int i = 1; i < sublines.length; i++)
								weights[currentMat].set(currentRow, i-1, Float.parseFloat(sublines[i]));
							currentRow++;
						}
					}
				}
			}
		} finally{
			reader.close();
		}
		// A stream with no "h" line passes null here and the constructor throws
		// NullPointerException.
		return new NeuralNetwork(weights);
	}
	
}
