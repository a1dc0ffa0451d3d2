package com.valnovia.micro.mcal;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts MCal once per JVM in MicroEmulator's headless host and acts on its screens as a user
 * does, through the host's display: commands, keys, and a restart from the host.
 */
class Host {
	static String[] layouts;

	static synchronized MCal start() throws Exception {
		if (MCal.instance == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", MCal.class.getName()});
			waitForStart(null);
			layouts = (String[]) ConfigForm.defaultLayouts.clone();
		}
		return MCal.instance;
	}

	/** Ends the running MCal as Exit does, then has the host start it again. */
	static MCal restart() throws Exception {
		MCal old = start();
		old.quit();
		launch(old);
		return MCal.instance;
	}

	/** Starts MCal again, as the host's launcher does after MCal has ended. */
	static void launch(MCal old) throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitForStart(old);
	}

	private static void waitForStart(MCal old) throws Exception {
		for (int i = 0; i < 500 && (MCal.instance == old || MIDletBridge.getCurrentMIDlet() != MCal.instance); i++)
			Thread.sleep(10);
		settle();
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(MCal.instance).getDisplayAccess();
	}

	/** Waits until the host has handled every event queued so far, and any evaluation has run. */
	static void settle() throws Exception {
		final Object done = new Object();
		synchronized (done) {
			MCal.display.callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
		CalculatorCanvas c = MCal.calculator;
		for (int i = 0; i < 1000 && c != null && c.busy; i++)
			Thread.sleep(5);
		Thread.sleep(20);
	}

	static Displayable current() throws Exception {
		settle();
		return MCal.display.getCurrent();
	}

	/** Sends a command to the screen shown, as its soft key does. */
	static Displayable command(Command c) throws Exception {
		access().commandAction(c, current());
		return current();
	}

	/** The labels of the commands that the host shows for a screen, in the order added. */
	static String labels(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		String labels = "";
		for (int i = 0; i < commands.size(); i++)
			labels += (i > 0 ? " " : "") + ((Command) commands.elementAt(i)).getLabel();
		return labels;
	}

	/** Chooses entry n of a new main menu: 0 is Configuration, 1 to 5 the keypads. */
	static Displayable menu(int n) throws Exception {
		start();
		MainMenu m = new MainMenu();
		settle();
		m.setSelectedIndex(n, true);
		return command(List.SELECT_COMMAND);
	}

	static CalculatorCanvas keypad(int n) throws Exception {
		return (CalculatorCanvas) menu(n);
	}

	/** Opens the configuration form from the main menu, as it shows the stored settings. */
	static ConfigForm config() throws Exception {
		return (ConfigForm) menu(0);
	}

	/** Saves the default settings from the configuration form, then restarts to load them. */
	static void defaults() throws Exception {
		ConfigForm f = config();
		f.languageChoice.setSelectedIndex(0, true);
		f.initScreenChoice.setSelectedIndex(0, true);
		for (int i = 0; i < layouts.length; i++)
			f.layoutFields[i].setString(layouts[i]);
		f.fontSizeChoice.setSelectedIndex(0, true);
		f.precisionField.setString("20");
		f.zeroDefField.setString("8");
		command(f.saveCommand);
		restart();
	}

	static void key(int keyCode) throws Exception {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		settle();
	}

	static void game(int action) throws Exception {
		key(MCal.calculator.getKeyCode(action));
	}

	/** Types digits and points as keypad keys: '.' is the star key. */
	static void type(String number) throws Exception {
		for (int i = 0; i < number.length(); i++) {
			char ch = number.charAt(i);
			key(ch == '.' ? Canvas.KEY_STAR : Canvas.KEY_NUM0 + ch - '0');
		}
	}

	static int indexOf(CalculatorCanvas c, String token) {
		for (int i = 0; i < c.keyCount; i++)
			if (c.layout[i][0].equals(token))
				return i;
		return -1;
	}

	/** The key tokens of a keypad, spacers included, in key order. */
	static String tokens(CalculatorCanvas keypad) {
		String tokens = keypad.layout[0][0];
		for (int i = 1; i < keypad.keyCount; i++)
			tokens += " " + keypad.layout[i][0];
		return tokens;
	}

	/**
	 * Moves the selection onto the key with this token with the arrows, then presses FIRE. When
	 * the keypad shown lacks the key, the keypad that has it is opened from the main menu first.
	 */
	static void press(String token) throws Exception {
		CalculatorCanvas c = MCal.calculator;
		if (c == null || current() != c || indexOf(c, token) < 0) {
			int n = 0;
			while (ConfigForm.defaultLayouts[n].indexOf(token) < 0)
				n++;
			c = keypad(n + 1);
		}
		int target = indexOf(c, token);
		while (c.selected > target)
			game(Canvas.LEFT);
		while (c.selected < target)
			game(Canvas.RIGHT);
		game(Canvas.FIRE);
	}

	/**
	 * Clears the calculator, then works through the steps: numbers are typed, [tokens] are
	 * pressed, and = is the Equal command. Returns the display.
	 */
	static String calc(String steps) throws Exception {
		press("[C]");
		String[] parts = steps.split(" ");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("="))
				command(MCal.calculator.cmdEqual);
			else if (parts[i].startsWith("["))
				press(parts[i]);
			else
				type(parts[i]);
		}
		return display();
	}

	static String display() {
		return CalculatorCanvas.displayText.toString();
	}

	/**
	 * Paints the keypad shown in full, as the host does when it shows it again, and gives its
	 * text: one "font size:text" line per string drawn.
	 */
	static String paint() throws Exception {
		final StringBuffer shown = new StringBuffer();
		current();
		MCal.calculator.showNotify();
		MCal.calculator.paint(new Graphics() {
			Font font;

			public void setFont(Font f) {
				font = f;
			}

			public Font getFont() {
				return font;
			}

			public void drawString(String text, int x, int y, int anchor) {
				shown.append(font.getSize()).append(':').append(text).append('\n');
			}

			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int w, int h) {
			}

			public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
			}

			public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
			}

			public void drawImage(Image img, int x, int y, int anchor) {
			}
		});
		return shown.toString();
	}
}
