package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TextRenderer extends IndexedSource {
    void drawText(Graphics graphics, String text, int x, int y, int width, int fontHeight);
}
