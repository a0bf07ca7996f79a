/*
 * Draws one string in a font and color taken from the style, shifted horizontally by scrollX.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel3 extends Component2 {
	
	private String label;
	private Font font;
	private int color;
	private int scrollX;
	
	public final void layoutText(int width, int height) {
		// Falls back to a small, plain, proportional font when no style has set one.
		if(font == null)
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		font.stringWidth(label);
		this.contentWidth = width;
		this.contentHeight = font.getHeight();
		// drawText subtracts scrollX, so starting at -width places the string width pixels right
		// of x, at the right edge of the content area.
		scrollX = -width;
	}
	
	public final void drawText(int x, int y, int left, int right, Graphics graphics) {
		x -= this.scrollX;
		graphics.setColor(color);
		graphics.setFont(font);
		graphics.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
	}
	
	public final void applyStyle(Component state) {
		// The font and color come from the style's font and state values.
		font = state.font;
		color = state.state;
		super.applyStyle(state);
	}
}
