/*
 * Checks the math helpers: the answers Equation.main prints, solveSystem on a square system,
 * solveComplexSystem on systems with more unknowns than equations, and logit undoing sigmoid.
 */
package neuralNetwork.math;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MathTest {
	
	private static final float[][] WIDE = {{ -1, 4, 3, 12 }, { 1, 2, -3, 3 }};
	
	/**
	 * Passes when each row of co times x is within delta of its right-hand value, so any valid
	 * solution is accepted.
	 */
	private static void assertSolves(float[][] co, float[] equalAmt, float[] x, float delta) {
		for (int i = 0; i < co.length; i++) {
			float sum = 0;
			for (int j = 0; j < x.length; j++) sum += co[i][j] * x[j];
			assertEquals(equalAmt[i], sum, delta);
		}
	}
	
	@Test
	public void mainPrintsEachEquationsAnswer() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Equation.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("Equation 1 Answer: "));
		// 19 is the length of the "Equation 1 Answer: " prefix, and the second line's prefix has
		// the same length.
		assertEquals(3, Float.parseFloat(lines[0].substring(19)), 0.01f);
		assertEquals(1, Float.parseFloat(lines[1].substring(19)), 0.01f);
	}
	
	@Test
	public void solvesSquareSystem() {
		float[][] co = {{ 2, 1, -1 }, { -3, -1, 2 }, { -2, 1, 2 }};
		// For the expected (2, 3, -1), the first row gives 2*2 + 3 - (-1) = 8; a non-square
		// coefficient array gives null.
		assertArrayEquals(new float[]{ 2, 3, -1 },
				Equation.solveSystem(co, new float[]{ 8, -11, -3 }), 1e-4f);
		assertNull(Equation.solveSystem(new float[][]{{ 1, 2, 3 }, { 4, 5, 6 }}, new float[]{ 1, 2 }));
	}
	
	@Test
	public void solvesSystemWithMoreUnknownsThanEquations() {
		float[] equalAmt = { 3, 1 };
		float[] x = Equation.solveComplexSystem(WIDE, equalAmt.clone(), -2, 2);
		assertEquals(4, x.length);
		// Two equations in four unknowns have many solutions, so only the range and the equations
		// themselves are checked.
		assertTrue(x[0] >= -2 && x[0] <= 2 && x[1] >= -2 && x[1] <= 2);
		assertSolves(WIDE, equalAmt, x, 1e-3f);
		
		x = Equation.solveComplexSystem(WIDE, equalAmt, -2, 2, 0.1f, 0.001f, 1000);
		assertSolves(WIDE, equalAmt, x, 0.01f);
		// Every variable must end near ranMax, so steps past it are taken often.
		float[][] nearMax = {{ 1, 1, 1, 1 }};
		x = Equation.solveComplexSystem(nearMax, new float[]{ 7.99f }, 0, 2, 0.1f, 0.001f, 1000);
		assertSolves(nearMax, new float[]{ 7.99f }, x, 0.01f);
		
		// One right-hand value for two equations gives null in both forms.
		assertNull(Equation.solveComplexSystem(WIDE, new float[]{ 3 }, -2, 2));
		assertNull(Equation.solveComplexSystem(WIDE, new float[]{ 3 }, -2, 2, 0.1f, 0.001f, 1000));
	}
	
	@Test
	public void sigmoidAndLogitAreInverse() {
		assertEquals(0.5f, Function.sigmoid(0), 0);
		assertEquals(0.8807971f, Function.sigmoid(2), 1e-6f);
		assertEquals(2, Function.logit(Function.sigmoid(2)), 1e-5f);
		// Outside 0 to 1, logit yields infinity of the matching sign.
		assertEquals(Float.POSITIVE_INFINITY, Function.logit(1.5f), 0);
		assertEquals(Float.NEGATIVE_INFINITY, Function.logit(-0.5f), 0);
	}
}
