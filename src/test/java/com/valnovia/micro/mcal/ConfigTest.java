/*
 * Drives the configuration form through Host as a user does: its fields show the settings stored
 * in the MCalConfig record store, Save writes them and returns to the main menu, and Cancel
 * returns without writing. Records are pairs of UTF strings, a key and a value, read back by
 * ConfigForm and I18n when MCal starts or a form is built. The store and the running MCal last for
 * the whole JVM, so every test ends by saving the defaults and restarting.
 */
package com.valnovia.micro.mcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/**
 * The configuration form, the record stores it and I18n write, and the settings read back from
 * them.
 */
public class ConfigTest {

	/**
	 * Without this the next test's form would open on this test's stored values.
	 */
	@After
	public void restoreSettings() throws Exception {
		Host.defaults();
	}

	@Test
	public void formShowsStoredSettingsSaveWritesThemAndCancelWritesNothing() throws Exception {
		ConfigForm form = Host.config();
		// The defaults are the first choice in each list, precision 20 and zero precision 8.
		assertEquals(0, form.languageChoice.getSelectedIndex());
		assertEquals(0, form.initScreenChoice.getSelectedIndex());
		assertEquals(ConfigForm.defaultLayouts[2], form.layoutFields[2].getString());
		assertEquals(0, form.fontSizeChoice.getSelectedIndex());
		assertEquals("20", form.precisionField.getString());
		assertEquals("8", form.zeroDefField.getString());
		String ticker = form.getTicker().getString();
		// The ticker lists every function token a layout may use, from [+] [--] up to [Mic]
		// [Menu].
		assertTrue(ticker.startsWith("Available Func: [+] [--] "));
		assertTrue(ticker.endsWith(" [Mic] [Menu] "));
		assertEquals("Save Cancel", Host.labels(form));

		form.languageChoice.setSelectedIndex(2, true);
		form.initScreenChoice.setSelectedIndex(4, true);
		// A two-token layout is padded with [?] spacers to a full row of four; keypad 1 shows
		// layout 0.
		form.layoutFields[0].setString("[Menu] [C]");
		form.fontSizeChoice.setSelectedIndex(1, true);
		form.precisionField.setString("30");
		form.zeroDefField.setString("6");
		assertTrue(Host.command(form.saveCommand) instanceof MainMenu);
		assertEquals("[Menu] [C] [?] [?]", Host.tokens(Host.keypad(1)));

		form = Host.config();
		assertEquals(4, form.initScreenChoice.getSelectedIndex());
		assertEquals("[Menu] [C]", form.layoutFields[0].getString());
		assertEquals(1, form.fontSizeChoice.getSelectedIndex());
		assertEquals("30", form.precisionField.getString());
		assertEquals("6", form.zeroDefField.getString());
		// new I18n(0) reports language 2, so the stored language wins over the constructor
		// argument.
		assertEquals(2, new I18n(0).getLanguage());

		// Cancel keeps the stored 30, not the 5 typed here.
		form.precisionField.setString("5");
		assertTrue(Host.command(form.cancelCommand) instanceof MainMenu);
		assertEquals("30", Host.config().precisionField.getString());
	}

	@Test
	public void emptyNumberFieldEndsTheSaveAtItsRecord() throws Exception {
		ConfigForm form = Host.config();
		// An empty number field stops Save at that record; the records already written stay.
		form.zeroDefField.setString("");
		Host.command(form.saveCommand);
		RecordStore store = RecordStore.openRecordStore("MCalConfig", false);
		// Init Screen, five layouts, TaylorsCnt and FontSizeArrIdx; no ZeroDef.
		assertEquals(8, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void loadReadsLayoutRecordsByTheirDigitAndSkipsUnknownKeys() throws Exception {
		// MCal must be running before its store is replaced with one valid layout record, one with
		// no digit, and one unknown key.
		Host.start();
		RecordStore.deleteRecordStore("MCalConfig");
		RecordStore store = RecordStore.openRecordStore("MCalConfig", true);
		addRecord(store, "Layout4 String", "[Menu] [K]");
		addRecord(store, "LayoutX String", "[Menu] [G]");
		addRecord(store, "Colour", "[Menu] [M]");
		store.closeRecordStore();
		// Building a form loads the store into the static defaultLayouts: Layout4 lands at index
		// 3, and the other two records change no layout.
		new ConfigForm();
		assertEquals("[Menu] [K]", ConfigForm.defaultLayouts[3]);
		for (int i = 0; i < 5; i++)
			assertFalse(ConfigForm.defaultLayouts[i].endsWith("[G]") || ConfigForm.defaultLayouts[i].endsWith("[M]"));
	}

	/**
	 * One record per setting, key then value, each in writeUTF form as the loader reads them.
	 */
	private static void addRecord(RecordStore store, String key, String value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeUTF(key);
		data.writeUTF(value);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
	}

	@Test
	public void storedLanguageLabelsEveryScreenAfterRestart() throws Exception {
		ConfigForm form = Host.config();
		form.languageChoice.setSelectedIndex(1, true);
		Host.command(form.saveCommand);
		// The labels are read in the stored language only at start, so the test restarts before
		// checking each screen and the error alert.
		Host.restart();
		IntroForm intro = (IntroForm) Host.current();
		assertEquals("\u64cd\u4f5c \u79bb\u5f00", Host.labels(intro));
		assertTrue(((javax.microedition.lcdui.StringItem) intro.get(1)).getText().startsWith("MCalculator\n\u7248\u672c 3.0.0"));
		MainMenu menu = (MainMenu) Host.command(intro.menuCommand);
		assertEquals("\u914d\u7f6e", menu.getString(0));
		assertEquals("\u952e\u76d8\u4e94", menu.getString(5));
		assertEquals("\u4fdd\u5b58 \u653e\u5f03", Host.labels(Host.config()));
		assertEquals("\u7b49\u4e8e \u9009\u62e9", Host.labels(Host.keypad(1)));
		MCal.instance.showError("boom", menu);
		assertEquals("\u9519\u8bef", ((Alert) Host.current()).getTitle());

		form = Host.config();
		form.languageChoice.setSelectedIndex(2, true);
		Host.command(form.saveCommand);
		Host.restart();
		MCal.instance.showError("boom", menu);
		assertEquals("\u932f\u8aa4", ((Alert) Host.current()).getTitle());
	}

	@Test
	public void emptyCellsFallBackToEnglishAndUnknownKeysShowThemselves() throws Exception {
		// I18n.instance exists once MCal is started; the language is reset in finally because the
		// instance is shared.
		Host.start();
		I18n strings = I18n.instance;
		strings.setLanguage(3);
		try {
			// Language 3 has no text for KS_Menu, so the English one shows; a key with no entry at
			// all comes back as itself.
			assertEquals("Menu", strings.translate("KS_Menu"));
			assertEquals("KS_Nothing", strings.translate("KS_Nothing"));
		} finally {
			strings.setLanguage(0);
		}
	}

	@Test
	public void iterationCountAndZeroPrecisionComeFromTheSettings() throws Exception {
		ConfigForm form = Host.config();
		form.precisionField.setString("7");
		form.zeroDefField.setString("6");
		Host.command(form.saveCommand);
		Host.restart();
		assertEquals(7, BigDecimalMath.maxIterations);
		assertEquals("0.333333", Host.calc("1 [/] 3 ="));
		assertEquals(-6, BigDecimalMath.minExponent);
	}
}
