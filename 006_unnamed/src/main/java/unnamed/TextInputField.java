/*
 * Text field that shows its value inline, as asterisks under the PASSWORD constraint. A numeric
 * field is edited directly with digit keys; any other field is edited in a native TextBox opened
 * on demand. handleKey picks between these paths. showTextBox remembers the return screen, and
 * commandAction copies the TextBox result back through setText2. actualText holds the unmasked
 * value while text holds what is displayed, and setText2 keeps both and the TextBox in step.
 * layoutText records the natural text size in prefWidth and prefHeight, which place the caret.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextInputField extends TextLabel implements CommandListener {

	public String title;

	/**
	 * Set when the constraints include PASSWORD; the display then switches to asterisks and the
	 * real value is stored in actualText.
	 */
	private boolean masked;

	/**
	 * Native editor, created on first use and reused afterwards.
	 */
	private TextBox textBox;

	/**
	 * Passed to the TextBox as its maximum size, and limits digit entry in numeric mode.
	 */
	private int maxSize;

	private int constraints;

	private char caretChar = '|';

	private boolean showCaret;

	/**
	 * Natural text size from the last layout, before the minimum sizes are applied; the caret is
	 * placed from these values.
	 */
	private int prefWidth;

	private int prefHeight;

	/**
	 * Constructs an input field with a label, initial text, size, constraints
	 * and style.
	 * 
	 * @param label
	 *            the label, or null for the default title
	 * @param text
	 *            the initial text
	 * @param maxSize
	 *            the maximum size
	 * @param constraints
	 *            the text box constraints flags
	 * @param style
	 *            the style
	 */
	public TextInputField(String label, String text, int maxSize,
			int constraints, Component style) {
		super(label, text, 3, style);
		this.constraints = constraints;
		this.maxSize = maxSize;
		if(label != null)
			title = label;
		else
			title = "Input";
		if((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
			masked = true;
			// Only masked fields call setText2 here, so the initial text goes into actualText and
			// is shown as asterisks.
			setText2(text);
		}
		if((constraints & TextField.NUMERIC) == TextField.NUMERIC)
			numericOnly = true;
	}

	public final void setText2(String text) {
		if(masked) {
			// The real value is kept before text is replaced by an asterisk string of the same
			// length.
			actualText = text;
			// mask the new text
			if(text != null) {
				int length = text.length();
				StringBuffer buffer = new StringBuffer(length);
				for(int i = 0; i < length; i++)
					buffer.append('*');
				text = buffer.toString();
			}
		}
		setText(text);
		// An existing TextBox always receives the real value, never the asterisks.
		if(textBox != null) {
			if(masked)
				textBox.setString(actualText);
			else
				textBox.setString(text);
		}
	}

	public final void drawText(int x, int y, int left, int right,
			Graphics graphics) {
		if(!focused) {
			super.drawText(x, y, left, right, graphics);
			return;
		}
		super.drawText(x, y, left, right, graphics);
		if(showCaret && focused) {
			if(text == null) {
				graphics.setFont(font);
				graphics.setColor(color);
			}
			// For multi-line text the caret moves to the last line: with prefHeight 36 and a
			// 12-pixel font, y grows by 24.
			if(prefHeight > 0)
				// move the caret down to the bottom of the text
				y += prefHeight - font.getHeight();
			if(centered) {
				// When centered, the caret goes half the text width right of the area's midpoint,
				// plus 2 pixels.
				x = left + (right - left) / 2 + prefWidth / 2 + 2;
				graphics.drawChar(caretChar, x, y,
						Graphics.TOP | Graphics.LEFT);
			} else if(rightAligned)
				graphics.drawChar(caretChar, right, y, Graphics.TOP
						| Graphics.RIGHT);
			else {
				// When left-aligned, the caret goes just past the text's natural width, plus 2
				// pixels.
				x += prefWidth + 2;
				graphics.drawChar(caretChar, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final void layoutText(int width, int height) {
		super.layoutText(width, height);
		if(font == null)
			font = Font.getDefaultFont();
		// The natural size is saved before the minimum sizes are applied, so the caret follows the
		// text and not the enlarged box.
		prefWidth = this.contentWidth;
		prefHeight = this.contentHeight;
		if(this.contentWidth < minWidth)
			this.contentWidth = minWidth;
		// A height below minHeight is raised to it; otherwise a height under one font line is
		// raised to the font height and prefHeight follows, so 0 becomes 12 with a 12-pixel font.
		if(this.contentHeight < minHeight)
			this.contentHeight = minHeight;
		else if(this.contentHeight < font.getHeight()) {
			this.contentHeight = font.getHeight();
			prefHeight = this.contentHeight;
		}
	}

	public final void applyStyle(Component state) {
		super.applyStyle(state);
	}

	private boolean numericOnly;

    private String actualText;

    public synchronized boolean handleKey(int keycode, int type) {
		// these actions are only accepted from the matching number keys
		if((type == 1 && keycode != 50)
				|| (type == 6 && keycode != 56)
				|| (type == 2 && keycode != 52)
				|| (type == 5 && keycode != 54))
			return false;
		if(numericOnly) {
			String current = masked ? actualText : text;
			int len = current == null ? 0 : current.length();
			// Keycodes 48 to 57 append their digit while the length is below maxSize, so "12" with
			// keycode 51 becomes "123".
			if(len < maxSize && keycode >= 48 && keycode <= 57) {
				setText2((current == null ? "" : current) + (keycode - 48));
				return true;
			} else if(len > 0 && (keycode == -8 || type == 2)) {
				setText2(current.substring(0, len - 1));
				return true;
			} else
				return false;
		} else if((keycode >= 48 && keycode <= 57)
				|| keycode == -8 || type == 8) {
			// Other fields open the TextBox for a digit, keycode -8 or type 8, so the typing
			// happens in the native editor.
			showTextBox();
			return true;
		}
		return false;
	}

	private void showTextBox() {
		if(textBox == null)
			// create the text box on demand
			createTextBox();
		// Remembers the screen to return to: Theme.currentScreen when set, else any earlier value,
		// else this widget's own screen.
		if (Theme.currentScreen != null)
			previous = Theme.currentScreen;
		else if(previous == null)
			previous = getScreen();
		Screen3.getDisplay().setCurrent(textBox);
	}

	private void createTextBox() {
		// A masked field seeds the editor with the real value, so the user edits that and not the
		// asterisks.
		textBox = new TextBox(title, masked ? actualText : super.text, maxSize, constraints);
		textBox.addCommand(Theme.okCommand);
		textBox.addCommand(Theme.cancelCommand);
		textBox.setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		// Cancel puts the stored value back into the editor, so the next opening shows it instead
		// of the abandoned edit.
		if(command == Theme.cancelCommand)
			textBox.setString(masked ? actualText : text); // keep old text
		else {
			// OK stores the edited string through setText2, which masks it again when needed, and
			// commits only when the return screen is an ItemList.
			setText2(textBox.getString());
			if(previous instanceof ItemList)
				commitInput();
		}
		Screen3.getDisplay().setCurrent(AbstractScreen.getMainScreen());
	}
}
