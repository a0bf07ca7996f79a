/*
 * Wraps a MIDP Graphics so callers draw images, lines, text, rectangles and triangles through one
 * object. toAnchor turns the callers' anchor flags into a single vertical and horizontal Graphics
 * anchor. Text goes through an optional TextRenderer when one is set, and otherwise straight to
 * Graphics. Rectangle sizes follow a device flag from the shared PaintUtils settings, and
 * gradients and outlined fills are passed on to PaintUtils. The static fillTriangleClipped cuts
 * triangles at y = 0 before filling them, using interpolateEdge to find where edges cross that
 * line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsPainter {
    /**
     * Target of every drawing call. The constructor leaves it null, so it must be assigned before
     * any instance draw, clip or color method is used.
     */
    public Graphics graphics;
    private PaintUtils settings;
    /**
     * When non-null, every text method draws through it instead of Graphics.drawString, and
     * drawWrappedText then skips ellipsizing.
     */
    private TextRenderer textEffect;
    
    public GraphicsPainter() {
        settings = PaintUtils.getInstance();
    }
    
    public final void drawImage(final Sprite2 sprite, final int x, final int y, final int anchor) {
        graphics.drawImage((Image)sprite.getData(), x, y, toAnchor(anchor));
    }

    public final boolean isMirrored() {
        return false;
    }

    public final boolean isRotated() {
        return false;
    }
    
    public final void drawThickLine(final int x1, final int y1, final int x2, final int y2, final int width) {
        // Widths of 1 or less fall back to a plain one-pixel line.
        if (width > 1) {
            ThickLines.drawThickLine(graphics, x1, y1, x2, y2, width);
            return;
        }
        graphics.drawLine(x1, y1, x2, y2);
    }
    
    public final void drawText(final String label, final int x, final int y, final int anchor) {
        // Passing Integer.MAX_VALUE as the width means the text is never ellipsized on this path.
        drawWrappedText(label, x, y, Integer.MAX_VALUE, anchor);
    }
    
    private void drawWrappedText(final String text, final int x, final int y, final int maxWidth, final int anchor) {
        if (textEffect != null) {
            this.textEffect.draw(this.graphics, text, x, y, maxWidth, toAnchor(anchor));
            return;
        }
        String ellipsize = text;
        // Integer.MAX_VALUE stands for an unlimited width, so only a real limit cuts the text with
        // UnitFormatter.ellipsize in the current font.
        if (maxWidth != Integer.MAX_VALUE) {
            ellipsize = UnitFormatter.ellipsize(text, maxWidth, this.graphics.getFont());
        }
        this.graphics.drawString(ellipsize, x, y, toAnchor(anchor));
    }
    
    public final void drawOutlinedText(final String s, final int x, final int y, final int anchorFlags, final int color) {
        final int anchor = toAnchor(anchorFlags);
        // Eight copies at each one-pixel neighbour offset, drawn in the outline color, form a
        // ring. The caller's color is restored before the centre copy, so the text itself keeps
        // that color and the Graphics color is unchanged afterwards.
        final int previousColor = this.graphics.getColor();
        this.graphics.setColor(color);
        if (textEffect != null) {
            textEffect.draw(graphics, s, x - 1, y - 1, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x, y - 1, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x + 1, y - 1, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x - 1, y, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x + 1, y, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x - 1, y + 1, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x, y + 1, Integer.MAX_VALUE, anchor);
            textEffect.draw(graphics, s, x + 1, y + 1, Integer.MAX_VALUE, anchor);
            graphics.setColor(previousColor);
            textEffect.draw(graphics, s, x, y, Integer.MAX_VALUE, anchor);
            return;
        }
        graphics.drawString(s, x - 1, y - 1, anchor);
        graphics.drawString(s, x, y - 1, anchor);
        graphics.drawString(s, x + 1, y - 1, anchor);
        graphics.drawString(s, x - 1, y, anchor);
        graphics.drawString(s, x + 1, y, anchor);
        graphics.drawString(s, x - 1, y + 1, anchor);
        graphics.drawString(s, x, y + 1, anchor);
        graphics.drawString(s, x + 1, y + 1, anchor);
        graphics.setColor(previousColor);
        graphics.drawString(s, x, y, anchor);
    }
    
    public final void drawFrame(final int x, final int y, final int width, final int height) {
        final int originalWidth = width;
        final int originalHeight = height;
        int drawWidth = width;
        int drawHeight = height;
        // When the device flag is set, both sizes grow by one pixel; for example, a 10 by 5 frame
        // is drawn with drawRect(x, y, 11, 6).
        if (settings.isNokiaDevice()) {
            drawWidth = originalWidth + 1;
            drawHeight = originalHeight + 1;
        }
        this.graphics.drawRect(x, y, drawWidth, drawHeight);
    }
    
    public final void fillRectangle(final int x, final int y, final int width, final int height) {
        final int originalWidth = width;
        final int originalHeight = height;
        int drawWidth = width;
        int drawHeight = height;
        // Same one-pixel enlargement as drawFrame; for example, width 10 fills 11 pixels wide.
        if (settings.isNokiaDevice()) {
            drawWidth = originalWidth + 1;
            drawHeight = originalHeight + 1;
        }
        this.graphics.fillRect(x, y, drawWidth, drawHeight);
    }
    
    public final void drawShape(final int x, final int y, final int width, final int height, final int fromColor, final int toColor) {
        PaintUtils.getInstance().drawGradient(graphics, x, y, width, height, fromColor, toColor);
    }
    
    public final void fillShape(final int x, final int y, final int width, final int height, final int color) {
        // Passes the same color as both the fill and the outline color.
        PaintUtils.getInstance().fillAndOutline(graphics, x, y, width, height, color, color);
    }
    
    public final void fillTriangle(final int x, final int y, final int x2, final int y2, final int x3, final int y3) {
        this.graphics.fillTriangle(x, y, x2, y2, x3, y3);
    }
    
    /** MIDP's Graphics draws no polylines: the map draws its lines segment by segment. */
    public final boolean supportsPolyline() {
        return false;
    }

    /** MIDP's Graphics fills no polygons: the map fills its areas by triangles. */
    public final boolean supportsPolygonFill() {
        return false;
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }
    
    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }
    
    public final int getClipY() {
        return this.graphics.getClipY();
    }
    
    public final void setClipRect(final int x, final int y, final int width, final int height) {
        this.graphics.setClip(x, y, width, height);
    }
    
    public final void setColor(final int color) {
        this.graphics.setColor(color);
    }
    
    public final void setTextEffect(final IndexedSource opDrawer) {
        // Throws ClassCastException if the source isn't a TextRenderer. Null turns the effect off,
        // so text goes back to Graphics.drawString.
        textEffect = (TextRenderer)opDrawer;
    }

    public final boolean isFontFallback() {
        return settings.enabled;
    }

    public final boolean hasLargeFont() {
        return settings.visible;
    }
    
    public final void drawRgb(final int[] rgbData, final int offset, final int scanLength, final int x, final int y, final int width, final int height, final boolean processAlpha) {
        graphics.drawRGB(rgbData, offset, scanLength, x, y, width, height, processAlpha);
    }
    
    // Keeps one vertical and one horizontal anchor bit from the given flags.
    private static int toAnchor(final int flags) {
        // Priority follows the test order: TOP (16) over BOTTOM (32), VCENTER (2) and BASELINE
        // (64), then LEFT (4) over RIGHT (8) and HCENTER (1). For example, flags 0x35 give 16 | 4
        // = 20, and an axis with no bit set contributes 0.
        int anchor = 0;
        if ((flags & 0x10) == 16) anchor = 16;
        else if ((flags & 0x20) == 32) anchor = 32;
        else if ((flags & 0x2) == 2) anchor = 2;
        else if ((flags & 0x40) == 64) anchor = 64;
        if ((flags & 0x4) == 4) anchor |= 0x4;
        else if ((flags & 0x8) == 8) anchor |= 0x8;
        else if ((flags & 0x1) == 1) anchor |= 0x1;
        return anchor;
    }
    
    /**
     * Fills only the part of the triangle at y >= 0, moving vertices above the top edge to where
     * their edges cross y = 0.
     */
    public static void fillTriangleClipped(final Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        if (y1 < 0 || y2 < 0 || y3 < 0) {
            int negativeCount = 0;
            if (y1 < 0) ++negativeCount;
            if (y2 < 0) ++negativeCount;
            if (y3 < 0) ++negativeCount;
            // With one vertex above, the visible part is a quadrilateral. A triangle from the two
            // crossings to the next vertex is filled here, and the vertex is then moved to its
            // first crossing for the final fill. For example, (0,-10),(20,10),(-20,10) gives
            // crossings at x 10 and -10, filling (10,0),(-10,0),(-20,10) and then
            // (10,0),(20,10),(-20,10).
            if (negativeCount == 1) {
                if (y1 < 0) {
                    final int interpolateEdge = interpolateEdge(x1, y1, x2, y2, 0);
                    graphics.fillTriangle(interpolateEdge, 0, interpolateEdge(x1, y1, x3, y3, 0), 0, x3, y3);
                    x1 = interpolateEdge;
                    y1 = 0;
                }
                if (y2 < 0) {
                    final int interpolateEdge = interpolateEdge(x2, y2, x3, y3, 0);
                    graphics.fillTriangle(interpolateEdge, 0, interpolateEdge(x2, y2, x1, y1, 0), 0, x1, y1);
                    x2 = interpolateEdge;
                    y2 = 0;
                }
                if (y3 < 0) {
                    final int interpolateEdge = interpolateEdge(x3, y3, x1, y1, 0);
                    graphics.fillTriangle(interpolateEdge, 0, interpolateEdge(x3, y3, x2, y2, 0), 0, x2, y2);
                    x3 = interpolateEdge;
                    y3 = 0;
                }
            }
            else    if (negativeCount == 2) {
                if (y1 < 0 && y2 < 0) {
                    x1 = interpolateEdge(x1, y1, x3, y3, 0);
                    y1 = 0;
                    x2 = interpolateEdge(x2, y2, x3, y3, 0);
                    y2 = 0;
                }
                else if (y1 < 0 && y3 < 0) {
                    x1 = interpolateEdge(x1, y1, x2, y2, 0);
                    y1 = 0;
                    x3 = interpolateEdge(x3, y3, x2, y2, 0);
                    y3 = 0;
                }
                else if (y2 < 0 && y3 < 0) {
                    x2 = interpolateEdge(x2, y2, x1, y1, 0);
                    y2 = 0;
                    x3 = interpolateEdge(x3, y3, x1, y1, 0);
                    y3 = 0;
                }
            }
            else    if (negativeCount == 3) {
                return;
            }
        }
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
    
    // x at which the edge from (fromX, fromY) to (toX, toY) crosses the line y = atY
    private static int interpolateEdge(final int fromX, final int fromY, final int toX, final int toY, final int atY) {
        // Every call above pairs a vertex with y < 0 with one at y >= 0, so the divisor is never
        // zero. Integer division truncates. For example, from (0,-10) to (20,10) at y 0 gives 20 +
        // (-20)*10/20 = 10.
        return toX + (fromX - toX) * (toY - atY) / (toY - fromY);
    }
}
