/*
 * Checks BigDecimalMath parsing, its three format modes, the four operations and its Err values
 * against the static limits precision and minExponent. Those limits are shared by every instance,
 * so defaultLimits resets them before each test. Expected strings are the format output, so a
 * change to cutting, rounding or the E form shows here first.
 */
package com.valnovia.micro.mcal;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The arithmetic under the keypads, with the limits a 176-pixel screen and the default zero
 * precision give: 33 digits, nothing kept below 10^-8.
 */
public class BigDecimalMathTest {

	/**
	 * Runs before every test: parseAndFormat lowers precision to 12, and without this reset later
	 * tests would format with that limit.
	 */
	@Before
	public void defaultLimits() {
		BigDecimalMath.precision = 33;
		BigDecimalMath.minExponent = -8;
	}

	private static BigDecimalMath number(String text) {
		return new BigDecimalMath(text);
	}

	@Test
	public void parseAndFormat() {
		// 'C' shows the held digits and exponent with trailing zeros dropped (12.50 is 125 E-1,
		// 1200 is 12 E2), 'F' writes a plain decimal and 'E' puts one digit before the point.
		assertEquals("125 E-1", number("12.50").format('C'));
		assertEquals("12 E2", number("1200").format('C'));
		assertEquals("1200", number("1200").format('F'));
		assertEquals("1.2 E3", number("1200").format('E'));
		assertEquals("0.05", number("0.05").format('F'));
		assertEquals("-3.5", number("-3.5").format('F'));
		// The parser takes a space before E, an E with no digits (5 E reads as 5) and empty text
		// (read as 0).
		assertEquals("0.012", number("12 E-3").format('F'));
		assertEquals("5", number("5 E").format('F'));
		assertEquals("0", number("").format('F'));
		// At precision 33 a 33-digit integer is not written plainly: 'F' falls back to E form with
		// a 27-digit mantissa.
		assertEquals("1.23456789012345678901234567 E32", number("123456789012345678901234567890123").format('F'));
		// With precision 12, nine digits still print plainly, but ten switch to E form with seven
		// digits kept.
		BigDecimalMath.precision = 12;
		assertEquals("123456789", number("123456789").format('F'));
		assertEquals("1.234567 E9", number("1234567890").format('F'));
	}

	@Test
	public void addAndSubtractAcrossSignsAndExponents() {
		assertEquals("-2", number("5").add(number("-7")).format('F'));
		assertEquals("-12", number("-5").add(number("-7")).format('F'));
		assertEquals("1000.001", number("1 E3").add(number("1 E-3")).format('F'));
		assertEquals("-999.999", number("-1 E3").add(number("1 E-3")).format('F'));
		assertEquals("100", number("99.9").add(number("0.1")).format('F'));
		assertEquals("0", number("-0.5").add(number("0.5")).format('F'));
		assertEquals("2", number("-3").subtract(number("-5")).format('F'));
		assertEquals("0.09", number("0.1").subtract(number("0.01")).format('F'));
	}

	@Test
	public void multiplyAndDivideAcrossSignsAndExponents() {
		assertEquals("-0.25", number("-0.5").multiply(number("0.5")).format('F'));
		assertEquals("3", number("1.5 E3").multiply(number("2 E-3")).format('F'));
		assertEquals("10", number("-4").multiply(number("-2.5")).format('F'));
		assertEquals("9999800001", number("99999").multiply(number("99999")).format('F'));
		assertEquals("-0.25", number("-1").divide(number("4")).format('F'));
		assertEquals("100000000", number("1 E6").divide(number("1 E-2")).format('F'));
		assertEquals("30", number("-9").divide(number("-0.3")).format('F'));
		// With these arguments productRange on 25 gives 25 factorial, a 26-digit result printed in
		// full.
		assertEquals("15511210043330985984000000", number("25").productRange(1, 1).format('F'));
	}

	@Test
	public void digitsBelowMinExponentAreCutNotRounded() {
		assertEquals("0.12345678", number("0.123456789").format('F'));
		// 2/3 shows 0.66666666, not ...67, so digits past 10^-8 are dropped, not rounded.
		assertEquals("0.66666666", number("2").divide(number("3")).format('F'));
		assertEquals("0.00000001", number("0.0001").multiply(number("0.0001")).format('F'));
		assertEquals("0", number("1 E-9").format('F'));
		// A second format of the same value gives the same text, so the cut is stable.
		BigDecimalMath cut = number("0.123456789");
		cut.format('F');
		assertEquals("0.12345678", cut.format('F'));
	}

	@Test
	public void errValues() {
		// 1 E-9 is below the kept range (it formats as 0), and dividing by it gives Err as
		// dividing by zero does.
		assertEquals("Err", number("5").divide(number("1 E-9")).format('F'));
		assertEquals("Err", number("0").invert().format('F'));
		// factorialQuotient and multiFactorial give Err for a non-integer argument on either side.
		assertEquals("Err", number("2.5").factorialQuotient(number("1")).format('F'));
		assertEquals("Err", number("7").multiFactorial(number("1.5")).format('F'));
		// Parsing the text Err yields an Err value, so an error shown on the display survives
		// being read back.
		assertEquals("Err", number("Err").format('C'));
	}
}
