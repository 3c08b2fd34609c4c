/*
 * Example: trains a network on XOR, saves it to xor.nn, reads it back and prints its output for
 * each input. Run from the built classes: java -cp target/classes examples/Xor.java
 */
import java.io.File;

import neuralNetwork.NetworkTrainer;
import neuralNetwork.NetworkTrainer.TrainingData;
import neuralNetwork.NeuralNetwork;

public class Xor {
	public static void main(String args[]) {
		float[][] inputs = {{0, 0}, {0, 1}, {1, 0}, {1, 1}};
		float[][] outputs = {{0}, {1}, {1}, {0}};
		
		NeuralNetwork nn = new NeuralNetwork(2, 3, 1);
		NetworkTrainer trainer = new NetworkTrainer(nn);
		for (int i = 0; i < inputs.length; i++) {
			trainer.addToTrainingSet(new TrainingData(inputs[i], outputs[i]));
			trainer.addToComparisonSet(new TrainingData(inputs[i], outputs[i]));
		}
		trainer.train(0.7f, 0.5f, 0.05f, 20000);
		
		File file = new File("xor.nn");
		nn.write(file);
		NeuralNetwork loaded = NeuralNetwork.createFromFile(file);
		
		System.out.println(loaded);
		for (float[] input : inputs)
			System.out.println(input[0] + " xor " + input[1] + " = " + loaded.evaluate(input)[0]);
	}
}
