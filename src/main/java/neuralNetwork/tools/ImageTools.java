/*
 * Converts between images and flat row-major float arrays. decomposeImage averages the channels
 * chosen by bit flags into greyscale in [0, 1], optionally pulled in from the ends. recomposeImage
 * stretches any float range back to 0-255 grey pixels.
 */
package neuralNetwork.tools;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class ImageTools {
	private ImageTools() {
		
	}
	
	//Used for bitwise flags
	public static final byte RED =		0b00000001;
	public static final byte GREEN =	0b00000010;
	public static final byte BLUE = 	0b00000100;

	public static float[] decomposeImage(BufferedImage image) {
		return decomposeImage(image, RED | GREEN | BLUE, 0);
	}
	
	/**
	 * Turns an image into a 1-D float array. It averages all the pixels to find their greyscale value.
	 * Pixel values normalized to be between 0 and 1.
	 * @param image The image that will be decomposed
	 * @param padding Adds slight padding to the top and bottom. Helpful if needing to avoid saturation on sigmoid functions, for example.
	 * @return A 1-D array of length width*height containing a float representing the pixel at that location. Goes from row 0 to N
	 */
	public static float[] decomposeImage(BufferedImage image, int channel, float padding) {
		float[] data = new float[image.getWidth() * image.getHeight()];

		Raster raster = image.getData();
		int numChannels = 0;
		if ((channel & RED) != 0) numChannels += 1;
		if ((channel & GREEN) != 0) numChannels += 1;
		if ((channel & BLUE) != 0) numChannels += 1;

		if (numChannels == 0) throw new IllegalArgumentException("No color channels selected");

		// Only indexes 0 to 2 are read, so selected flags need at least three bands; extra bands
		// are ignored.
		float[] rgb = new float[raster.getNumBands()];

		for (int i = 0; i < image.getHeight(); i++) {
			for (int j = 0; j < image.getWidth(); j++) {
				raster.getPixel(j, i, rgb);
				
				float brightness = 0;
				
				if ((channel & RED) != 0) brightness += rgb[0];
				if ((channel & GREEN) != 0) brightness += rgb[1];
				if ((channel & BLUE) != 0) brightness += rgb[2];
				
				// Averages and scales 8-bit samples to [0, 1]: red 200 and green 100 with both
				// flags give 300 / 510, about 0.588.
				brightness /= numChannels * 255;

				// Padding 0.1 maps black to 0.1 and white to 0.9; pixels are stored row by row at
				// j + i * width.
				if (padding == 0) data[j + i * image.getWidth()] = brightness;
				else data[j + i * image.getWidth()] = brightness * (1 - (padding * 2)) + padding; //applies some simple padding
			}
		}
		
		return data;
	}
	
	/**
	 * A function for creating a BufferedImage from an array of float values.
	 * @return Image template version of data
	 */
	public static BufferedImage recomposeImage(float[] data, int width, int height) {
		float minValue = Float.MAX_VALUE;
		float maxValue = -Float.MAX_VALUE;
		
		BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		WritableRaster raster = newImage.getRaster();

		for (float value : data) {
			if (value < minValue) {
				minValue = value;
			}
			if (value > maxValue) {
				maxValue = value;
			}
		}
		
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				float brightness = data[j + i * width];
				brightness -= minValue;
				// The smallest value becomes 0 and the largest 255: for data from -1 to 3, a value
				// of 1 becomes 127.5. Data whose values are all equal becomes a uniform mid grey.
				brightness = maxValue > minValue ? brightness * (255 / (maxValue - minValue)) : 127.5F;
				
				raster.setPixel(j, i, new float[] {brightness, brightness, brightness});
			}
		}
		
		return newImage;
	}
}
