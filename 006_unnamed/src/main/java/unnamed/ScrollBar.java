/*
 * Draws a vertical scrollbar from an image strip of three stacked segments: top cap, thumb and
 * bottom cap. The parts sit over a filled, bordered track whose colours come from a Component when
 * it supplies them. drawScrollBar maps a content offset to a clamped thumb position, then draws
 * track, caps and thumb in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBar {
    /** 滚动条图片：高度 = 每段高度 * 3（上 + 中 + 下） */
    private Image image;
    /** 滚动条轨道（背景）填充色 */
    private int trackColor;
    /** 滚动条边框色 */
    private int borderColor;

    public ScrollBar(Image image, Component component) {
        this.image = image;
        loadColors(component);
    }

    public final int getWidth() {
        return (this.image != null) ? this.image.getWidth() : 15;
    }

    public final void drawScrollBar(Graphics g, int x, int y, int width, int height, int offset, int contentHeight) {
        int maxOffset = computeInnerWidth(height);
        // 将 offset 换算到滑块上可移动的像素范围 [-maxOffset, 0]
        int thumbOffset = (int) ((float) maxOffset * offset / contentHeight);
        // Example: height 100 with 10-pixel segments gives maxOffset 72; offset -50 over
        // contentHeight 200 gives -18, moving the thumb 18 pixels down. Positive values clamp to
        // the top. A contentHeight of 0 yields infinity or NaN, which the int cast and clamps turn
        // into a bound or 0.
        if (thumbOffset > 0) {
            thumbOffset = 0;
        } else if (thumbOffset < -maxOffset) {
            thumbOffset = -maxOffset;
        }

        drawTrack(g, x, y, width, height);
        drawTopCap(g, x, y);
        drawBottomCap(g, x, y, height);
        drawThumb(g, x, y, thumbOffset);
    }

    /** 滑块可移动范围 = 总高度 - 上下两端 - 滑块自身 */
    private int computeInnerWidth(int height) {
        int h = getSegmentHeight();
        // Subtracts 2*(h-1) for the two caps and h for the thumb.
        return height - ((h - 1) << 1) - h;
    }

    private void drawTrack(Graphics g, int x, int y, int width, int height) {
        g.setColor(this.trackColor);
        // Width and height are reduced by one because drawRect covers one pixel more than its
        // size, keeping the outline inside the box.
        g.fillRect(x, y, width - 1, height - 1);
        g.setColor(this.borderColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    private void drawTopCap(Graphics g, int x, int y) {
        // Anchor 20 is TOP|LEFT; the source is the first segment.
        g.drawRegion(this.image, 0, 0, this.image.getWidth(), getSegmentHeight(), 0, x, y, 20);
    }

    private void drawBottomCap(Graphics g, int x, int y, int height) {
        int h = getSegmentHeight();
        // Anchor 36 is BOTTOM|LEFT, so the third segment, starting at 2h, ends at y + height.
        g.drawRegion(this.image, 0, h << 1, this.image.getWidth(), h, 0, x, y + height, 36);
    }

    private void drawThumb(Graphics g, int x, int y, int thumbOffset) {
        int h = getSegmentHeight();
        // Middle segment; at thumbOffset 0 its top is y + h - 1, just under the top cap, and more
        // negative offsets move it down.
        g.drawRegion(this.image, 0, h, this.image.getWidth(), h, 0, x, (y + 1) + (h - 2) - thumbOffset, 20);
    }

    /** 每段（上 / 中 / 下）高度 = 总高度 / 3 */
    private int getSegmentHeight() {
        // Example: a 45-pixel strip gives 15-pixel segments; without an image, 16 is used.
        return (this.image != null) ? this.image.getHeight() / 3 : 16;
    }

    /**
     * The defaults stay unless the component returns a non-null Integer for key 62 (track) or key
     * 42 (border).
     */
    private void loadColors(Component component) {
        this.trackColor = 15658734;
        this.borderColor = 14540253;
        if (component != null) {
            Integer trackColor = component.getInteger(62);
            if (trackColor != null) {
                this.trackColor = trackColor.intValue();
            }
            Integer borderColor = component.getInteger(42);
            if (borderColor != null) {
                this.borderColor = borderColor.intValue();
            }
            Integer offset = component.getInteger(57);
            if (offset != null) {
                offset.intValue();
            }
        }
    }
}
