package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The background of a style: a rounded rectangle filled with one colour.
 */
public final class RoundedBackground extends Handler {

    private final int color;
    private final int arcWidth;
    private final int arcHeight;

    public RoundedBackground(int color, int arcWidth, int arcHeight) {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public final void draw(int x, int y, int w, int h, Graphics graphics) {
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }
}
