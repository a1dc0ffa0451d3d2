/*
 * Implicit list of the configuration screen and the five calculators, shown as soon as it is
 * built. Choosing an entry either builds a ConfigForm and calls showScreen(), or builds and shows
 * a CalculatorCanvas for that calculator, keeping each in MCal's static fields; Exit quits through
 * MCal.
 */
package com.valnovia.micro.mcal;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {
	String[] menuItems = {I18n.instance.translate("KS_Configuration"),						
						  I18n.instance.translate("KS_Calculator1"),
						  I18n.instance.translate("KS_Calculator2"),
						  I18n.instance.translate("KS_Calculator3"),
						  I18n.instance.translate("KS_Calculator4"),
						  I18n.instance.translate("KS_Calculator5")};

	static MainMenu instance;

	Display display = Display.getDisplay(MCal.instance);
	private Command exitCommand = new Command(I18n.instance.translate("KS_Exit"), Command.EXIT, 1);
	
	Displayable returnTo;
	Displayable previousScreen;
	
	public MainMenu() {
		// Choosing an item of an IMPLICIT list sends the select command to commandAction.
		super(null, List.IMPLICIT);
		instance = this;
		for (int i = 0; i < menuItems.length; i++) {
			append(menuItems[i], null);
		}
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void show() throws Exception {		
		setCommandListener(this);
		addCommand(exitCommand);
		// returnTo records the screen shown before this menu and is left as it was if the menu is
		// already current.
		if (display.getCurrent() != this)
			returnTo = display.getCurrent();
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitCommand) {			
			MCal.instance.quit();
		} else {
			// Any command except Exit, including the list's select command, acts on the
			// highlighted entry.
			switch (getSelectedIndex()){
				case 0:
					MCal.configForm = new ConfigForm();
					MCal.configForm.showScreen();
					break;
				default:
					// Entry 0 is configuration, so entry 3 opens CalculatorCanvas(2).
					MCal.calculator = new CalculatorCanvas(getSelectedIndex()-1);
					MCal.calculator.show();
					break;
			}						
		}
	}
}
