/*
 * Abstract Renderer owning a Rect box made at construction; clipTo and fitBounds delegate to
 * Rect.fitBounds.
 */
package unnamed;

public abstract class BoxedItem
    implements Renderer {

    protected Rect box;

    public BoxedItem() {
        box = new Rect();
    }

    public final void clipTo(Rect region) {
        region.fitBounds(box);
    }

    public boolean fitBounds(Rect region) {
        return box.fitBounds(region);
    }

}
