/*
 * Abstract Renderer base that keeps an owner Decoration, an enabled flag, a free userData slot and
 * a bounds rect, with subclasses supplying flush.
 */
package unnamed;

public abstract class BaseTool implements Renderer {
    protected Decoration owner;
    protected boolean enabled;

    public Object userData;
    protected Rect rect = new Rect();

    public BaseTool(Decoration owner) {
        this.owner = owner;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Copies this tool's rect into target; copyBounds takes the destination first.
     */
    public final void clipTo(Rect target) {
        Rect.copyBounds(target, this.rect);
    }

    public final boolean fitBounds(Rect other) {
        return other.equals(this.rect);
    }

    public abstract void flush();
}
