package unnamed;

/**
 * A fixed-size renderable that draws an optional bitmap at its position.
 */
public final class BaseWidget implements Renderer {

	protected String name;

	protected Bitmap content;

	private Rect bounds = new Rect();

	protected boolean visible;



	/**
	 * @param size fixed width and height of this widget.
	 */
	public BaseWidget(String name, int size) {
		this.name = name;
		bounds.width = bounds.height = size;
		flush();
	}

	public final String getName() {
		return name;
	}

	public final void setContent(Bitmap content) {
		this.content = content;
	}

	public final Bitmap getContent() {
		return content;
	}

	/**
	 * Does nothing for this class.
	 */
	public final void flush() {
		// nothing to do here
	}

	public final void draw(Bitmap dest, int x, int y, Clippable clip,
						   PixProps style) {
		// The combined properties are released at the end of draw even when there is no content to
		// paint.
		PixProps ps = PixProps.combine(null, style);
		if(content != null) {
			Painter.paint(dest, content, x + bounds.x, y + bounds.y, clip, ps);
		}
		ps.release();
	}

	public final void clipTo(Rect rect) {
		Rect.copyBounds(rect, bounds);
	}

	/**
	 * Only the position is taken over; the size stays as set in the constructor, so the result
	 * reports whether the rect already has that size.
	 */
	public final boolean fitBounds(Rect rect) {
		bounds.x = rect.x;
		bounds.y = rect.y;
		return Rect.sameBounds(rect, bounds);
	}

}
