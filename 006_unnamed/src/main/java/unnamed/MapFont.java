/*
 * Adapts a BitmapFont loaded from /mapfont.bmf to TextRenderer. getHeight and size both return its
 * line height, and indexOf, getStringWidth and measureText all return the measured text width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Referenced classes of package unnamed:
//            TextRenderer, BitmapFont

public final class MapFont implements TextRenderer {

	private static void loadFont() {
		font = BitmapFont.load("/mapfont.bmf");
	}

	private static void computeLineHeight() {
		lineHeight = font.lineHeight;
	}

	/**
	 * The font and line height are static, so each new MapFont reloads the file and replaces them
	 * for every instance.
	 */
	public MapFont() {
		loadFont();
		computeLineHeight();
	}

	public final int getHeight() {
		return lineHeight;
	}

	public final void draw(Graphics g, String text, int x, int y, int extra,
			int anchor) {
		font.drawText(g, text, x, y, anchor);
	}

	public final int size() {
		return lineHeight;
	}

	public final int indexOf(String text) {
		return measureText(text);
	}

	public final int getStringWidth(String text) {
		return measureText(text);
	}

	public final int measureText(String text) {
		return font.measureText(text);
	}

	private static BitmapFont font;

	private static int lineHeight;
}
