package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The border painter of a style (Component.owner): paints the border of the
 * given thickness around the area.
 */
public abstract class Background extends Handler {

    public int thickness;

    public abstract void paintBorder(int x, int y, int w, int h, Graphics graphics);

    public final void draw(int x, int y, int w, int h, Graphics graphics) {
        paintBorder(x, y, w, h, graphics);
    }
}
