/*
 * Draws one string from ResourceTable with a given font and color id inside its box. Every setter
 * and constructor goes through configure, which stores the ids, resizes the box from font metrics
 * when both ids are set, and places it. draw then renders the string offset by the target position
 * and clipped to the given area.
 */
package unnamed;

public final class PaTextLabel extends BoxedItem {
    private int textId;
    private int fontId;
    private int colorId;
    
    public PaTextLabel() {
    }

    /**
     * Re-runs configure with the current ids and position, so the box size is measured again from
     * the font.
     */
    public final void flush() {
        configure(this.textId, this.fontId, this.colorId, this.box.x, this.box.y);
    }

    public PaTextLabel(final int fontId, final int colorId) {
        configure(textId, fontId, colorId, 0, 0);
    }

    public PaTextLabel(final int textId, final int fontId, final int colorId) {
        configure(textId, fontId, colorId, this.box.x, this.box.y);
    }

    private void configure(final int textId, final int fontId,
                           final int colorId, final int x, final int y) {
        this.colorId = colorId;
        this.textId = textId;
        this.fontId = fontId;
        
        // With either id unset, width and height keep their previous values and only the position
        // below changes.
        if (fontId != ResourceTable.NONE &&
            textId != ResourceTable.NONE) {
            final BitmapFont font = ResourceTable.getFont(fontId);
            final String s = ResourceTable.getString(textId);
            
            this.box.width = font.getStringWidth(s);
            this.box.height = font.getLineHeight();
        }
        
        this.box.x = x;
        this.box.y = y;
    }

    public final void setTextIdAt(final int resourceId, final Rect rect) {
        configure(resourceId, fontId, colorId, rect.x, rect.y);
    }

    public final void setTextId(final int resourceId) {
        configure(resourceId, fontId, colorId, box.x, box.y);
    }

    /**
     * Unlike BaseTool.fitBounds, this moves the label to the x and y of bounds before comparing,
     * so the result turns on whatever else Rect.equals compares.
     */
    public final boolean fitBounds(final Rect bounds) {
        this.box.x = bounds.x;
        this.box.y = bounds.y;
        return bounds.equals(this.box);
    }

    public final void draw(final Bitmap bitmap,
                           final int targetX, final int targetY,
                           final Clippable clippable, final PixProps props) {
        if (this.textId != ResourceTable.NONE && fontId != ResourceTable.NONE) {
            final Rect bounds = Rect.obtainEmpty();

            final PixProps combinedProps = PixProps.obtain();
            Rect.copyBounds(bounds, this.box);
            Rect.translate(bounds, targetX, targetY);
            // The text origin is taken before the intersect, so clipping trims the drawn area
            // without shifting the text; with box x 10, y 5 and target 100, 50, the text starts at
            // 110, 55 even if the clip begins further right.
            final int textX = bounds.x;
            final int textY = bounds.y;
            Rect.intersect(bounds, clippable);
            combinedProps.setCombined(null, props);
            final int color = Bitmap.applyTint(this.colorId, combinedProps);
            ResourceTable.getFont(this.fontId).draw(
                             ResourceTable.getString(this.textId),
                             bitmap, textX, textY, bounds.x, bounds.y,
                             bounds.width, bounds.height, color);
            // Both pooled helpers are returned only after the font has drawn.
            bounds.recycle();
            combinedProps.release();
        }
    }

    public final String toString() {
        final StringBuffer buffer = new StringBuffer().append("PaTextLabel ");
        BufferFormatter.appendHex(buffer, this.hashCode());
        buffer.append(": ").append(ResourceTable.getString(this.textId))
              .append(", ").append(this.fontId)
              .append(", ");
        BufferFormatter.appendHex(buffer, this.colorId);
        buffer.append(", ").append(this.box.toString());
        return buffer.toString();
    }
}
