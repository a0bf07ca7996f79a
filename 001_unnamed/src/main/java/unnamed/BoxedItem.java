package unnamed;

public abstract class BoxedItem
    implements Renderer {

    protected Rect box;

    public BoxedItem() {
        box = new Rect();
    }

    public final void clipTo(Rect region) {
        region.intersects(box);
    }

    public boolean intersects(Rect region) {
        return box.intersects(region);
    }

}
