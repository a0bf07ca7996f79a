/*
 * Shows a labelled text value inside a rounded box, with an optional hint line, and edits it in a
 * full-screen TextBox. Every constructor ends in the seven-argument one, which attaches a command
 * that opens the editor. handleKey queues that command on fire or on any digit, star or pound key.
 * The editor's OK command stores the new text, runs the validator and returns to the current
 * screen, while Cancel leaves the stored text untouched.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class EditableTextItem extends Widget {
    public String title;
    public String text;
    private String hint;
    /**
     * Passed to TextBox as its input constraints, not as a length; overloads without it pass 0,
     * which is TextField.ANY.
     */
    private final int maxSize;
    private final Callback validator;
    private Font font;

    /** An empty field (PasswordText). */
    public EditableTextItem() {
        this("", "", "");
    }

    public EditableTextItem(String label, String title, String text) {
        this(label, title, text, (Component) null);
    }

    public EditableTextItem(String label, String title, String text, Component component) {
        this(label, title, text, 0, component);
    }

    public EditableTextItem(String label, String title, String text, int maxSize) {
        this(label, title, text, (String) null, maxSize, (Callback) null, (Component) null);
    }

    public EditableTextItem(String label, String title, String text, int maxSize, Component component) {
        this(label, title, text, (String) null, maxSize, (Callback) null, component);
    }

    public EditableTextItem(String label, String title, String text, String hint, int maxSize, Component component) {
        this(label, title, text, hint, maxSize, (Callback) null, component);
    }

    public EditableTextItem(String label, String title, String text, String hint, int maxSize, Callback validator, Component component) {
        super(null, component);
        // Hint font: 0, 2 and 8 are Font.FACE_SYSTEM, STYLE_ITALIC and SIZE_SMALL.
        this.font = Font.getFont(0, 2, 8);
        this.title = title;
        this.text = text;
        this.hint = hint;
        this.maxSize = maxSize;
        this.validator = validator;
        super.setCommand(new ActionCommand(label, 4, 1) {
            private final EditableTextItem owner;

            {
                this.owner = EditableTextItem.this;
            }

            public final void run() {
                EditableTextItem.openEditor(this.owner);
            }
        });
    }

    /**
     * Example: title font 14, value font 16 and no hint give 14 + 4 + 16 + 4 = 38; a hint adds the
     * hint font's height.
     */
    public final int getItemHeight(int i) {
        int hintHeight = 0;
        if (this.hint != null) {
            hintHeight = this.font.getHeight();
        }
        return this.titleFont.getHeight() + 4 + this.valueFont.getHeight() + 4 + hintHeight;
    }

    public final int clampWidth(int i) {
        return i;
    }

    public final void paintItem(Graphics graphics, int i, boolean z) {
        String text;
        int text2 = Theme2.getText();
        int selection = Theme2.getSelection();
        int i2 = this.y + 2;
        int i3 = this.x + 1;
        int height = i2 + this.titleFont.getHeight();
        int itemWidth = clampWidth(i) - 3;
        // Box height is the item height minus the title, 5 pixels of padding and any hint line;
        // the 38-pixel example gives a 19-pixel box.
        int itemHeight = (((getItemHeight(i) - this.titleFont.getHeight()) - 2) - 3) - (this.hint != null ? this.font.getHeight() : 0);
        PaintUtils.getInstance().fillRoundedRect(graphics, i3, height, itemWidth, itemHeight, 3, -1426063361, text2);
        graphics.setColor(selection);
        PaintUtils.getInstance().drawBorder(graphics, i3 + 1, height + 1, itemWidth - 2, itemHeight - 2, 2);
        String str = this.title;
        paintTitleFocus(graphics, i);
        graphics.setColor(getTitleColor());
        if (str != null) {
            graphics.setFont(this.titleFont);
            graphics.drawString(PaintUtils.getInstance().ellipsize(str, itemWidth - 3, this.titleFont), i3 + 2, i2, 20);
        }
        String text3 = getText();
        graphics.setColor(getValueColor());
        if (text3 != null) {
            graphics.setFont(this.valueFont);
            graphics.drawString(PaintUtils.getInstance().ellipsize(text3, itemWidth - 3, this.valueFont), i3 + 4, height + 2, 20);
        }
        // The hint goes below the value line, in the extra row getItemHeight adds for it.
        if (!(this.hint == null || (text = this.hint) == null)) {
            graphics.setFont(this.font);
            graphics.drawString(PaintUtils.getInstance().ellipsize(text, itemWidth - 3, this.font), i3 + 2, height + this.valueFont.getHeight() + 2 + 2, 20);
        }
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns true only when the edit command was queued; disabled or unfocusable items and all
     * other keys return false.
     */
    public final boolean handleKey(int i) {
        if (this.disabled || !this.focusable) {
            return false;
        }
        boolean z = false;
        int gameAction = Screen3.getGameAction(i);
        // Game action 8 is Canvas.FIRE; key codes 48 to 57 are the digit keys, 35 is pound and 42
        // is star.
        if ((gameAction == 8 || i == 48 || i == 49 || i == 50 || i == 51 || i == 52 || i == 53 || i == 54 || i == 55 || i == 56 || i == 57 || i == 35 || i == 42) && super.getCommand() != null) {
            CommandDispatcher2.getInstance().enqueueCommand(super.getCommand());
            z = true;
        }
        return z;
    }

    private void showEditor() {
        // The box holds at most 255 characters; MIDP throws IllegalArgumentException if the
        // current text is longer or breaks the constraints.
        final TextBox textBox = new TextBox(this.title, this.text, 255, this.maxSize);
        textBox.addCommand(new ActionCommand(getStrings().ok, 4, 1) {
            private final TextBox box;
            private final EditableTextItem owner;

            {
                this.owner = EditableTextItem.this;
                this.box = textBox;
            }

            public final void run() {
                // Text is stored before the validator runs, so the validator sees the new value.
                EditableTextItem.setText(this.owner, this.box.getString());
                this.owner.hideEditor();
                if (EditableTextItem.getValidator(this.owner) != null) {
                    EditableTextItem.getValidator(this.owner).run();
                }
                // Reattaching the current screen takes the display back from the TextBox.
                Display display = Screen3.getDisplay();
                Screen3.getCurrentScreen().attach(display);
            }
        });
        textBox.addCommand(new ActionCommand(getStrings().cancel, 3, 1) {
            private final TextBox box;
            private final EditableTextItem owner;

            {
                this.owner = EditableTextItem.this;
                this.box = textBox;
            }

            public final void run() {
                // Cancel only resets the box's string to the stored text; the item's text stays as
                // it was.
                this.box.setString(EditableTextItem.getTextValue(this.owner));
                this.owner.hideEditor();
                Display display = Screen3.getDisplay();
                Screen3.getCurrentScreen().attach(display);
            }
        });
        textBox.setCommandListener(CommandDispatcher2.getInstance());
        textBox.setString(this.text);
        Display display = Screen3.getDisplay();
        display.setCurrent(textBox);
    }

    /**
     * Static helpers let the anonymous commands open the editor and read or set the item's text
     * and validator.
     */
    public static void openEditor(EditableTextItem item) {
        item.showEditor();
    }

    public static String setText(EditableTextItem item, String str) {
        item.text = str;
        return str;
    }

    public static Callback getValidator(EditableTextItem item) {
        return item.validator;
    }

    public static String getTextValue(EditableTextItem item) {
        return item.text;
    }
}
