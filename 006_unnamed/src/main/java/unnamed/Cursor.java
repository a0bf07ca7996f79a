package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The focus sprite a WidgetList draws over its focused item, centred on it.
 */
public final class Cursor {

    public final int width;
    public final int height;
    private final Image image;

    public Cursor(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
