/*
 * Serves as the MIDlet entry point: it creates the localizer and config form in static fields,
 * copies configured precision values into BigDecimalMath, and in startApp chooses the first screen
 * from ConfigForm.initScreenIndex.
 */
package com.valnovia.micro.mcal;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MCal extends MIDlet {
    static MCal instance;
    static I18n localizer;
    static ConfigForm configForm;
    static IntroForm introForm;
    static MainMenu mainMenu;
    static CalculatorCanvas calculator;
    static Display display;
    static byte buffer[];
    static int mode;

    public MCal() {
        instance = this;
        display = Display.getDisplay(this);
        // Built before the config form, so a saved language replaces the default 0 first.
        localizer = new I18n(0);
        configForm = new ConfigForm();
        BigDecimalMath.maxIterations = ConfigForm.precisionLevel;
        BigDecimalMath.precision = ConfigForm.displayDigits;
        introForm = new IntroForm();
    }

    private void releaseResources() {
        configForm = null;
        mainMenu = null;
        introForm = null;
    }

    public void startApp() {
        // Index 0 or below shows the intro, 1 shows the config form, and 2 or more opens a keypad
        // at index minus 2; for example, 3 opens keypad 1.
        if (ConfigForm.initScreenIndex == 1) {
            configForm = new ConfigForm();
            configForm.showScreen();
        } else if (ConfigForm.initScreenIndex >= 2) {
            calculator = new CalculatorCanvas(ConfigForm.initScreenIndex -2);
            calculator.show();
        } else {
            display.setCurrent(introForm);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        releaseResources();
    }

    public void quit() {
        // destroyApp runs first so the screen references are dropped before the platform is told
        // the MIDlet has ended.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public void showError(String msg, Displayable returnTo) {
        Alert m = new Alert(localizer.translate("KS_Error"));
        m.setTimeout(Alert.FOREVER);
        m.setString(msg);
        // The alert stays until the user dismisses it, and then returnTo is shown.
        display.setCurrent(m, returnTo);
    }
}
