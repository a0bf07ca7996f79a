package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The background of a style: a rounded rectangle filled with one colour and
 * framed with a line of another colour and the given thickness.
 */
public final class RoundedFrame extends Handler {

    private final int fillColor;
    private final int arcWidth;
    private final int arcHeight;
    private final int borderColor;

    public RoundedFrame(int fillColor, int arcWidth, int arcHeight, int borderColor, int thickness) {
        this.fillColor = fillColor;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        this.borderColor = borderColor;
        this.flags = thickness;
    }

    public final void draw(int x, int y, int w, int h, Graphics graphics) {
        graphics.setColor(fillColor);
        graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
        graphics.setColor(borderColor);
        for (int i = 0; i < flags; i++) {
            graphics.drawRoundRect(x + i, y + i, w - 2 * i, h - 2 * i, arcWidth, arcHeight);
        }
    }
}
