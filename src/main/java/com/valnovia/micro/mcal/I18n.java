/*
 * Looks up user-interface text by key in a table that has one column per language, and saves and
 * restores the chosen language in a record store. The constructor stores itself in the static
 * instance, applies the index it is given, and then lets loadLanguage replace that index with any
 * saved one. Callers pass and receive a zero-based language index, but it is held internally plus
 * one, so it can index a row directly past the key column. saveLanguage writes a "Language" record
 * that loadLanguage reads back by the same tag.
 */
package com.valnovia.micro.mcal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class I18n {
    /**
     * Column index into each row, from 1 upward; for example, a caller's language 0 is held as 1,
     * the English column. translate works only while it lies from 1 to 5, since each row has six
     * entries.
     */
    int languageIndex;
    /**
     * Set by every constructor call, so the most recently built I18n is the one held here.
     */
    static I18n instance;
    /**
     * Column 0 holds the lookup key and columns 1 to 5 hold languages. An empty cell means "not
     * translated", and translate then falls back to column 1. Columns 4 and 5 are empty in every
     * row, so choosing them shows the English text.
     */
    String strings[][] = 
    {
        //new line entry key, LangKey1 = English, LangKey2 = Simplified Chinese
        {"KS_Calculator1","Keypad 1", "\u952e\u76d8\u4e00", "\u9375\u76e4\u4e00","",""}, 
        {"KS_Calculator2","Keypad 2", "\u952e\u76d8\u4e8c", "\u9375\u76e4\u4e8c","",""}, 
        {"KS_Calculator3","Keypad 3", "\u952e\u76d8\u4e09", "\u9375\u76e4\u4e09","",""}, 
        {"KS_Calculator4","Keypad 4", "\u952e\u76d8\u56db", "\u9375\u76e4\u56db","",""}, 
        {"KS_Calculator5","Keypad 5", "\u952e\u76d8\u4e94", "\u9375\u76e4\u4e94","",""}, 
        {"KS_Select","Select","\u9009\u62e9","\u9078\u64c7","",""},
        {"KS_Equal","Equal","\u7b49\u4e8e","\u7b49\u65bc","",""},
        {"KS_Configuration","Configuration","\u914d\u7f6e","\u914d\u7f6e","",""},
        {"KS_Language","Language","\u8bed\u8a00","\u8a9e\u8a00","",""},
        {"KS_Init_Screen","Init Screen","\u9996\u9875","\u9996\u9801","",""},
        {"KS_None","None","\u6ca1\u6709","\u6c92\u6709","",""},
        {"KS_Logo","Logo","\u6807\u8bc6","\u6a19\u8b58","",""},
        {"KS_Cancel","Cancel","\u653e\u5f03","\u653e\u68c4","",""},
        {"KS_Save","Save","\u4fdd\u5b58","\u4fdd\u5b58","",""},
        {"KS_ID","ID","\u8eab\u4efd","\u8eab\u4efd","",""},
        {"KS_Code","Code","\u5bc6\u7801","\u5bc6\u78bc","",""},
        {"KS_Reg","Reg","\u767b\u8bb0","\u767b\u8a18","",""},
        {"KS_Image_Error","Image Error","\u56fe\u50cf\u9519\u8bef","\u5716\u50cf\u932f\u8aa4","",""},
        {"KS_Error","Error","\u9519\u8bef","\u932f\u8aa4","",""},
        {"KS_Menu","Menu","\u64cd\u4f5c","\u64cd\u4f5c","",""},
        {"KS_Exit","Exit","\u79bb\u5f00","\u96e2\u958b","",""},
        {"KS_AvailFunc","Available Func","\u51fd\u6570\u5305\u62ec","\u51fd\u6578\u5305\u62ec","",""},
        {"KS_SFont", "Small font", "\u5c0f\u578b\u5b57\u4f53", "\u5c0f\u578b\u5b57\u9ad4","",""},
        {"KS_MFont", "Medium font", "\u4e2d\u578b\u5b57\u4f53", "\u4e2d\u578b\u5b57\u9ad4","",""},
        {"KS_LFont", "Large font", "\u5927\u578b\u5b57\u4f53", "\u5927\u578b\u5b57\u9ad4","",""},
        {"KS_FontSize", "Font size", "\u5b57\u578b\u5927\u5c0f", "\u5b57\u578b\u5927\u5c0f","",""},
        {"KS_PrecisionLevel", "Iteration count", "\u53cd\u590d\u5ea6", "\u51e1\u5fa9\u5ea6","",""},
        {"KS_ZeroDef", "Zero precision", "\u96f6\u7cbe\u786e\u5ea6", "\u96f6\u7cbe\u78ba\u5ea6","",""},
        {"KS_Restricted", "This feature is restricted for non registered version!", "\u5c1a\u672a\u767b\u8bb0,\u6b64\u9879\u529f\u80fd\u4e0d\u80fd\u63d0\u4f9b!","\u5c1a\u672a\u767b\u8a18,\u6b64\u9805\u529f\u80fd\u4e0d\u80fd\u63d0\u4f9b!","",""},
        {"KS_Non_Reg_Version", "Non-reg version", "\u7248\u672c\u5c1a\u672a\u767b\u8bb0", "\u7248\u672c\u5c1a\u672a\u767b\u8a18","",""},
        {"KS_Thankyou_reg", "Thank you!", "\u591a\u8c22!", "\u591a\u8b1d!","",""}, 
        {"KS_GreetMsgReg", "Your license already registered.\nYou can re-registered using another license.\n", "\u4f60\u5df2\u767b\u8bb0\u6210\u529f\u3002\n\u4f60\u4e5f\u53ef\u4ee5\u518d\u6b21\u767b\u8bb0\u3002", "\u4f60\u5df2\u7d93\u767b\u8a18\u6210\u529f\u3002\n\u4f60\u4e5f\u53ef\u4ee5\u518d\u6b21\u767b\u8a18\u3002","",""}, 
        {"KS_IntroMsg", 
            "MCalculator\nRelease 3.0.0\nCopyright 2003\n\nEnabling your phone to a handy and user-friendly calculator.\n\nFeatures:\n1. M+ M- MR MC C BS + -- X / Neg\n2. Deg Rad D-R R-D Sin Cos Tan\n3. ASin ACos ATan Sinh Cosh Tanh Csc Sec Cot Coth\n4. Sqrt ^2 ^3 ^y Inv nCr nPr n! n!r\n5. Exp -Exp K M G Mill Mic Pi % F-E\n6. e Ln Log =\n7. Multi-language support.\n8. Five user customizable keypads.\nDeveloper: Sample Labs\nSupport: support@samplelabs.example\nhttp://www.samplelabs.example\n" ,  
            "MCalculator\n\u7248\u672c 3.0.0\n\u7248\u6743 2003\n\n\u628a\u4f60\u7684\u624b\u673a\u8f6c\u4e3a\u4e00\u90e8\u6613\u7528\u7684\u8ba1\u7b97\u673a.\n\n\u529f\u80fd\u5305\u62ec:\n1. M+ M- MR MC C BS + -- X / Neg\n2. Deg Rad D-R R-D Sin Cos Tan\n3. ASin ACos ATan Sinh Cosh Tanh Csc Sec Cot Coth\n4. Sqrt ^2 ^3 ^y Inv nCr nPr n! n!r\n5. Exp -Exp K M G Mill Mic Pi % F-E\n6. e Ln Log =\n7. \u652f\u63f4\u591a\u56fd\u8bed\u8a00\n8. \u53ef\u53d8\u7684\u952e\u76d8.\n\u5f00\u53d1\u8005: Sample Labs\n\u652f\u63f4: support@samplelabs.example\nhttp://www.samplelabs.example",
            "MCalculator\n\u7248\u672c 3.0.0\n\u7248\u6b0a 2003\n\n\u628a\u4f60\u7684\u624b\u6a5f\u8f49\u70ba\u4e00\u90e8\u6613\u7528\u7684\u8a08\u7b97\u6a5f.\n\n\u529f\u80fd\u5305\u62ec:\n1. M+ M- MR MC C BS + -- X / Neg\n2. Deg Rad D-R R-D Sin Cos Tan\n3. ASin ACos ATan Sinh Cosh Tanh Csc Sec Cot Coth\n4. Sqrt ^2 ^3 ^y Inv nCr nPr n! n!r\n5. Exp -Exp K M G Mill Mic Pi % F-E\n6. e Ln Log =\n7. \u652f\u63f4\u591a\u570b\u8a9e\u8a00.\n8. \u53ef\u8b8a\u7684\u9375\u76e4.\n\u958b\u767c\u8005: Sample Labs\n\u652f\u63f4: support@samplelabs.example\nhttp://www.samplelabs.example",
            "",""
        }, 
        {"KS_GreetMsgUnreg", 
            "Thank you for choosing MCalculator. Please key-in your valid ID & Code which obtained from Handango - Motorola channel\n",  
            "\u591a\u8c22\u9009\u8d2d MSuperCal. \u8bf7\u8f93\u5165 Handango-Motorola channel \u7ed9\u4e8e\u4f60\u7684\u8eab\u4efd\u4e0e\u5bc6\u7801\n",
            "\u591a\u8b1d\u9078\u8cfc MSuperCal. \u8acb\u8f38\u5165 Handango-Motorola channel \u7d66\u4e8e\u4f60\u7684\u8eab\u4efd\u8207\u5bc6\u78bc\n",
            "",""
        }, 
    
    };

    /**
     * setLanguage runs before loadLanguage, so a saved choice overrides the argument. If nothing
     * is saved or loading fails, the argument stays in effect.
     */
    public I18n(int languageIndex) {
        instance = this;
        setLanguage(languageIndex);
        loadLanguage();
    }

    public void setLanguage(int languageIndex) {
        // Shifts past the key column: language 1 becomes column 2.
        this.languageIndex = languageIndex + 1;
    }

    public int getLanguage() {
        // Undoes the offset from setLanguage, so a get after a set returns the same value.
        return languageIndex - 1;
    }

    /**
     * Scans rows in order and compares only column 0, so the first matching key wins. An unknown
     * key comes back unchanged, for example "KS_Foo" returns "KS_Foo", and a null key also returns
     * null because equals(null) is false.
     */
    public String translate(String text) {
        for(int i = 0; i < strings.length; i++) {
            if (strings[i][0].equals(text)) return (strings[i][languageIndex].equals("")?strings[i][1]:strings[i][languageIndex]);
        }
        return text;
    }

    /**
     * Takes the same zero-based index as setLanguage but only persists it; the current language is
     * not changed until a later loadLanguage.
     */
    public void saveLanguage(int languageIndex) {
        RecordStore rs = null;
        try {
            // Deletes the whole store before reopening it with create enabled, so the new record
            // is not added next to an older one.
            RecordStore.deleteRecordStore("I18nL10nCfg");
            rs = RecordStore.openRecordStore("I18nL10nCfg",true);
            ByteArrayOutputStream byteS = new ByteArrayOutputStream();
            DataOutputStream dataOutS = new DataOutputStream(byteS);
            byteS.reset();
            // The record layout is a UTF tag followed by a 4-byte int; loadLanguage must read them
            // in this order.
            dataOutS.writeUTF("Language"); dataOutS.writeInt(languageIndex);
            rs.addRecord(byteS.toByteArray(),0,byteS.toByteArray().length);
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether the choice was stored.
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally so the store is closed even when writing failed.
                if (rs != null) rs.closeRecordStore();
            } catch(Exception e) {e.printStackTrace();}
        }
    }

    public void loadLanguage() {
        RecordStore rs = null;
        try {
            // With create set to true, a first run gets an empty store, the loop below does
            // nothing and the constructor's language stays.
            rs = RecordStore.openRecordStore("I18nL10nCfg",true);
            // No filter or comparator is given, so the order is unspecified; if several "Language"
            // records exist, whichever comes last is applied.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            
            while (re.hasNextElement()) {
                ByteArrayInputStream byteS = new ByteArrayInputStream(re.nextRecord());
                DataInputStream dataInS = new DataInputStream(byteS);
                String type = dataInS.readUTF();
                // The saved value is zero-based, so it goes through setLanguage to get the column
                // offset. Records with another tag are skipped after their tag is read.
                if (type.equals("Language")) setLanguage(dataInS.readInt());
            }
        } catch (Exception e) {
            // A read error leaves whatever language was set before the failure.
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch(Exception e) {e.printStackTrace();}
        }
    }
    
}
