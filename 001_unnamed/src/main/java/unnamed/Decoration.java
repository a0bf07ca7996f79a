package unnamed;

/**
 * Insets around a part and how the part is placed in the space they leave:
 * the alignment uses the Rect anchors (1 top, 2 bottom, 4 left, 8 right,
 * 16 centre); a width or height of -2 fills the space, -1 keeps the part's
 * own size and any other value is a fixed size.
 */
public final class Decoration {

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	private final int alignment;
	private final int width;
	private final int height;

	public Decoration(int left, int top, int right, int bottom) {
		this(left, top, right, bottom, 5);
	}

	public Decoration(int left, int top, int right, int bottom, int alignment) {
		this(left, top, right, bottom, -1, -1, alignment);
	}

	public Decoration(int left, int top, int right, int bottom,
	                  int width, int height, int alignment) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
	}

	/** Sets out to the bounds less the insets. */
	public final void layout(Rect out, Rect bounds) {
		Rect.setBounds(out, bounds.x + left, bounds.y + top,
			bounds.width - left - right, bounds.height - top - bottom);
	}

	/** Places the part within the bounds. */
	public final void place(Renderer part, Rect bounds) {
		Rect r = Rect.obtainFrom(part);
		position(r, bounds);
		Rect.copyBounds(part, r);
		r.recycle();
	}

	/** Places the rectangle within the bounds of the part. */
	public final void alignTo(Rect r, Renderer part) {
		Rect bounds = Rect.obtainFrom(part);
		position(r, bounds);
		bounds.recycle();
	}

	private void position(Rect r, Rect bounds) {
		int w = bounds.width - left - right;
		int h = bounds.height - top - bottom;
		if (width == -2) {
			r.width = w;
		} else if (width >= 0) {
			r.width = width;
		}
		if (height == -2) {
			r.height = h;
		} else if (height >= 0) {
			r.height = height;
		}
		if ((alignment & 4) != 0 || (alignment & 0x1C) == 0) {
			r.x = bounds.x + left;
		} else if ((alignment & 8) != 0) {
			r.x = bounds.x + bounds.width - right - r.width;
		} else {
			r.x = bounds.x + left + ((w - r.width) >> 1);
		}
		if ((alignment & 1) != 0 || (alignment & 0x13) == 0) {
			r.y = bounds.y + top;
		} else if ((alignment & 2) != 0) {
			r.y = bounds.y + bounds.height - bottom - r.height;
		} else {
			r.y = bounds.y + top + ((h - r.height) >> 1);
		}
	}
}
