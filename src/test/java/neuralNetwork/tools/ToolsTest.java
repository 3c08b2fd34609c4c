/*
 * Checks ImageTools turning an image into floats and back, and the Tools print, range, normalize
 * and scrambled directory listing helpers.
 */
package neuralNetwork.tools;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void imageDecomposesAndRecomposes() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xC86400); // red 200, green 100, blue 0
		image.setRGB(1, 0, 0xFFFFFF);
		
		// By default a pixel is its channel mean over 255: (200 + 100 + 0) / 3 / 255 = 100/255;
		// red and green alone give 150/255, written as 300/510.
		assertArrayEquals(new float[]{ 100f / 255, 1 }, ImageTools.decomposeImage(image), 1e-6f);
		assertArrayEquals(new float[]{ 300f / 510, 1 },
				ImageTools.decomposeImage(image, ImageTools.RED | ImageTools.GREEN, 0), 1e-6f);
		// Blue alone with 0.1 as the third argument maps 0 to 0.1 and 255 to 0.9.
		assertArrayEquals(new float[]{ 0.1f, 0.9f },
				ImageTools.decomposeImage(image, ImageTools.BLUE, 0.1f), 1e-6f);
		try {
			// An empty channel mask is refused with IllegalArgumentException.
			ImageTools.decomposeImage(image, 0, 0);
			fail();
		} catch (IllegalArgumentException e) {}
		
		// Expected values scale from the array's minimum to its maximum: -1 to black, 1 (halfway
		// from -1 to 3) to 0x7F grey, 3 to white.
		BufferedImage grey = ImageTools.recomposeImage(new float[]{ -1, 1, 3, 3 }, 2, 2);
		assertEquals(0x000000, grey.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0x7F7F7F, grey.getRGB(1, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, grey.getRGB(1, 1) & 0xFFFFFF);
	}
	
	@Test
	public void arrayHelpers() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Tools.print(new float[]{ 1, 2 });
			Tools.printH(new float[]{ 3, 4 });
		} finally {
			System.setOut(out);
		}
		assertEquals(String.format("1.0%n2.0%n3.0 4.0 "), printed.toString());
		
		assertArrayEquals(new float[]{ -2, 6 }, Tools.getMinMax(new float[]{ 4, -2, 6 }), 0);
		assertArrayEquals(new float[]{ 0, 0.5f, 1 }, Tools.normalize(new float[]{ 2, 4, 6 }), 0);
		// An array with no spread maps to 0.5 throughout.
		assertArrayEquals(new float[]{ 0.5f, 0.5f }, Tools.normalize(new float[]{ 3, 3 }), 0);
		float[] e = Tools.normalizeE(new float[]{ 0, 0.5f, 1 });
		assertTrue(e[0] > 0 && e[2] < 1);
		assertEquals(0.5f, e[1], 1e-6f);
		assertEquals(0.5f, Tools.normalizeE(new float[]{ 7 })[0], 1e-6f);
	}
	
	@Test
	public void listsFilesScrambled() throws Exception {
		File[] files = { folder.newFile("a"), folder.newFile("b"), folder.newFile("c") };
		File[] scrambled = Tools.listFilesScrambled(folder.getRoot());
		// The order is random, so sorting makes the result comparable; a plain file instead of a
		// directory gives null.
		Arrays.sort(scrambled);
		assertArrayEquals(files, scrambled);
		assertNull(Tools.listFilesScrambled(files[0]));
	}
}
