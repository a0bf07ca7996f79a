/*
 * Draws a filled rectangle with a border whose thickness is kept in the inherited flags field.
 * onLayout swaps both colors and onReset restores the constructor's colors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FramedRect extends Handler {

	public int fillColor;
	private int defaultFillColor;

	public int borderColor;
	private int defaultBorderColor;

	public FramedRect(int fillColor, int borderColor, int strokeWidth) {
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.flags = strokeWidth;
		this.defaultFillColor = fillColor;
		this.defaultBorderColor = borderColor;
	}

	public final void onLayout(int fillColor, int borderColor) {
		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}

	public final void onReset() {
		fillColor = defaultFillColor;
		borderColor = defaultBorderColor;
	}

	public final void draw(int x, int y, int width, int height, Graphics g) {
		g.setColor(fillColor);
		// The fill is one pixel larger because drawRect covers width+1 by height+1 pixels.
		g.fillRect(x, y, width + 1, height + 1);
		g.setColor(borderColor);

		g.drawRect(x, y, width, height);

		if (flags > 1) {
			// Each extra stroke is inset by i, so a width of 3 draws insets 2 and 1 inside the
			// outer frame.
			for (int i = flags - 1; i > 0; --i) {
				g.drawRect(x + i, y + i, width - 2 * i, height - 2 * i);
			}
		}
	}
}
