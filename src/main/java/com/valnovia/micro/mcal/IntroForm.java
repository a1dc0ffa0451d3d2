/*
 * Opening screen with the application icon and a translated welcome text; Menu builds a MainMenu,
 * which shows itself, and Exit quits through MCal. show() only makes this form current.
 */
package com.valnovia.micro.mcal;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class IntroForm extends Form implements CommandListener {
	Display display = Display.getDisplay(MCal.instance); 

	Command menuCommand = new Command(I18n.instance.translate("KS_Menu"), Command.OK, 1);
	Command exitCommand = new Command(I18n.instance.translate("KS_Exit"), Command.EXIT, 1);
	
	static Alert errorAlert;
	
	public IntroForm() {
		super(null);
		String welcomeMsg = I18n.instance.translate("KS_IntroMsg");
		setCommandListener(this);
		addCommand(menuCommand);
		addCommand(exitCommand);
		try {
			append(Image.createImage("/icons/icon.png"));
		} catch (Exception e) {
			Alert a = new Alert(I18n.instance.translate("KS_Image_Error"));
			a.setTimeout(Alert.FOREVER);
			a.setString(e.toString());
			// The alert holds the exception text until dismissed, then this form is shown; the
			// welcome text is still appended.
			display.setCurrent(a, this);
			
		}
		append(welcomeMsg);
		
	}

	public void show() {
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == menuCommand) {
			new MainMenu();
		} else if (c == exitCommand) {
			MCal.instance.quit();
		} 
	}
}
