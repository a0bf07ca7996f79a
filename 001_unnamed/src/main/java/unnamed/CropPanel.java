/*
 * Draws a composite element at its own position from a layered sprite, a text block and, while
 * selected, an overlay renderer, and reports rectangles covering them. draw first copies the
 * element's focus and state into the sprite. It then fades the layers step by step, each opacity
 * taken from the one before.
 */
package unnamed;

import java.util.Vector;

public final class CropPanel extends Element {
    private TextBlock layout;
    private PixProps alpha = new PixProps();
    private LayeredSprite viewport;
    private Renderer overlay;

    public CropPanel(LayeredSprite viewport, TextBlock layout, Renderer overlay) {
        this.layout = layout;
        this.viewport = viewport;
        this.overlay = overlay;
    }

    /**
     * The overlay rect goes in first, and only when selected; one rect joining the sprite clip and
     * the glyph bounds follows. clip is reused, so the sprite bounds must be merged before
     * layout.clipTo overwrites it. Glyph rects are offset by the layout clip's origin, which
     * already includes the element position.
     */
    protected final void addHitRects(Vector rects) {
        Rect clip = Rect.obtainEmpty();
        Rect hitRect = Rect.obtainEmpty();

        this.viewport.clipTo(clip);
        Rect.translate(clip, this.position.x, this.position.y);
        Rect.unionWith(hitRect, clip);

        this.layout.clipTo(clip);
        Rect.translate(clip, this.position.x, this.position.y);
        Vector glyphRects = new Vector();
        this.layout.collectGlyphs(glyphRects);

        Rect glyphBounds = Rect.obtainEmpty();
        Rect.unionAll(glyphBounds, glyphRects);
        Rect.translate(glyphBounds, clip.x, clip.y);
        Rect.unionWith(hitRect, glyphBounds);
        glyphBounds.recycle();

        if (this.selected) {
            Rect rect = Rect.obtainFrom(this.overlay);
            Rect.translate(rect, this.position.x, this.position.y);
            rects.addElement(rect);
        }
        rects.addElement(hitRect);

        clip.recycle();
    }

    public final void draw(Bitmap bitmap, int offsetX, int offsetY, Clippable clip, PixProps transform) {
        this.viewport.focused = this.focused;
        this.viewport.state = this.state;
        this.alpha.setCombined(null, transform);
        // Opacity changes compound. Starting from 256, dimmed gives 128 for the sprite, unfocused
        // halves that to 64 for the text, and selected scales it by 160/256 to 40 for the overlay.
        if (this.dimmed) {
            this.alpha.opacity >>= 1;
        }
        this.viewport.draw(bitmap, offsetX + this.position.x, offsetY + this.position.y, clip, this.alpha);

        if (this.focused) {
            this.alpha.opacity = this.alpha.opacity << 8 >>> 8;
        } else {
            this.alpha.opacity = this.alpha.opacity << 7 >>> 8;
        }
        this.layout.draw(bitmap, offsetX + this.position.x, offsetY + this.position.y, clip, this.alpha);

        if (this.selected) {
            this.alpha.opacity = this.alpha.opacity * 160 >>> 8;
            this.overlay.draw(bitmap, offsetX + this.position.x, offsetY + this.position.y, clip, this.alpha);
        }
    }

    public final void flush() {
        this.layout.setStringId(this.layout.getStringId());
    }
}
