package unnamed;

/**
 * A part of a selection view: it has its place in the view, soft keys and a
 * label that apply while it has the focus, and the states the view gives it.
 */
public abstract class Element implements Renderer {

	/** the place of the element within its view. */
	protected Rect position = new Rect();

	public boolean focused;
	public boolean selected;
	public boolean dimmed;
	public boolean highlighted;
	public int state;

	/** the opacity of the element in 256ths. */
	public int opacity = 256;

	/** the soft keys while the element has the focus. */
	ItemList items;

	/** the label shown while the element has the focus. */
	int labelId = ResourceTable.NONE;

	public final void setBounds(Rect bounds) {
		Rect.copyBounds(position, bounds);
	}

	public final void setItems(ItemList items) {
		this.items = items;
	}

	public final void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public final void clipTo(Rect target) {
		position.clipTo(target);
	}

	public final boolean fitBounds(Rect bounds) {
		return position.fitBounds(bounds);
	}
}
