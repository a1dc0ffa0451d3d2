/*
 * Runs a keypad calculator on a MIDP Canvas. The constructor turns a skin's space-separated
 * key-token string into a grid of cells, sized from the key image and the screen width, and paint
 * draws a two-line header above that grid. keyPressed edits the shared displayText directly for
 * digits and the star key, and moves the selected cell on arrow game actions. FIRE or either
 * command hands the selected key to a Timer task that calls evaluate off the event thread, while
 * busy blocks further input and paint shows a wait notice. Calculator state is static, so a new
 * canvas built for another skin keeps the same display, memory and pending operators.
 */
package com.valnovia.micro.mcal;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The main calculator class
public class CalculatorCanvas extends Canvas implements CommandListener {

    /**
     * Used by show, both to remember the screen that was current and to make this canvas current.
     */
    Display display =
            // Get the app display
            Display.getDisplay(MCal.instance);
    // The current calculator form instance
    static CalculatorCanvas instance = null;
    /**
     * memory for storing previous values
     */
    static BigDecimalMath memory = new BigDecimalMath();

    /**
     * Display contents
     */
    static StringBuffer displayText = new StringBuffer("");

    /**
     * Degrees or Radians for trig functions
     */
    static String angleMode = "RAD";

    /**
     * Blocks user input while busy
     */
    boolean busy = false;
    /**
     * Hack for scheduling Threads
     */
    static char pendingOp;

    /**
     * Timer of the last evaluation
     */
    static Timer timer;

    /**
     * All possible keys; each key has a token
     * and a display label
     */
    static String keyTable[][] = {
        {
            "[+]", "+"
        },
        {
            "[--]", "--"
        },
        {
            "[X]", "X"
        },
        {
            "[/]", "/"
        },
        {
            "[C]", "C"
        },
        {
            "[CE]", "CE"
        },
        {
            "[=]", "="
        },
        {
            "[%]", "%"
        },
        {
            "[F-E]", "F-E"
        },
        {
            "[Neg]", "Neg"
        },
        {
            "[BS]", "BS"
        },
        {
            "[Exp]", "Exp"
        },
        {
            "[-Exp]", "-Exp"
        },
        {
            "[^2]", "^2"
        },
        {
            "[^3]", "^3"
        },
        {
            "[Sqrt]", "Sqrt"
        },
        {
            "[^y]", "^y"
        },
        {
            "[nCr]", "nCr"
        },
        {
            "[nPr]", "nPr"
        },
        {
            "[n!]", "n!"
        },
        {
            "[n!r]", "n!r"
        },
        {
            "[Inv]", "Inv"
        },
        {
            "[Sin]", "Sin"
        },
        {
            "[Cos]", "Cos"
        },
        {
            "[Tan]", "Tan"
        },
        {
            "[Csc]", "Csc"
        },
        {
            "[Sec]", "Sec"
        },
        {
            "[Cot]", "Cot"
        },
        {
            "[ASin]", "ASin"
        },
        {
            "[ACos]", "ACos"
        },
        {
            "[ATan]", "ATan"
        },
        {
            "[ASinh]", "ASinh"
        },
        {
            "[ATanh]", "ATanh"
        },
        {
            "[Sinh]", "Sinh"
        },
        {
            "[Cosh]", "Cosh"
        },
        {
            "[Tanh]", "Tanh"
        },
        {
            "[Coth]", "Coth"
        },
        {
            "[D-R]", "D-R"
        },
        {
            "[R-D]", "R-D"
        },
        {
            "[F-E]", "F-E"
        },
        {
            "[Log]", "Log"
        },
        {
            "[Ln]", "Ln"
        },
        {
            "[e]", "e"
        },
        {
            "[Pi]", "Pi"
        },
        {
            "[Deg]", "Deg"
        },
        {
            "[Rad]", "Rad"
        },
        {
            "[M+]", "M+"
        },
        {
            "[M-]", "M-"
        },
        {
            "[MC]", "MC"
        },
        {
            "[MR]", "MR"
        },
        {
            "[K]", "K"
        },
        {
            "[M]", "M"
        },
        {
            "[G]", "G"
        },
        {
            "[Mill]", "Mill"
        },
        {
            "[Mic]", "Mic"
        },
        {
            "[Menu]", "Menu"
        },
        /* the following key must be last */
        {
            "[?]", "/images/keydn.png"
        }
    };

    /**
     * The current skin top use
     */
    int skin = 0x00;

    /**
     * The layout of the buttons (key tokens)
     */
    String[][] layout = new String[keyTable.length][2];

    /**
     * How many rows
     */
    int rowCount;

    /**
     * How many columns
     */
    int columns;

    /**
     * How many keys
     */
    int keyCount = layout.length;

    /**
     * How high the text box is
     */
    int headerHeight;

    /**
     * Keeps keys from running together
     */
    int padding;

    /**
     * Space so the keypad is centered when the width
     * is not evenly divisible by the key's width
     */
    int marginLeft;

    /**
     * The width of each key
     */
    int cellWidth;

    /**
     * The height of each key
     */
    int rowHeight;

    /**
     * ID of the font size to use for
     * various display elements
     */
    int fontId;

