/*
 * Paints a rounded-rectangle border in one color. A thickness above one is drawn as nested
 * outlines, each one pixel further inward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RoundRectPainter extends Background {
    
    private final int color;
    private final int arcWidth;
    private final int arcHeight;
    
    public RoundRectPainter(int c, int u, int x, int y) {
        color = c;
        thickness = u;
        arcWidth = x;
        arcHeight = y;
    }
    
    // Draws the outline, then one inset outline per extra unit of thickness
    public final void paintBorder(int x, int y, int w, int h, Graphics graphics) {
        graphics.setColor(color);
        graphics.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
    
        if (thickness > 1) {
            for (int i = thickness - 1; i > 0; i--) {
                // For thickness 3 this draws offset 2 and then offset 1 after the outer ring at 0,
                // and every ring keeps the same arc size.
                graphics.drawRoundRect(x + i, y + i, w - 2 * i, h - 2 * i, arcWidth, arcHeight);
            }
        
        }
    }
}
