package unnamed;

import java.util.Vector;

/**
 * A panel of elements of which one has the focus, moved with the arrow
 * keys. The soft keys and the label of the panel are those of the focused
 * element.
 */
public abstract class SelectionView extends Widget {

	/** the elements, placed relative to the panel's content area. */
	public final Vector pages = new Vector();

	/** the focused element. */
	protected Element current2;

	public SelectionView(Renderer header, PaTextLabel label, Decoration layout,
	                     int bgColor, Decoration padding) {
		super(header, label, layout, bgColor, padding);
	}

	/** @return the index of the focused element */
	public final int currentIndex() {
		return current2 == null ? 0 : pages.indexOf(current2);
	}

	/**
	 * Moves the focus to the element.
	 * @param animate unused: the focus moves at once
	 * @param redraw true to draw the panel and send it to the display
	 */
	public void selectIndex(int index, boolean animate, boolean redraw) {
		if (index < 0 || index >= pages.size()) {
			index = 0;
		}
		current2 = (Element) pages.elementAt(index);
		for (int i = 0; i < pages.size(); i++) {
			Element e = (Element) pages.elementAt(i);
			boolean on = e == current2;
			e.focused = on;
			e.selected = on;
			e.highlighted = on;
		}
		if (current2.items != null) {
			menu = current2.items;
		}
		setPendingState(current2.labelId);
		if (redraw) {
			menu.flush();
			Rect r = Rect.obtainEmpty();
			clipTo(r);
			Screen.stack.drawLayers(0, order, Engine.mainBitmap, 0, 0, r, null);
			Engine.invalidate(r);
			Rect.copyBounds(r, menu);
			Screen.stack.drawLayers(0, order, Engine.mainBitmap, 0, 0, r, null);
			Engine.invalidate(r);
			r.recycle();
		}
	}

	public void flush() {
		if (current2 == null && pages.size() > 0) {
			selectIndex(0, false, false);
		}
		Rect r = Rect.obtainEmpty();
		Rect.unionAll(r, pages);
		offset = r.y + r.height;
		r.recycle();
		for (int i = 0; i < pages.size(); i++) {
			((Element) pages.elementAt(i)).flush();
		}
		super.flush();
	}

	public void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		super.draw(dst, x, y, clip, props);
		drawPages(dst, x, y, clip, props);
	}

	private void drawPages(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		Rect r = Rect.obtainEmpty();
		drawBackground(r);
		for (int i = 0; i < pages.size(); i++) {
			((Element) pages.elementAt(i)).draw(dst, x + r.x, y + r.y, clip, props);
		}
		r.recycle();
	}

	private void move(int direction) {
		if (current2 == null) {
			return;
		}
		Clippable next = Rect.findNearest(current2, pages, direction, false, true, true);
		if (next != null) {
			selectIndex(pages.indexOf(next), true, true);
		}
	}

	protected void onUpKey(boolean down) {
		if (down) {
			move(1);
		}
	}

	protected void onDownKey(boolean down) {
		if (down) {
			move(2);
		}
	}

	protected void onLeftKey(boolean down) {
		if (down) {
			move(4);
		}
	}

	protected void onRightKey(boolean down) {
		if (down) {
			move(8);
		}
	}

	protected void activateCenter(boolean on) {
	}

	protected void onSlotChanged(int shift, boolean moving, Rect area) {
		Painter.fill(Engine.mainBitmap, slotIndex, area.x, area.y, area.width, area.height, null, null);
		drawPages(Engine.mainBitmap, moving ? shift : 0, 0, area, null);
	}
}