    /**
     * Previous display
     */
    Displayable prev;

    /**
     * Next display
     */
    Displayable next;

    /**
     * Unselected key
     */
    Image keyUpImage;

    /**
     *  Selected key
     */
    Image keyDownImage;

    /**
     * Sized when fields are initialized, so its length is layout.length, the keyTable size, and
     * not the key count the constructor works out later.
     */
    Image[] images = new Image[keyCount];

    /**
     * The currently selected key
     */
    int selected;
    /**
     * The cell that was selected before the last move. The incremental branch of paint redraws it
     * as an up key so the old highlight disappears.
     */
    int previousSelected;

    /**
     * Skin has been applied ?
     */
    boolean layoutDone = false;
    boolean dirty = false;

    /**
     * True for horizontal cursor motion
     */
        boolean onX = true;

    // Flag for input key handling

    /**
     * Flag for handling input button
     */
    static boolean newInput = true;

    /**
     * All calculations are performed with newOperand.
     */
    static BigDecimalMath newOperand =
            // The existing display value
            new BigDecimalMath();
    /**
     * Keeps the left operand of a pending + or - while a tighter operator such as X collects its
     * own operands in newOperand. Example: for 2 + 3 X, holdOperand is 2 and newOperand is 3.
     */
    static BigDecimalMath holdOperand =
            // Holding variable
            new BigDecimalMath();
    /**
     * The stored operator when doing OOO calculations
     */
    static String lowPrecedenceOperator = "";
    /**
     * The current operator
     */
    static String highPrecedenceOperator = "";
    /**
     * Tokens that take a second operand. evaluate tests membership with indexOf, so a token counts
     * if it occurs anywhere in this string, not only as a whole word.
     */
    String precedenceKeys = "[+] [--] [X] [/] [^y] [nCr] [nPr] [n!r]";

    /**
     *  Equals command
     */
    Command cmdEqual = new Command(
            I18n.instance.translate("KS_Equal"),
            Command.CANCEL, 1);
    /**
     * Mapped in commandAction to the same 'N' evaluation that the FIRE game action triggers, so it
     * applies the key under the cursor.
     */
    Command cmdSel = new Command(
            I18n.instance.translate("KS_Select"),
            Command.OK, 1);

