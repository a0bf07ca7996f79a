package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An IndexedSource that can also draw a string.
 */
public interface TextRenderer extends IndexedSource {
    void draw(Graphics graphics, String text, int x, int y, int width, int fontHeight);

    // The font's measures under the names the list screens use (IndexedSource
    // has them as size and indexOf).
    int getHeight();

    int getStringWidth(String text);
}
