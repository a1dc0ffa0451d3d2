/*
 * Checks the keypad canvas through Host: the key grid built from a layout and padded with [?]
 * spacers, the header painted above the display, arrow moves of the selection, number entry, clear
 * keys, skins and the font size setting. paint gives one "size:text" line per string drawn, so the
 * expected prefixes read header first, then display, then key labels.
 */
package com.valnovia.micro.mcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The keypad canvas: its keys from the layout, its header, the selection, and number entry.
 */
public class KeypadTest {

	@Test
	public void keypadShowsKeysAndHeaderMovesSelectionAndSwitchesScreens() throws Exception {
		// [MC] empties memory so the header shows no M marker.
		assertEquals("0", Host.calc("[MC]"));
		CalculatorCanvas keypad = Host.keypad(3);
		// Ten keys in 4 columns: the last row ends with two spacers.
		assertEquals(12, keypad.keyCount);
		assertEquals("[n!r]", keypad.layout[9][0]);
		assertEquals("[?]", keypad.layout[10][0]);
		assertEquals("[?]", keypad.layout[11][0]);
		// At font size 8 the header holds the digit count, memory marker, angle mode and pending
		// operator, then the display and the key labels without brackets.
		assertTrue(Host.paint().startsWith("8:33 Digits   RAD \n8:0\n8:Menu\n8:Sqrt\n"));

		// Moves stay in a 4-column grid and stop at edges and spacers: from 8, DOWN stays (no row
		// below), and from 9, RIGHT stays because 10 is a spacer.
		int[] moves = {Canvas.UP, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT,
				Canvas.UP, Canvas.RIGHT, Canvas.DOWN};
		int[] selected = {0, 0, 4, 8, 8, 9, 9, 5, 6, 6};
		for (int i = 0; i < moves.length; i++) {
			Host.game(moves[i]);
			assertEquals("move " + i, selected[i], keypad.selected);
		}

		Host.calc("2 [^y]");
		assertTrue(Host.paint().startsWith("8:33 Digits   RAD [^y]\n"));
		Host.calc("5 [M+] [Deg]");
		assertTrue(Host.paint().startsWith("8:33 Digits M DEG \n8:5\n"));
		assertEquals("9", Host.calc("[MC] [Rad] 81 [Sqrt]"));
		// The Select command acts on the key still selected, [Sqrt], so 9 becomes 3.
		Host.command(MCal.calculator.cmdSel);
		assertEquals("3", Host.display());

		Host.keypad(3);
		// The pound key changes the skin: it reads 3 on keypad 3, and on keypad 5 it wraps to 0.
		Host.key(Canvas.KEY_POUND);
		assertEquals(3, ((CalculatorCanvas) Host.current()).skin);
		Host.keypad(5);
		Host.key(Canvas.KEY_POUND);
		assertEquals(0, ((CalculatorCanvas) Host.current()).skin);
		Host.press("[Menu]");
		assertTrue(Host.current() instanceof MainMenu);
	}

	@Test
	public void fontSizeSettingSetsTheKeypadFont() throws Exception {
		ConfigForm form = Host.config();
		// Choice 2 makes the keys paint at size 16; the font is read at start, hence the restart.
		form.fontSizeChoice.setSelectedIndex(2, true);
		Host.command(form.saveCommand);
		try {
			Host.restart();
			Host.keypad(1);
				assertTrue(Host.paint().indexOf("\n16:Menu\n16:M+\n") > 0);
		} finally {
			Host.defaults();
		}
	}

	@Test
	public void numberEntry() throws Exception {
		Host.calc("");
		// Entry stops at 33 digits and later digits are ignored.
		Host.type("1234567890123456789012345678901234567");
		assertEquals("123456789012345678901234567890123", Host.display());
		// A second point is ignored, and an exponent with no digits leaves the number as it was.
		assertEquals("0.5", Host.calc(".5."));
		assertEquals("12", Host.calc("123 [BS]"));
		assertEquals("-5", Host.calc("5 [Neg]"));
		assertEquals("5", Host.calc("5 [Neg] [Neg]"));
		assertEquals("12 E3", Host.calc("12 [Exp] 3"));
		assertEquals("12 E-3", Host.calc("12 [-Exp] 3"));
		assertEquals("12000", Host.calc("12 [Exp] 3 [F-E]"));
		assertEquals("1.2 E4", Host.calc("12 [Exp] 3 [F-E] [F-E]"));
		assertEquals("12", Host.calc("12 [-Exp] ="));
		assertEquals("12", Host.calc("12 [Exp] . ="));
		assertEquals("10", Host.calc("0.0 [+] 5 [X] 2 ="));
		// After Err, [Exp], [-Exp] and [BS] start a fresh entry, so typing 5 shows 5.
		assertEquals("5", Host.calc("4 [Neg] [Sqrt] [Exp] 5"));
		assertEquals("5", Host.calc("4 [Neg] [Sqrt] [-Exp] 5"));
		assertEquals("5", Host.calc("4 [Neg] [Sqrt] [BS] 5"));
		// A calculation with several operators adds at most one thread, not one per evaluation.
		int threads = Thread.getAllStackTraces().size();
		Host.calc("1 [+] 2 [+] 3 =");
		assertTrue(Thread.getAllStackTraces().size() <= threads + 1);
	}

	@Test
	public void layoutSkipsUnknownTokensAndClearKeysDifferInWhatTheyKeep() throws Exception {
		ConfigForm form = Host.config();
		// [Foo] is unknown and dropped, and the double space adds no key.
		form.layoutFields[4].setString("[Menu] [Foo] [+]  [CE]");
		Host.command(form.saveCommand);
		try {
			Host.restart();
			CalculatorCanvas keypad = Host.keypad(5);
			assertEquals("[Menu] [+] [CE] [?]", Host.tokens(keypad));
			// [CE] clears only the entry, keeping 1 [+]; [C] clears the pending sum as well.
			assertEquals("6", Host.calc("1 [+] 2 [CE] 5 ="));
			assertEquals("5", Host.calc("1 [+] 2 [C] 5 ="));
		} finally {
			Host.defaults();
		}
	}
}
