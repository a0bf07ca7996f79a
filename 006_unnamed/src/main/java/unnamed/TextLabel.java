/*
 * Draws a string in a style's colour and font, either as a single line or as lines wrapped to a
 * width. layoutText chooses between the two, fills lines only when wrapping, and sets contentWidth
 * and contentHeight. drawText uses lines when they are set. applyStyle supplies the colour and
 * font, and layoutText falls back to the default font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Component2 {
	public String text;

	public String[] lines;

	public int color;

	public Font font;

	public TextLabel(String name, String text, Component style) {
		this(name, text, 0, style);
	}

	public TextLabel(String name, String text, int flags, Component style) {
		super(name, 0, flags, style);
		this.text = text;
	}

	public final void setText(String text) {
		this.text = text;
		// Cached lines are cleared only for null; any other text keeps the old lines until the
		// next layoutText.
		if (text == null)
			lines = null;
		invalidate();
	}

	public void drawText(int x, int y, int left, int right, Graphics graphics) {
		if (text != null) {
			graphics.setFont(font);
			graphics.setColor(color);
			// The line pitch is the font height plus lineSpacing.
			int i = font.getHeight() + lineSpacing;
			int j = 0;
			if (centered)
				j = left + (right - left) / 2;
			int k = 0;
			if (lines != null) {
				for (k = 0; k < lines.length; k++) {
					// The anchors 24, 17 and 20 are RIGHT|TOP, HCENTER|TOP and LEFT|TOP.
					if (rightAligned)
						graphics.drawString(lines[k], right, y, 24);
					else if (centered)
						graphics.drawString(lines[k], j, y, 17);
					else
						graphics.drawString(lines[k], x, y, 20);
					// Only the first line starts at x; each later line starts at left, which
					// allows a first-line indent.
					x = left;
					y += i;
				}
			} else if (text != null) {
				if (rightAligned)
					graphics.drawString(text, right, y, 24);
				else if (centered)
					graphics.drawString(text, j, y, 17);
				else
					graphics.drawString(text, x, y, 20);
			}
		}
	}

	public void layoutText(int maxWidth, int maxHeight) {
		if ((text != null) && (font == null))
			font = Font.getDefaultFont();
		if (text == null) {
			contentWidth = 0;
			contentHeight = 0;
		} else {
			int i = font.getHeight();
			int j = font.stringWidth(text);
			if (j > maxWidth) {
				String[] wrapped = TextWrapper2.wrap(text, font, maxWidth, maxHeight);
				// The spacing after the last line is not counted: with 3 lines, a font height of
				// 12 and a spacing of 2, the height is 3*14-2 = 40.
				contentHeight = wrapped.length * (i + lineSpacing) - lineSpacing;
				int k = 0;
				for (int m = 0; m < wrapped.length; m++) {
					String str = wrapped[m];
					int n = font.stringWidth(str);
					if (n > k)
						k = n;
				}
				lines = wrapped;
				contentWidth = k;
			} else {
				lines = null;
				contentWidth = j;
				// This works out to just the font height.
				contentHeight = i + lineSpacing - lineSpacing;
			}
		}
	}

	public void applyStyle(Component style) {
		super.applyStyle(style);
		color = style.state;
		font = style.font;
	}
}