    /**
     * Constructor
     */
    public CalculatorCanvas(int skinNum) {
        // Cache ourselves
        instance = this;
        // Set the command listener
        this.setCommandListener(this);
        // Indexes ConfigForm.defaultLayouts and is used again by the pound key, which builds the
        // next canvas with (skin + 1) % 5.
        skin = skinNum;
        // Get the skin images
        try {
            // Get the requested layout
            String keys =
                    ConfigForm.defaultLayouts[skin];
            // previous marks where the current token starts in the layout string, and pos is the
            // index of the space that ends it, or -1 for the last token.
            int previous = 0;
            int pos = 0;
            int row = 0;
            int col = 0;
            String buttonId =
                    "";
            // Every slot starts as the spacer token. Slots the layout string does not fill,
            // including the padding cells at the end of the last row, therefore read as spacers in
            // paint and in navigation.
            for (int q = 0; q < layout.length; q++) {
                layout[q][0] = "[?]";
            }
            // Use the ID to pick
            // the right display text
            int slot = 0;
            // From here on keyCount counts only the tokens that matched keyTable. The field
            // initializer's value, layout.length, is discarded.
            keyCount = 0;
            while (true) {
                // Tokens are split on single spaces. Two spaces in a row yield an empty token,
                // which matches no keyTable entry and so takes no slot.
                pos = keys.indexOf(" ", previous);
                if (pos == -1) {
                    // With no further space, the rest of the string is the final token.
                    buttonId = keys.substring(previous).trim();
                } else {
                    buttonId = keys.substring(previous, pos).trim();
                }
                for (int m = 0; m < keyTable.length; m++) {
                    // Matching is exact against the bracketed token in column 0. An unknown token
                    // is skipped without using a slot, and a repeated token fills one slot per
                    // occurrence.
                    if (keyTable[m][0].equals(buttonId)) {
                        layout[slot][0] = buttonId;
                        // Column 1 of the layout holds the label drawn on the key. slot is
                        // post-incremented, so the next match goes to the following cell.
                        layout[slot++][1] = keyTable[m][1];
                        keyCount++;
                        break;
                    }
                }
                // The loop ends only after the last token has been matched, because that token is
                // read before this check.
                if (pos == -1) {
                    break;
                }
                // The next token starts just past the space, so runs of tokens are read left to
                // right with no backtracking.
                previous = pos + 1;
            }
            // Both images must share one size, because every cell, up or down, is placed with the
            // same cellWidth and rowHeight.
            keyUpImage = Image.createImage("/images/keyup.png");
            keyDownImage = Image.createImage("/images/keydn.png");
        } catch (Exception ioe) {
            ioe.toString();
        }
        // Every cell takes its size from the key-up image loaded in the try block above.
        int h = keyUpImage.getHeight();
        int w = keyUpImage.getWidth();
        // The must be columns of equal width
        // for *any* skin
        columns = this.getWidth() / w;
        // Rows round up. Example: with a screen width of 176 and a key width of 40, columns is 4;
        // for 22 keys rowCount is 5 + 1 = 6, and the next statement pads keyCount to 24 so that
        // the last row is full of cells.
        rowCount = keyCount / columns + (keyCount % columns == 0
                ? 0 : 1);
        // We pad the display
        // to keep it visually simple
        keyCount += keyCount % columns != 0
                ? columns - keyCount % columns : 0;
        // Keeps horizontal gap constant
        cellWidth = this.getWidth() / columns;
        // Centers the key image inside its cell. Example: cellWidth 44 and key width 40 give
        // padding 2 on each side.
        padding = (cellWidth - w) / 2;
        // Leaves two pixels between rows. Cell y positions step by this value from headerHeight.
        rowHeight = h + 2;
        // Centers the keybad
        marginLeft = (this.getWidth() - columns * cellWidth) / 2;
        // Passed as the size argument of Font.getFont everywhere the canvas draws text, so it must
        // be one of the Font size constants.
        fontId = ConfigForm.fontSize;
        // The header holds two text lines, the status line and the number, plus 4 pixels. Example:
        // a font height of 14 gives 4 + 2 * 14 = 32.
        headerHeight = 4 + 2 * Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN,
                fontId).getHeight();
        // Number of digits that fit across the display
        ConfigForm.displayDigits = this.getWidth() / Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN,
                fontId).charWidth('0') - 2;
        // Sets the calculation precision and also the digit-entry limit in keyPressed. Example:
        // width 176 and a '0' width of 8 give 176 / 8 - 2 = 20 digits.
        BigDecimalMath.precision = ConfigForm.displayDigits;
        // Stores the negated ConfigForm.zeroDefault as BigDecimalMath.minExponent.
        BigDecimalMath.minExponent = -1 * ConfigForm.zeroDefault;
        // Both commands are handled by commandAction, which ignores them while an evaluation is
        // pending.
        this.addCommand(cmdEqual);
        this.addCommand(cmdSel);
        this.setCommandListener(this);
    }

    /**
     * When displayed, this method ensures that all the
     * keyboard is visible
     */
    protected void showNotify() {
        // Forces the next paint to take the full path and redraw every cell, since whatever
        // covered the canvas may have overwritten the keypad.
        layoutDone = false;
        previousSelected = 0;
        selected = 0;
    }

    /**
     * The paint method (also when scrolling occurs)
     */
    protected void paint(Graphics g) {
        // Make sure we can see the display
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN,
                fontId));
        // Height of the display font. It places the number on the second header line, just below
        // the status line.
        int h = g.getFont().getHeight();
        // Write the display information
        g.setColor(0xe6e6e6);
        // The header box is redrawn on every paint, full or incremental, so the status line and
        // number stay current.
        g.fillRoundRect(0, 0, this.getWidth() - 1,
                headerHeight - 1, 4, 4);
        g.setColor(0x0);
        g.drawRoundRect(0, 0, this.getWidth() - 1,
                headerHeight - 1, 4, 4);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN,Font.SIZE_SMALL));
        // Nice info to have
        String memLabel =
                Integer.toString(BigDecimalMath.precision)
                + " Digits"
                + (memory.isZero()
                ? "  " : " M")
                + " "
                + (angleMode.equals("") ?
                "   " : angleMode)
                + " ";
        // Show whether we are in a deeper state
        // and what function is pending
        memLabel = memLabel + highPrecedenceOperator;
        // The status line is drawn in the display font. With 20 digits, memory nonzero, RAD mode
        // and a pending [+], the label reads "20 Digits M RAD [+]".
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, fontId));
        g.drawString(memLabel,
                2, 2, Graphics.TOP | Graphics.LEFT);
        // Show waiting
        if (busy) {
            // Shown while an evaluation is pending. Both input handlers set busy before their
            // repaint, so the notice appears until the timer task finishes and repaints.
            g.setColor(0xff0000);
            g.drawString(new String(" Wait... "),
                    this.getWidth() - 2,
                    2, Graphics.TOP | Graphics.RIGHT);
            g.setColor(0x0);
        }
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, fontId));
        // Right-aligned, so the most recently typed digit stays at the right edge of the header.
        g.drawString(displayText.toString(),
                this.getWidth() - 2, h + 2,
                Graphics.TOP | Graphics.RIGHT);
        // Show the keys
        if (!layoutDone) {
            // A full pass clears the keypad area, draws key 0 as selected (matching
            // selected = 0 from showNotify) and then the rest unselected.
            g.setColor(0xffffff);
            // Clears everything below the header before the full redraw, removing highlights and
            // spacers left by an earlier layout.
            g.fillRect(0, headerHeight,
                    this.getWidth(),
                    this.getHeight() - headerHeight);
            // Draw the first key as the selected one
            g.drawImage(keyDownImage,
                    marginLeft + padding,
                    headerHeight + padding, Graphics.TOP | Graphics.LEFT);
            // Key labels are drawn in this color over the key images.
            g.setColor(0xffff00);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN,
                    fontId));
            // Label x is the center of column 0, and label y is the top of the image, offset by
            // padding.
            g.drawString(layout[0][1], marginLeft +
                    cellWidth / 2,
                    headerHeight + padding,
                    Graphics.TOP | Graphics.HCENTER);
            // Draw all the other keys
            for (int y = 1; y < keyCount; y++) {
                // Cell index y maps to column y % columns and row y / columns. Example: with 4
                // columns, cellWidth 44, rowHeight 42, padding 2 and headerHeight 32, cell 5 is
                // drawn at x = 0 + 44 + 2 = 46, y = 32 + 42 + 2 = 76. Spacer cells use the down
                // image and get no label.
                g.drawImage(layout[y][0].equals("[?]") ?
                    keyDownImage : keyUpImage,
                        marginLeft + y % columns * cellWidth + padding,
                        headerHeight + y / columns * rowHeight + padding, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffff00);
                // Omit the text from the spacer
                if (!layout[y][0].equals("[?]")) {
                    g.drawString(layout[y][1], marginLeft + y %
                            columns * cellWidth + cellWidth / 2,
                            headerHeight + y / columns *
                            rowHeight + padding,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }

            // Later paints take the incremental branch and redraw only two cells, until showNotify
            // clears this flag.
            layoutDone = true;
        } else {
            // The incremental path does not clear the keypad area. It relies on each key image
            // covering the pixels of the image drawn there before.
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, fontId));
            g.setColor(0xffff00);
            // The previously selected cell goes back to its normal image, the down image for a
            // spacer and the up image for any key.
            g.drawImage(layout[previousSelected][0].equals("[?]") ?
                keyDownImage : keyUpImage, marginLeft + previousSelected % columns *
                    cellWidth + padding, headerHeight + previousSelected / columns *
                        rowHeight + padding, Graphics.TOP | Graphics.LEFT);
            if (!layout[previousSelected][0].equals("[?]")) {
                g.drawString(layout[previousSelected][1], marginLeft + previousSelected % columns *
                        cellWidth + cellWidth /
                        2, headerHeight + previousSelected / columns *
                        rowHeight + padding, Graphics.TOP | Graphics.HCENTER);
            }
            // The selected cell is drawn last, so its highlight wins when previousSelected equals
            // selected.
            g.drawImage(keyDownImage, marginLeft + selected % columns *
                    cellWidth + padding, headerHeight + selected / columns *
                    rowHeight + padding, Graphics.TOP | Graphics.LEFT);
            if (!layout[selected][0].equals("[?]")) {
                g.drawString(layout[selected][1], marginLeft + selected % columns
                        * cellWidth + cellWidth / 2, headerHeight + selected /
                        columns * rowHeight + padding, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Returns an array of all key names.
     *
     * @return the key tokens, without the trailing spacer
     */
    public static String[] keyNames() {
        // The length is one less than keyTable, so the spacer entry, which must stay last in the
        // table, is left out.
        String[] temp =
                new String[keyTable.length - 1];
        // Skip the last one ([?])
        for (int i = 0; i < temp.length; i++) {
            // Only the bracketed token is returned, which is the form the layout strings use.
            temp[i] = new String(keyTable[i][0]);
        }
        return temp;
    }

    /**
     * Make us the active display
     */
    public void show() {
        // Remember who had focus before
        prev = display.getCurrent() == null
                ? this : display.getCurrent();
        // Make us active
        display.setCurrent(this);
    }

    /**
     * Response for most commands
     * @param c the command invoked
     * @param d the displayable it came from
     */
    public void commandAction(Command c, Displayable d) {
        // If busy, forget about it
        if (busy) {
            // A second request while a timer task is pending would overwrite the static pendingOp,
            // so it is dropped.
            return;
        }
        if (c == cmdEqual) {
            // The next digit or point replaces the display instead of appending to the result.
            newInput = true;
            busy = true;
            scheduleEvaluation('E');
        } else if (c == cmdSel) {
            newInput = true;
            busy = true;
            scheduleEvaluation('N');
        }
        // Repaints at once, so the wait notice shows before the timer task runs.
        this.repaint();
    }

    /**
     * Executes the selected key; 'E' evaluates the
     * pending operations, any other value applies the key
     *
     * @param c 'E' for equals, 'N' for the selected key
     */
    private void evaluate(char c) {
        // Operators that bind tighter than + and -. When one of them follows a pending + or -, the
        // sum is set aside in holdOperand instead of being computed.
        String functionKeys = "[X][/][^y][nCr][nPr][n!r]";
        // Pressing + or -, or equals, after a tighter operator folds that operator's result back
        // into the held sum.
        String lowerKeys = "[+][--]";
        // First do simple operators
        if (precedenceKeys.indexOf(layout[selected][0]) > -1
                || c == 'E') {
            // First key
            if (highPrecedenceOperator.equals("")) {
                // The first operator of a chain just takes the displayed number as its left
                // operand.
                newOperand = new
                        BigDecimalMath(displayText.toString());
            }
            // Simple ones
            else if (highPrecedenceOperator.equals("[+]")) {
                // Trace for 2 + 3 X 4 =: at X, holdOperand becomes 2, the low operator becomes [+]
                // and newOperand becomes 3. At equals, the [X] branch gives 12, then 2 + 12 = 14.
                if (functionKeys.indexOf(layout[selected][0]) > -1) {
                    holdOperand = new BigDecimalMath(newOperand);
                    lowPrecedenceOperator = highPrecedenceOperator;
                    newOperand = new BigDecimalMath(displayText.toString());
                } else {
                    // With no tighter operator following, + is applied at once, left to right.
                    // Example: 2 + 3 + gives newOperand 5.
                    newOperand.add(new BigDecimalMath(displayText.toString()));
                }
            } else if (highPrecedenceOperator.equals("[--]")) {
                if (functionKeys.indexOf(layout[selected][0]) > -1) {
                    holdOperand = new BigDecimalMath(newOperand);
                    lowPrecedenceOperator = highPrecedenceOperator;
                    newOperand = new BigDecimalMath(displayText.toString());
                } else {
                    newOperand.subtract(new BigDecimalMath(displayText.toString()));
                }
            } // Then ones that must
            // have their own cache
            else if (highPrecedenceOperator.equals("[X]")) {
                // Multiplies the left operand by the display. The fold below then runs only for +
                // or -, or equals, and only when a lower operator is held.
                newOperand.multiply(new
                        BigDecimalMath(displayText.toString()));
                // For 2 + 3 X 4 X 5, the second X is not a lower key, so 12 stays in newOperand
                // and multiplies by 5 at the next step. At equals, 2 + 60 gives 62.
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else if (lowPrecedenceOperator.equals("[--]")) {
                        holdOperand.subtract(newOperand);
                    }
                    // The folded sum becomes the new left operand. lowPrecedenceOperator is left
                    // as it is and is next overwritten when + or - is followed by a tighter
                    // operator.
                    newOperand = new BigDecimalMath(holdOperand);
                }
            } else if (highPrecedenceOperator.equals("[/]")) {
                newOperand.divide(new
                        BigDecimalMath(displayText.toString()));
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else {
                        holdOperand.subtract(newOperand);
                    }
                    newOperand = new BigDecimalMath(holdOperand);
                }
            } else if (highPrecedenceOperator.equals("[^y]")) {
                // The exponent must be a whole number. A display holding a decimal point makes the
                // result the "Err" value instead of calling powerLong, and so does one that toLong
                // cannot read, such as "Err".
                if (displayText.toString().indexOf(".") != -1) {
                    newOperand = new BigDecimalMath("Err");
                } else {
                    try {
                        // The displayed exponent is read as a long and passed to powerLong, with
                        // newOperand as the base.
                        newOperand = newOperand.powerLong(new BigDecimalMath(displayText.toString()).toLong());
                    } catch (NumberFormatException e) {
                        newOperand = new BigDecimalMath("Err");
                    }
                }
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else {
                        holdOperand.subtract(newOperand);
                    }
                    newOperand = new BigDecimalMath(holdOperand);
                }
            } else if (highPrecedenceOperator.equals("[nCr]")) {
                // The pending left operand is n and the display is r in the call to combinations.
                newOperand = newOperand.combinations(new BigDecimalMath(displayText.toString()));
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else {
                        holdOperand.subtract(newOperand);
                    }
                    newOperand = new BigDecimalMath(holdOperand);
                }
            } else if (highPrecedenceOperator.equals("[nPr]")) {
                // The argument to factorialQuotient is n minus r, computed on a new BigDecimalMath
                // built from newOperand. Example: n = 5 and r = 2 pass 3.
                newOperand = newOperand.factorialQuotient(new BigDecimalMath(newOperand).subtract(new BigDecimalMath(displayText.toString())));
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else {
                        holdOperand.subtract(newOperand);
                    }
                    newOperand = new BigDecimalMath(holdOperand);
                }
            } else if (highPrecedenceOperator.equals("[n!r]")) {
                // The pending left operand and the display are combined through multiFactorial,
                // with the display as the argument.
                newOperand = newOperand.multiFactorial(new BigDecimalMath(displayText.toString()));
                if ((lowerKeys.indexOf(layout[selected][0]) > -1
                        || c == 'E') && !lowPrecedenceOperator.equals("")) {
                    if (lowPrecedenceOperator.equals("[+]")) {
                        holdOperand.add(newOperand);
                    } else {
                        holdOperand.subtract(newOperand);
                    }
                    newOperand = new BigDecimalMath(holdOperand);
                }
            }
            // The pressed operator becomes pending and shows on the status line. For an equals
            // evaluation the reset block at the end clears it again.
            highPrecedenceOperator = layout[selected][0];
        } else if (layout[selected][0].equals("[Neg]")) {
            // Toggles the sign. A leading minus is removed, and otherwise one is inserted at the
            // front.
            if (displayText.toString().startsWith("-")) {
                displayText.deleteCharAt(0);
            } else {
                // This is a substring test on the display followed by "|". "Err", "0", "0." and an
                // empty display (since "|" alone is found) get no minus, and so do fragments such
                // as "r" or ".".
                if ("Err|0|0.|".indexOf(displayText.toString() + "|") == -1) {
                    displayText.insert(0, "-");
                }
            }
        } else if (layout[selected][0].equals("[Sin]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // In DEG mode the angle is converted to radians before the function, because sin, cos
            // and tan here take radians.
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            displayText = new StringBuffer(t1.sin().format('F'));
        } else if (layout[selected][0].equals("[Csc]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            // Cosecant is the sine's reciprocal through invert. Sec and Cot below use cos and tan
            // in the same way.
            displayText = new StringBuffer(t1.sin().invert().format('F'));
        } else if (layout[selected][0].equals("[Cos]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            displayText = new StringBuffer(t1.cos().format('F'));
        } else if (layout[selected][0].equals("[Sec]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            displayText = new StringBuffer(t1.cos().invert().format('F'));
        } else if (layout[selected][0].equals("[Tan]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            displayText = new StringBuffer(t1.tan().format('F'));
        } else if (layout[selected][0].equals("[Cot]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("DEG")) {
                t1 = new BigDecimalMath(t1.toRadians());
            }
            displayText = new StringBuffer(t1.tan().invert().format('F'));
        } else if (layout[selected][0].equals("[ASin]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            BigDecimalMath t2 = new BigDecimalMath(t1.arcsin());
            // Inverse functions convert their result instead of their input, so in DEG mode the
            // answer is in degrees.
            if (angleMode.equals("DEG")) {
                t2 = new BigDecimalMath(t2.toDegrees());
            }
            displayText = new StringBuffer(t2.format('F'));
        } else if (layout[selected][0].equals("[ACos]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            BigDecimalMath t2 = new BigDecimalMath(t1.arccos());
            if (angleMode.equals("DEG")) {
                t2 = new BigDecimalMath(t2.toDegrees());
            }
            displayText = new StringBuffer(t2.format('F'));
        } else if (layout[selected][0].equals("[ATan]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            BigDecimalMath t2 = new BigDecimalMath(t1.arctan());
            if (angleMode.equals("DEG")) {
                t2 = new BigDecimalMath(t2.toDegrees());
            }
            displayText = new StringBuffer(t2.format('F'));
        } else if (layout[selected][0].equals("[ASinh]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // Hyperbolic functions ignore angleMode, because their argument is not an angle.
            displayText = new StringBuffer(t1.arcsinh().format('F'));
        } else if (layout[selected][0].equals("[ATanh]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.arctanh().format('F'));
        } else if (layout[selected][0].equals("[Sinh]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.sinh().format('F'));
        } else if (layout[selected][0].equals("[Cosh]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.cosh().format('F'));
        } else if (layout[selected][0].equals("[Tanh]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.tanh().format('F'));
        } else if (layout[selected][0].equals("[Coth]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.tanh().invert().format('F'));
        } else if (layout[selected][0].equals("[K]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // Scales by 1024. M and G below use 1048576 and 1073741824, which are 1024 squared and
            // 1024 cubed.
            displayText = new StringBuffer(t1.multiplyLong(1024).format('F'));
        } else if (layout[selected][0].equals("[M]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.multiplyLong(1048576).format('F'));
        } else if (layout[selected][0].equals("[G]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.multiplyLong(1073741824).format('F'));
        } else if (layout[selected][0].equals("[Mill]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // The constant uses the same " E" exponent form that the Exp key types into the
            // display.
            displayText = new StringBuffer(t1.multiply(new BigDecimalMath("1 E-3")).format('F'));
        } else if (layout[selected][0].equals("[Mic]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.multiply(new BigDecimalMath("1 E-6")).format('F'));
        } else if (layout[selected][0].equals("[Log]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // Log and Ln differ only in the argument passed to lnWithTable: 10 for Log, -1 for Ln.
            displayText = new StringBuffer(t1.lnWithTable(10).format('F'));
        } else if (layout[selected][0].equals("[Ln]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.lnWithTable(-1).format('F'));
        } else if (layout[selected][0].equals("[e]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // Unlike the other functions, the result of exp is shown in E format.
            displayText = new StringBuffer(t1.exp().format('E'));
        } else if (layout[selected][0].equals("[Pi]")) {
            BigDecimalMath t1 = new BigDecimalMath();
            // The display is ignored, and pi replaces it.
            displayText = new StringBuffer(t1.pi().format('F'));
        } else if (layout[selected][0].equals("[Sqrt]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.sqrt().format('F'));
        } else if (layout[selected][0].equals("[Inv]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.invert().format('F'));
        } else if (layout[selected][0].equals("[^2]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.powerLong(2).format('F'));
        } else if (layout[selected][0].equals("[^3]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.powerLong(3).format('F'));
        } else if (layout[selected][0].equals("[D-R]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // Converts only when the mode is DEG, and then switches the mode to RAD. In RAD mode
            // the key changes nothing. R-D below mirrors this.
            if (angleMode.equals("DEG")) {
                angleMode = new String("RAD");
                displayText = new StringBuffer(t1.toRadians());
            }
        } else if (layout[selected][0].equals("[R-D]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            if (angleMode.equals("RAD")) {
                angleMode = new String("DEG");
                displayText = new StringBuffer(t1.toDegrees());
            }
        } else if (layout[selected][0].equals("[Deg]")) {
            // Switches the mode only. The displayed number is not converted.
            angleMode = new String("DEG");
        } else if (layout[selected][0].equals("[Rad]")) {
            angleMode = new String("RAD");
        } else if (layout[selected][0].equals("[F-E]")) {
            BigDecimalMath t0 = new BigDecimalMath(displayText.toString());
            // The presence of " E" decides the direction. An E-format display is rewritten in F
            // format, and any other display in E format.
            if (displayText.toString().indexOf(" E") != -1) {
                displayText = new StringBuffer(t0.format('F'));
            } else {
                displayText = new StringBuffer(t0.format('E'));
            }
        } else if (layout[selected][0].equals("[n!]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            // n! is computed from the display through productRange(1, 1).
            displayText = new StringBuffer(t1.productRange(1, 1).format('F'));
        } else if (layout[selected][0].equals("[C]")) {
            // Clear drops both pending operators and both operands. CE below resets only the
            // display, so a pending chain survives it.
            highPrecedenceOperator = "";
            lowPrecedenceOperator = "";
            newOperand = new BigDecimalMath();
            holdOperand = new BigDecimalMath();
            displayText = new StringBuffer("0");
        } else if (layout[selected][0].equals("[CE]")) {
            displayText = new StringBuffer("0");
        } else if (layout[selected][0].equals("[%]")) {
            BigDecimalMath t1 = new BigDecimalMath(displayText.toString());
            displayText = new StringBuffer(t1.divideByHundred().format('F'));
        } else if (layout[selected][0].equals("[=]")) {
            // Runs the whole equals path inside this call, including the final block that shows
            // the result and resets the operators. The outer call then only updates
            // previousSelected and busy.
            evaluate('E');
        } else if (layout[selected][0].equals("[M+]")) {
            // Memory is changed in place. Its being nonzero puts "M" on the status line.
            memory.add(new BigDecimalMath(displayText.toString()));
        } else if (layout[selected][0].equals("[M-]")) {
            memory.subtract(new BigDecimalMath(displayText.toString()));
        } else if (layout[selected][0].equals("[MR]")) {
            displayText = new StringBuffer(memory.format('F'));
        } else if (layout[selected][0].equals("[MC]")) {
            // A fresh BigDecimalMath replaces the memory, so the status line drops its M mark.
            memory = new BigDecimalMath();
        } else if (layout[selected][0].equals("[Exp]")) {
            // Keeps the next digits appending, so they become the exponent. Example: "12" then Exp
            // then 3 gives "12 E3", within the precision length limit.
            newInput = false;
            int index = displayText.toString().indexOf("E");
            if (index != -1) {
                // Pressing again removes the exponent together with the space before "E". For
                // example "12 E-3" becomes "12". On "Err" it clears the display.
                displayText = new StringBuffer(displayText.toString().substring(0,
                                Math.max(0, index - 1)));
            } else {
                // Adds the exponent marker. A second press takes the other branch and removes it.
                displayText.append(" E");
            }
        } else if (layout[selected][0].equals("[-Exp]")) {
            newInput = false;
            int index = displayText.toString().indexOf("E");
            if (index != -1) {
                displayText = new StringBuffer(displayText.toString().substring(0,
                                Math.max(0, index - 1)));
            } else {
                // The same as Exp, but it starts a negative exponent. Example: "12 E-" then 3
                // gives "12 E-3".
                displayText.append(" E-");
            }
        } else if (layout[selected][0].equals("[BS]")) {
            // Keeps editing in place, so digits typed after a backspace append to what remains.
            newInput = false;
            // Backspace on an empty display does nothing, and on "Err" clears it.
            if (displayText.toString().equals("Err")) {
                displayText = new StringBuffer();
            } else if (displayText.length() > 0) {
                displayText.deleteCharAt(displayText.
                        length() - 1);
            }
        } else if (layout[selected][0].equals("[Menu]")) {
            new MainMenu();
        } else if (layout[selected][0].equals("[?]")) {
        }
        // Operator keys keep the previous selection
        if (precedenceKeys.indexOf(layout[selected][0]) <= -1 && c != 'E') {
            previousSelected = selected;
        }
        // Unlock input
        busy = false;
        // An equals press shows the result and resets the operators
        if (c == 'E') {
            // Equals ends the chain: the folded result is shown and every pending value is
            // cleared, so the next operator starts from the display.
            highPrecedenceOperator = "";
            // Put the result on the display line
            displayText = new StringBuffer(newOperand.format('F'));
            previousSelected = selected;
            highPrecedenceOperator = "";
            lowPrecedenceOperator = "";
            newOperand = new BigDecimalMath();
            holdOperand = new BigDecimalMath();
        }
    }

    /**
     * Handles number, function, and navigation key inputs
     */
    protected void keyPressed(int keyCode) {
        // Ignores every key while an evaluation is pending, including digits and navigation.
        if (busy) {
            return;
        }
        switch (keyCode) {
            // The pound key builds a canvas for the next skin number, 0 through 4 in turn. Display
            // text, memory and pending operators are static, so they carry over to the new canvas.
            case (KEY_POUND):
                // Switch to the next skin
                System.gc();
                // The new canvas replaces MCal.calculator, which the timer task uses when it runs.
                MCal.calculator =
                        new CalculatorCanvas(
                        (skin + 1) % 5);
                MCal.calculator.show();
                break;
            case (KEY_STAR):
                // The star key serves as the decimal point.
                if (newInput) {
                    // A point starts a new number as "0.". Otherwise a point is added only if
                    // there is none yet, nor an exponent, and the length is below precision.
                    displayText = new StringBuffer("0.");
                    newInput = false;
                } else {
                    // Limit the input to the display precision
                    if ((displayText.toString().indexOf(".") < 0)
                            && (displayText.toString().indexOf("E") < 0)
                            && (displayText.toString().length() < BigDecimalMath.precision)) {
                        displayText.append(".");
                    }
                }
                break;
            case (KEY_NUM0):
            case (KEY_NUM1):
            case (KEY_NUM2):
            case (KEY_NUM3):
            case (KEY_NUM4):
            case (KEY_NUM5):
            case (KEY_NUM6):
            case (KEY_NUM7):
            case (KEY_NUM8):
            case (KEY_NUM9):
                // A digit after an operator or a result starts a new number, using the key's
                // getKeyName text as the digit. Later digits append only while the display is
                // shorter than the precision.
                if (newInput) {
                    displayText = new StringBuffer(this.getKeyName(keyCode));
                    newInput = false;
                } else {
                    // Limit the input to the display precision
                    if (displayText.toString().length() < BigDecimalMath.precision) {
                        displayText.append(this.getKeyName(keyCode));
                    }
                }
                break;
            default:
                // Any key other than pound, star or a digit is read as a game action, either to
                // move the selection or, with FIRE, to apply the key under it.
                switch (this.getGameAction(keyCode)) {
                    case UP:
                        onX = false;
                        // Moves up one row unless the cell is already in the top row or the target
                        // is a spacer. Example: with 4 columns, cell 5 moves to cell 1.
                        if (selected / columns > 0 && !instance.layout[selected -
                                columns][0].equals("[?]")) {
                            previousSelected = selected;
                            selected -= columns;
                        }
                        break;
                    case DOWN:
                        onX = false;
                        // Moves down unless the cell is in the last row. Padding spacers at the
                        // end of the last row block moves onto them.
                        if (selected / columns < rowCount - 1
                                && !instance.layout[selected + columns][0].equals("[?]")) {
                            previousSelected = selected;
                            selected += columns;
                        }
                        break;
                    // Right arrow
                    case RIGHT:
                        onX = true;
                        // Indexes are linear, so right from the last cell of a row goes to the
                        // first cell of the next row. Example: with 4 columns, cell 3 moves to
                        // cell 4.
                        if (selected < keyCount - 1 && !instance.layout[selected +
                                1][0].equals("[?]")) {
                            previousSelected = selected;
                            selected++;
                        }
                        break;
                    //Left arrow
                    case LEFT:
                        onX = true;
                        // Left from the first cell of a row wraps to the end of the row above,
                        // unless that cell is a spacer.
                        if (selected > 0 && !instance.layout[selected -
                                1][0].equals("[?]")) {
                            previousSelected = selected;
                            selected--;
                        }
                        break;
                    // Applies the selected key, as the select command does. newInput makes the
                    // next digit start a new number.
                    case FIRE:
                        newInput = true;
                        busy = true;
                        scheduleEvaluation('N');
                        break;
                    default:
                }
                break;
        }
        // After a move, the incremental paint redraws only the old and the new selected cell.
        // After FIRE it shows the wait notice.
        this.repaint();
    }

    /**
     * Create the Thread for evaluation
     * @param c the key mode passed to evaluate
     */
    private void scheduleEvaluation(
            char c) {
        // Kept in a static field, not in the task, so the task reads whichever mode was stored
        // last.
        pendingOp = c;
        // The evaluation runs on the timer's thread, not on the event thread that called
        // keyPressed or commandAction.
        // busy holds a new evaluation off until the last one has run, so its timer and thread are
        // ended first.
        if (timer != null) {
            // Cancels the timer of the previous evaluation, ending its thread. The previous task
            // has already run, because busy stayed set until evaluate cleared it.
            timer.cancel();
        }
        // A new Timer is created for each evaluation, and the task is scheduled to run 5
        // milliseconds after this call.
        timer = new Timer();
        // Run the evaluation on a timer thread after a short delay
        timer.schedule(new EvaluationTask(this), 5);
    }

    /**
     * Evaluates the pending key on a timer thread
     * and repaints the current screen
      */
    static class EvaluationTask extends TimerTask {
        private final CalculatorCanvas outer;

        EvaluationTask(
                CalculatorCanvas o) {
            // Stores the canvas that scheduled the task.
            outer = o;
        }

        public void run() {
            // The task acts on MCal.calculator, the canvas shown when it runs, and reads the
            // static pendingOp rather than a value captured at scheduling time.
            MCal.calculator.evaluate(pendingOp);
            // evaluate clears busy before this repaint, so the repaint removes the wait notice and
            // shows the new display.
            MCal.calculator.repaint();
        }
    }
}
