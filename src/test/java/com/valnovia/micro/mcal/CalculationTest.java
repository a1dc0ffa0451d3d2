/*
 * Keys in whole calculations through Host.calc, which clears with [C], types numbers, presses
 * bracketed keys, sends the Equal command for a bare =, and returns the display text. Each array
 * pairs a step string with the display it must give, so the cases cover precedence, the folding of
 * pending operators, memory, angle modes, series results and the inputs that end in Err.
 */
package com.valnovia.micro.mcal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Calculations keyed in on the keypads as a user does, with the default settings.
 */
public class CalculationTest {

	/**
	 * Even indexes hold steps and odd indexes hold the expected display; the steps double as the
	 * failure message.
	 */
	private static void assertResults(String[] stepsAndResults) throws Exception {
		for (int i = 0; i < stepsAndResults.length; i += 2)
			assertEquals(stepsAndResults[i], stepsAndResults[i + 1], Host.calc(stepsAndResults[i]));
	}

	@Test
	public void arithmeticWithPrecedence() throws Exception {
		// 2 [+] 3 [X] 4 giving 14 shows [X] binds tighter than [+]; 2 [^y] 1 [Exp] 1 raises 2 to
		// 10; the [=] key ends a calculation as the = command does.
		assertResults(new String[] {
				"2 [+] 3 [X] 4 =", "14",
				"10 [--] 8 [/] 4 =", "8",
				"7 [/] 2 =", "3.5",
				"1 [/] 3 =", "0.33333333",
				"5 [/] 0 =", "Err",
				"2 [^y] 10 =", "1024",
				"2 [^y] 1.5 =", "Err",
				"2 [^y] 1 [Exp] 1 =", "1024",
				"2 [^y] 0 [Inv] =", "Err",
				"5 [nCr] 2 =", "10",
				"5 [nPr] 2 =", "20",
				"7 [n!r] 2 =", "105",
				"7 [n!r] 0 =", "Err",
				"7 [n!r] 2 [Neg] =", "Err",
				"2.5 [nCr] 1 =", "Err",
				"4 [+] 5 [=]", "9",
				"6 [=]", "6"});
	}

	@Test
	public void pendingOperatorsFoldInOrder() throws Exception {
		// Higher operators fold first, equal ones left to right: 20 [--] 2 [^y] 3 [+] 1 is 20 - 8
		// + 1 = 13, and 1 [+] 4 [nPr] 2 [/] 3 is 1 + 12 / 3 = 5.
		assertResults(new String[] {
				"2 [X] 3 [+] 4 =", "10",
				"1 [+] 2 [--] 4 =", "-1",
				"2 [+] 3 [X] 4 [--] 1 =", "13",
				"20 [--] 2 [^y] 3 [+] 1 =", "13",
				"1 [+] 4 [nPr] 2 [/] 3 =", "5"});
	}

	@Test
	public void memory() throws Exception {
		assertEquals("7", Host.calc("[MC] 5 [M+] 3 [M+] 1 [M-] [MR]"));
		assertEquals("0", Host.calc("[MC] [MR]"));
		// 12 E40 goes into memory and reads back unchanged on two recalls, shown in E form as 1.2
		// E41.
		assertEquals("1.2 E41", Host.calc("[MC] 12 [Exp] 40 [M+] [MR] [MR]"));
	}

	@Test
	public void trigonometry() throws Exception {
		// The angle mode is static on CalculatorCanvas, so [Rad] is pressed even after a failure
		// to keep later tests in radians.
		try {
			trigonometryResults();
		} finally {
			Host.press("[Rad]");
		}
	}

	private static void trigonometryResults() throws Exception {
		// Results carry the series error, so a value near an exact one is expected off in the last
		// places, such as 0.99999995 for sin of about pi/2.
		assertResults(new String[] {
				"1 [Sin]", "0.84147098",
				"1 [Cos]", "0.54030232",
				"1 [Tan]", "1.55740764",
				"1 [Csc]", "1.18839511",
				"1 [Sec]", "1.85081566",
				"1 [Cot]", "0.64209265",
				".5 [ASin]", "0.52359872",
				".5 [ACos]", "1.0471976",
				".5 [ATan]", "0.46364763",
				".5 [Neg] [ATan]", "-0.46364763",
				"1.57079633 [Sin]", "0.99999995",
				"3.14159266 [Cos]", "-1",
				"2 [ASin]", "Err",
				"[Deg] 30 [Sin]", "0.49999997",
				"[Deg] 180 [D-R]", "3.14159265"});
		// [D-R] leaves the mode at RAD and [R-D] switches it to DEG, as the header shows.
		assertEquals("RAD", CalculatorCanvas.angleMode);
		Host.press("[R-D]");
		assertEquals("179.99999979", Host.display());
		assertEquals("DEG", CalculatorCanvas.angleMode);
	}

	@Test
	public void hyperbolic() throws Exception {
		// The inverse hyperbolic keys give the same result in degree mode; 3 [Sinh] and 1 [ATanh]
		// end in Err.
		assertResults(new String[] {
				"1 [Sinh]", "1.17520117",
				"1 [Cosh]", "1.54308061",
				"1 [Tanh]", "0.76159415",
				"1 [Coth]", "1.31303529",
				".5 [ASinh]", "0.48121182",
				".5 [ATanh]", "0.54930609",
				"[Deg] .5 [ASinh] [Rad]", "0.48121182",
				"[Deg] .5 [ATanh] [Rad]", "0.54930609",
				"3 [Sinh]", "Err",
				"1 [ATanh]", "Err"});
	}

	@Test
	public void powersAndRoots() throws Exception {
		assertResults(new String[] {
				"2 [Sqrt]", "1.41421356",
				"3 [^2]", "9",
				"3 [^3]", "27",
				"4 [Inv]", "0.25",
				"5 [n!]", "120",
				"4 [Neg] [Sqrt]", "Err",
				"2.5 [n!]", "Err"});
	}

	@Test
	public void scalesAndConstants() throws Exception {
		// [K], [M] and [G] multiply by 2^10, 2^20 and 2^30; [Mill] and [Mic] by 10^-3 and 10^-6;
		// [%] divides by 100; 3 [e] gives Err.
		assertResults(new String[] {
				"2 [K]", "2048",
				"2 [M]", "2097152",
				"2 [G]", "2147483648",
				"2 [Mill]", "0.002",
				"2 [Mic]", "0.000002",
				"50 [%]", "0.5",
				"[Pi]", "3.14159265",
				"1 [e]", "2.71828178",
				"2 [e]", "7.38904596",
				"3 [e]", "Err",
				"10 [Ln]", "2.30258509",
				"100 [Log]", "2.00000014",
				"0 [Ln]", "Err",
				"5 [Neg] [Log]", "Err"});
	}
}
