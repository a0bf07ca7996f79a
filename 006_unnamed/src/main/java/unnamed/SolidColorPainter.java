/*
 * Fills a rectangle with the current color, which onLayout overrides and onReset restores to the
 * value given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SolidColorPainter extends Handler
{
    public int color;
    private int defaultColor;

    public SolidColorPainter(int color)
    {
        defaultColor = color;
        this.color = defaultColor;
        defaultColor = color;
    }

    public final void onLayout(int newColor, int ignored)
    {
        color = newColor;
    }

    public final void onReset()
    {
        color = defaultColor;
    }

    public final void draw(int x, int y, int width, int height, Graphics g)
    {
        g.setColor(color);
        // One pixel is added to the width and height so the fill also covers the right and bottom
        // edges.
        g.fillRect(x, y, width + 1, height + 1);
    }
}
