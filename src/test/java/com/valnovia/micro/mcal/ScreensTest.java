/*
 * Follows the screens MCal shows from start: the intro form, the main menu, the keypads and the
 * error alert, and how their commands and the stored init screen lead from one to the next.
 * Restarts go through Host, which ends MCal as Exit does and waits for the new instance, so each
 * test starts from a fresh launch with the settings then stored.
 */
package com.valnovia.micro.mcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The screens MCal shows from its start, and how their commands and the stored init screen lead
 * from one to the next.
 */
public class ScreensTest {

	/**
	 * Init screen choices saved here would otherwise decide what later tests see at start.
	 */
	@After
	public void restoreSettings() throws Exception {
		Host.defaults();
	}

	@Test
	public void startShowsTheIntroFormWithIconWelcomeTextAndCommands() throws Exception {
		// Restarting makes the intro form show, whatever screen an earlier test left.
		Host.restart();
		IntroForm intro = (IntroForm) Host.current();
		assertNotNull(((ImageItem) intro.get(0)).getImage());
		assertTrue(((StringItem) intro.get(1)).getText().startsWith("MCalculator\nRelease 3.0.0\n"));
		assertEquals("Menu Exit", Host.labels(intro));
	}

	@Test
	public void introExitEndsTheMidletAndMenuOpensTheMainMenu() throws Exception {
		MCal started = Host.restart();
		Host.command(((IntroForm) Host.current()).exitCommand);
		// Exit ends the MIDlet: the current MIDlet is no longer the started one and the static
		// intro form is cleared.
		assertNotSame(started, MIDletBridge.getCurrentMIDlet());
		assertNull(MCal.introForm);

		// launch waits for an instance other than the ended one before the menu command is sent.
		Host.launch(started);
		assertTrue(Host.command(((IntroForm) Host.current()).menuCommand) instanceof MainMenu);
	}

	@Test
	public void mainMenuListsItsEntriesAndOpensEachKeypadFromItsLayout() throws Exception {
		// Building a MainMenu shows it; the first entry is Configuration, then the five keypads.
		MainMenu menu = new MainMenu();
		assertSame(menu, Host.current());
		String entries = "";
		for (int i = 0; i < menu.size(); i++)
			entries += menu.getString(i) + ",";
		assertEquals("Configuration,Keypad 1,Keypad 2,Keypad 3,Keypad 4,Keypad 5,", entries);
		assertEquals("Exit", Host.labels(menu));

		for (int n = 1; n <= 5; n++) {
			CalculatorCanvas keypad = Host.keypad(n);
			assertSame(keypad, Host.current());
			// Spacers removed, each keypad's tokens match the layout it was built from.
			assertEquals(ConfigForm.defaultLayouts[n - 1], Host.tokens(keypad).replace(" [?]", ""));
		}
	}

	@Test
	public void storedInitScreenDecidesWhatStartShows() throws Exception {
		ConfigForm form = Host.config();
		// Init choice 3 starts on a keypad with skin 1, and choice 1 starts on the configuration
		// form.
		form.initScreenChoice.setSelectedIndex(3, true);
		Host.command(form.saveCommand);
		Host.restart();
		assertEquals(1, ((CalculatorCanvas) Host.current()).skin);

		form = Host.config();
		form.initScreenChoice.setSelectedIndex(1, true);
		Host.command(form.saveCommand);
		MCal started = Host.restart();
		form = (ConfigForm) Host.current();
		// Saved from the first screen, the form quits.
		form.initScreenChoice.setSelectedIndex(0, true);
		Host.command(form.saveCommand);
		assertNotSame(started, MIDletBridge.getCurrentMIDlet());

		Host.launch(started);
		assertTrue(Host.current() instanceof IntroForm);
	}

	@Test
	public void showErrorShowsAnAlertTitledErrorThenTheGivenScreen() throws Exception {
		MainMenu menu = new MainMenu();
		// The menu is shown through the host's event queue; the error comes once it shows.
		assertSame(menu, Host.current());
		MCal.instance.showError("boom", menu);
		Alert alert = (Alert) Host.current();
		assertEquals("Error", alert.getTitle());
		assertEquals("boom", alert.getString());
		// Dismissing the alert shows the screen passed to showError.
		assertSame(menu, Host.command(Alert.DISMISS_COMMAND));
	}
}
