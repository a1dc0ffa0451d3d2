/*
 * Settings screen for the calculator: it keeps the start screen, five key layout strings,
 * precision level, font size and zero default in static fields, shows them in editable controls
 * and writes them to the MCalConfig record store. The constructor calls load() before building the
 * form, so the static fields hold stored values before any control is filled; showScreen() then
 * copies those fields into the controls and makes the form current. The save command runs save(),
 * which rewrites the records from the controls and calls load() again. Both commands then return
 * to the screen that was current when showScreen() ran, or quit when that screen was this form
 * itself.
 */
package com.valnovia.micro.mcal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ConfigForm extends Form implements CommandListener {
	
	Display display = Display.getDisplay(MCal.instance); 
	/**
	 * Set by the constructor to the form built last; MainMenu builds a new one each time
	 * configuration is chosen.
	 */
	static ConfigForm instance;
	static int initScreenIndex = 0;
	static int mode = 0;
	static int displayDigits = 0;
	/**
	 * Defaults used until load() finds a matching record; showScreen() writes these over the
	 * initial texts given to precisionField and zeroDefField.
	 */
	static int precisionLevel = 20;
	static int zeroDefault = 8;
	static int fontSize = Font.SIZE_SMALL;	
	/**
	 * Position in fontSizes and fontSizeNames; load() keeps fontSize equal to
	 * fontSizes[fontSizeIndex] whenever it reads a FontSizeArrIdx record.
	 */
	static int fontSizeIndex = 0;
	int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
	/**
	 * One space-separated list of bracketed key names per calculator screen; entry i is shown in
	 * layoutFields[i], stored under the key Layout{i+1} String, and replaced by load() when that
	 * record exists.
	 */
	static String[] defaultLayouts = {"[Menu] [M+] [M-] [MR] [MC] [C] [BS] [+] [--] [X] [/] [Neg]",
								   	  "[Menu] [Deg] [Rad] [D-R] [R-D] [Sin] [Cos] [Tan] [ASin] [ACos] [ATan] [Sinh] [Cosh] [Tanh] [ASinh] [ATanh] [Csc] [Sec] [Cot] [Coth]",
								   	  "[Menu] [Sqrt] [^2] [^3] [^y] [Inv] [nCr] [nPr] [n!] [n!r]",
								   	  "[Menu] [Exp] [-Exp] [K] [M] [G] [Mill] [Mic] [Pi] [%] [F-E]",
								   	  "[Menu] [e] [Ln] [Log] [=]"};
	Displayable returnScreen;
	Displayable otherScreen;
	
	String[] initScreenNames = {I18n.instance.translate("KS_Logo"), 
								I18n.instance.translate("KS_Configuration"),						
								I18n.instance.translate("KS_Calculator1"),
								I18n.instance.translate("KS_Calculator2"),
								I18n.instance.translate("KS_Calculator3"),
								I18n.instance.translate("KS_Calculator4"),
								I18n.instance.translate("KS_Calculator5")};
	
	/**
	 * The position of a name here is the language number exchanged with I18n through getLanguage()
	 * and saveLanguage().
	 */
	String[] languageNames = {"English", "\u7b80", "\u7e41\u9ad4"};
	
	String[] fontSizeNames = {I18n.instance.translate("KS_SFont"), I18n.instance.translate("KS_MFont"), I18n.instance.translate("KS_LFont")};
	
	ChoiceGroup languageChoice = new ChoiceGroup(I18n.instance.translate("KS_Language"), ChoiceGroup.EXCLUSIVE, languageNames, null);
	ChoiceGroup initScreenChoice = new ChoiceGroup(I18n.instance.translate("KS_Init_Screen"), ChoiceGroup.EXCLUSIVE, initScreenNames ,null);
	ChoiceGroup fontSizeChoice = new ChoiceGroup(I18n.instance.translate("KS_FontSize"), ChoiceGroup.EXCLUSIVE, fontSizeNames ,null);
	/**
	 * Maximum sizes of 3 and 4 cap how many characters can be typed for the two numbers stored by
	 * save().
	 */
	TextField precisionField = new TextField(I18n.instance.translate("KS_PrecisionLevel"), "4", 3, TextField.NUMERIC);
	TextField zeroDefField = new TextField(I18n.instance.translate("KS_ZeroDef"), "10", 4, TextField.NUMERIC);

	TextField[] layoutFields = {new TextField(I18n.instance.translate("KS_Calculator1"), "", 150, TextField.ANY),
								new TextField(I18n.instance.translate("KS_Calculator2"), "", 150, TextField.ANY),
								new TextField(I18n.instance.translate("KS_Calculator3"), "", 150, TextField.ANY),
								new TextField(I18n.instance.translate("KS_Calculator4"), "", 150, TextField.ANY),
								new TextField(I18n.instance.translate("KS_Calculator5"), "", 150, TextField.ANY)};
								
								

	Command saveCommand = new Command(I18n.instance.translate("KS_Save"), Command.OK, 1);
	Command cancelCommand = new Command(I18n.instance.translate("KS_Cancel"), Command.CANCEL, 1);

	public ConfigForm() {
		super(null);
		instance = this;
		
		// Runs before the controls are appended so the static fields match the store; the controls
		// get their values only in showScreen().
		load();

		append(languageChoice);
		append(initScreenChoice);
		
		for (int i = 0; i < layoutFields.length; i++) {
			append(layoutFields[i]);
		}

		append(fontSizeChoice);
		append(precisionField);
		append(zeroDefField);
		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public void showScreen() {
		String s = I18n.instance.translate("KS_AvailFunc") + ": ";
		String[] keys = CalculatorCanvas.keyNames();
		for (int i = 0; i < keys.length; i++)
			s += keys[i] + " ";
		setTicker(new Ticker(s));
		initScreenChoice.setSelectedIndex(initScreenIndex, true);
		languageChoice.setSelectedIndex(I18n.instance.getLanguage(), true);
		for (int i = 0; i < layoutFields.length; i++) {
			// Shows stored layout strings where load() found them, otherwise the built-in ones.
			layoutFields[i].setString(ConfigForm.defaultLayouts[i]);
		}
		precisionField.setString(Integer.toString(precisionLevel));
		fontSizeChoice.setSelectedIndex(fontSizeIndex, true);
		zeroDefField.setString(Integer.toString(zeroDefault));
		// Remembers where to go back to; when nothing is showing, or this form is already current,
		// it is this form, and commandAction() then quits instead.
		returnScreen = (display.getCurrent() == null) ? this : display.getCurrent();
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == saveCommand) {
			save();
			if (returnScreen == this)
				MCal.instance.quit();
			else
				display.setCurrent(returnScreen);
		} else if (c == cancelCommand) {			
			if (returnScreen == this) 
				MCal.instance.quit();
			else
				display.setCurrent(returnScreen);
		}
	}
	
	public void save() {
		RecordStore rs = null;
		
		try {
			// Deleting first leaves the new store with only the records written below, one per
			// key, rather than adding them after older copies.
			RecordStore.deleteRecordStore("MCalConfig");
			rs = RecordStore.openRecordStore("MCalConfig", true);
			
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			DataOutputStream oDataStream = new DataOutputStream(ostream);
			
			// The language is handed to I18n and gets no record in MCalConfig.
			I18n.instance.saveLanguage(languageChoice.getSelectedIndex());
			
			// DataOutputStream writes straight through to ostream, so resetting it before each
			// record makes each toByteArray() hold just one key and its value.
			ostream.reset();
			// Each record is a writeUTF key followed by its value, an int or, for layouts, a UTF
			// string; load() dispatches on the key, so record order does not matter.
			oDataStream.writeUTF("Init Screen");
			oDataStream.writeInt(initScreenChoice.getSelectedIndex());
			rs.addRecord(ostream.toByteArray(), 0, ostream.toByteArray().length);
			
			for (int i = 0; i < layoutFields.length; i++) {
				ostream.reset();
				oDataStream.writeUTF("Layout" + Integer.toString(i+1) + " String");
				oDataStream.writeUTF(layoutFields[i].getString());
				rs.addRecord(ostream.toByteArray(), 0, ostream.toByteArray().length);
			}
			
			ostream.reset();
			oDataStream.writeUTF("TaylorsCnt");
			// An empty or non-numeric field makes parseInt throw, which jumps to the catch block;
			// records already added stay in the store.
			oDataStream.writeInt(Integer.parseInt(precisionField.getString()));
			rs.addRecord(ostream.toByteArray(), 0, ostream.toByteArray().length);
			
			ostream.reset();
			oDataStream.writeUTF("FontSizeArrIdx");
			oDataStream.writeInt(fontSizeChoice.getSelectedIndex());
			rs.addRecord(ostream.toByteArray(), 0, ostream.toByteArray().length);
			
			ostream.reset();
			oDataStream.writeUTF("ZeroDef");
			oDataStream.writeInt(Integer.parseInt(zeroDefField.getString()));
			rs.addRecord(ostream.toByteArray(), 0, ostream.toByteArray().length);
			
			rs.closeRecordStore();
			// Read back, so the screens opened from now on use the saved settings.
			load();
						
		} catch (Exception e) {
			e.printStackTrace();
			// A store left open could not be deleted by the next save.
			try {
				rs.closeRecordStore();
			} catch (Exception closing) {
			}
		}
	}
	
	/**
	 * Copies every record into the static fields by its leading key; unknown keys are skipped, and
	 * a missing store is created empty so the defaults stay.
	 */
	public void load() {
		RecordStore rs = null;
		
		try {
			rs = RecordStore.openRecordStore("MCalConfig", true);	// Create if missing
			// With no filter or comparator every record is enumerated, in no set order, which is
			// why each record carries its own key.
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				byte[] b = re.nextRecord();
				
				ByteArrayInputStream istream = new ByteArrayInputStream(b);
				DataInputStream iDataStream = new DataInputStream(istream);
				
				String s = iDataStream.readUTF();
				
				if (s.equals("Init Screen")) {
					initScreenIndex = iDataStream.readInt();
				
				}
				else if (s.startsWith("Layout")) {
					// Layout number is the digit just before the first space
					char c = s.charAt(s.indexOf(" ")-1);
					// For Layout3 String, indexOf(" ") is 7 and charAt(6) is '3', so
					// defaultLayouts[2] is replaced; a non-digit leaves the value unread and the
					// array unchanged.
					if (Character.isDigit(c))
					defaultLayouts[c - '1'] = iDataStream.readUTF();
				}
				else if (s.equals("TaylorsCnt")) {
					precisionLevel = iDataStream.readInt();
				}
				else if (s.equals("FontSizeArrIdx")) {
					fontSizeIndex = iDataStream.readInt();
					fontSize = fontSizes[fontSizeIndex];
				}
				else if (s.equals("ZeroDef")) {
					zeroDefault = iDataStream.readInt();
				}
			}
			// Frees the enumeration before its store is closed.
			re.destroy();
			
			rs.closeRecordStore();
			
			System.out.println("                                       ");
						
		} catch (Exception e) {
			// A failure stops reading at that record; fields already read keep their new values
			// and the rest keep what they had.
			e.printStackTrace();
		}
	}
}
