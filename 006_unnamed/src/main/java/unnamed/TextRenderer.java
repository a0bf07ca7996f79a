package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TextRenderer extends IndexedSource {
    void draw(Graphics graphics, String text, int x, int y, int width, int fontHeight);
}
