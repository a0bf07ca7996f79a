/*
 * Shows one bitmap from ResourceTable, chosen by index, inside the inherited box. Setting the
 * index sizes the box to that bitmap, or to zero for NONE, and draw paints it at the box position
 * plus the given offset.
 */
package unnamed;

public final class PaImage extends BoxedItem {
    private int imageIndex;

    public final void flush() {
    }

    /**
     * The box size always follows the chosen bitmap, so fitBounds can compare sizes; for example,
     * a 16x8 bitmap gives a 16x8 box.
     */
    private void setImage(int index, int x, int y) {
        this.imageIndex = index;
        if (index != ResourceTable.NONE) {
            this.box.width = ResourceTable.getBitmap(index).width;
            this.box.height = ResourceTable.getBitmap(index).height;
        } else {
            this.box.width = 0;
            this.box.height = 0;
        }
        this.box.x = x;
        this.box.y = y;
    }

    public final void setImageIndex(int index) {
        setImage(index, this.box.x, this.box.y);
    }

    public PaImage() {
    }

    public PaImage(int index) {
        setImage(index, 0, 0);
    }

    /**
     * Moves the box to the corner of the bounds but never resizes it, and returns true only when
     * the bounds already match the bitmap size.
     */
    public final boolean fitBounds(Rect bounds) {
        this.box.x = bounds.x;
        this.box.y = bounds.y;
        return bounds.width == this.box.width && bounds.height == this.box.height;
    }

    public final void draw(Bitmap bitmap, int paintPositionX, int paintPositionY, Clippable viscera, PixProps properties) {
        if (this.imageIndex != ResourceTable.NONE) {
            // The properties are copied into a pooled PixProps, which is returned with release()
            // once painting ends.
            PixProps pixProps = PixProps.obtain();
            pixProps.setCombined((PixProps)null, properties);
            Painter.paint(bitmap, ResourceTable.getBitmap(this.imageIndex), this.box.x + paintPositionX, this.box.y + paintPositionY, viscera, pixProps);
            pixProps.release();
        }
    }

    public final String toString() {
        StringBuffer msg = new StringBuffer();
        msg.append("PaImage ");
        BufferFormatter.appendHex(msg, this.hashCode());
        msg.append(": ");
        msg.append(ResourceTable.getBitmap(this.imageIndex).toString());
        msg.append(", ");
        msg.append(this.box.toString());
        return msg.toString();
    }
}
