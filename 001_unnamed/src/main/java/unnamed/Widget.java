/*
 * Draws a child renderer as a header above a padded panel whose bottom sits one row above edge 1
 * of menu, and animates the widget into and out of view. The geometry comes from topScreen,
 * innerHeight and the offset field, which draw, clipTo, drawBackground and drawForeground share.
 * On enter a widget slides up from below; on exit it either swaps sideways with a sibling widget
 * of the same order or slides back down. Subclasses supply activateCenter, which brackets each
 * animation, and onSlotChanged, which receives each frame's panel area and shift.
 */
package unnamed;

import java.util.Vector;

public abstract class Widget extends CommandScreen {
	private Renderer child;
	private PaTextLabel scrollBar;
	private Decoration layoutManager;
	protected final int slotIndex;
	protected final Decoration padding;
	/**
	 * offset is the height of the panel between the header and the bottom padding; animateSlide
	 * also scales its duration by it.
	 */
	protected int offset;
	/**
	 * pendingState is the text id shown by scrollBar; Engine.DEFAULT_FONT here means no label is
	 * drawn.
	 */
	private int pendingState;

	public Widget(Renderer c, PaTextLabel trans, Decoration l,
				  int i, Decoration p) {
		child = c;
		scrollBar = trans;
		layoutManager = l;
		slotIndex = i;
		padding = p;
	}

	public final void setPendingState(int s) {
		pendingState = s;
	}

	/**
	 * Returns item 1 of the given list only when it is a Widget of the same order; findNextSibling
	 * does the same with item 2 of menu.
	 */
	public final Widget findPrevSibling(ItemList b) {
		if (ItemList.getItemValue(b, 1) instanceof Widget) {
			Widget prev = (Widget) ItemList.getItemValue(b, 1);
			if (prev.order == order)
				return prev;
		}
		return null;
	}

	public final Widget findNextSibling() {
		if (ItemList.getItemValue(menu, 2) instanceof Widget) {
			Widget next = (Widget) ItemList.getItemValue(menu, 2);
			if (next.order == order)
				return next;
		}
		return null;
	}

	private int topScreen() {
		// Steps up from the row above edge 1 of menu over bottom padding, offset, top padding and
		// the child's height; e.g. 299 - 4 - 100 - 4 - 20 = 171.
		return Rect.getEdge(menu, 1) - 1 - padding.bottom - offset
			- padding.top - Rect.getHeight(child);
	}

	protected final int innerHeight() {
		return Rect.getEdge(menu, 1) - 1 - Rect.getHeight(child)
			- padding.top - padding.bottom;
	}

	protected final void drawBackground(Clippable r) {
		Rect.setBounds(r, padding.left,
			Rect.getEdge(menu, 1) - 1 - padding.bottom - offset,
			Engine.mainBitmap.width - padding.left - padding.right, offset);
	}

	protected final void drawForeground(Clippable r) {
		Rect.setBoundsFromCorners(r, 0, topScreen() + Rect.getHeight(child),
			Engine.mainBitmap.width - 1, Rect.getEdge(menu, 1) - 1);
	}

	public void flush() {
		super.flush();
		child.flush();
		if (scrollBar != null)
			scrollBar.flush();
	}

	public void draw(Bitmap bmp, int dx, int dy, Clippable area, PixProps props) {
		super.draw(bmp, dx, dy, area, props);
		PixProps ppAll = PixProps.combine(null, props);
		Rect rect = Rect.obtainEmpty();
		int ty = topScreen();
		child.draw(bmp, dx, dy + ty, area, ppAll);
		// rect first holds the label bounds aligned to the child by layoutManager, then is
		// overwritten with the foreground bounds that are painted with slotIndex.
		if (pendingState != Engine.DEFAULT_FONT && scrollBar != null) {
			scrollBar.setTextId(pendingState);
			scrollBar.clipTo(rect);
			layoutManager.alignTo(rect, child);
			scrollBar.draw(bmp, dx + rect.x, dy + rect.y + ty, area, ppAll);
		}
		drawForeground(rect);
		Painter.paint(bmp, rect, dx, dy, slotIndex, area, ppAll);
		rect.recycle();
		ppAll.release();
	}

	public final void clipTo(Rect r) {
		Rect.setBoundsFromCorners(r, 0,
			topScreen(),
			Engine.mainBitmap.width - 1,
			Rect.getEdge(menu, 1) - 1);
	}

	public final boolean fitBounds(Rect r) {
		return Rect.sameBounds(r, this);
	}

	protected void onEnter() {
		flush();
		// flush always runs; the slide runs only while Screen.idle and when the occupant is not
		// itself a Widget.
		if (!Screen.idle)
			return;
		if (Screen.occupant instanceof Widget)
			;
		else
			animateSlide(true);
	}

	protected void onExit() {
		if (!Screen.idle)
			return;
		if (Screen.current != null &&
			Screen.current.getOrder() == order &&
			Screen.current instanceof Widget) {
			Widget other = (Widget) Screen.current;
			// The sibling being entered runs the swap: a previous sibling starts a screen width to
			// the right, a next sibling one to the left.
			if (other == findPrevSibling(menu)) {
				other.flush();
				other.animateSwap(this, false);
				return;
			} else if (other == findNextSibling()) {
				other.flush();
				other.animateSwap(this, true);
				return;
			}
		}
		animateSlide(false);
	}

	protected abstract void activateCenter(boolean flag);

	protected abstract void onSlotChanged(int yDelta, boolean changed, Rect r);

	protected static void drawAll(Vector vec, int color) {
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			Rect r = (Rect) vec.elementAt(i);
			Engine.mainBitmap.fillRect(color, r.x, r.y, r.width, r.height);
		}
	}

	private void animateSwap(Widget other, boolean forward) {
		activateCenter(true);
		other.activateCenter(true);
		Rect crect = new Rect(Engine.painter);
		crect.height -= Rect.getHeight(menu);
		Rect r1 = new Rect();
		Rect r2 = new Rect();
		drawForeground(r1);
		other.drawForeground(r2);
		int startDx = crect.width;
		int endDx = -crect.width;
		if (forward) {
			startDx = -crect.width;
			endDx = crect.width;
		}
		long startTime = System.currentTimeMillis();
		int elapsed = 0;
		int dx;
		Rect rcur = new Rect();
		Rect rcur2 = new Rect();
		Rect need = new Rect();
		Rect oldBg = new Rect(r1);
		Rect viewArea = new Rect();
		int prevY = r2.y - Rect.getHeight(other.child);
		Vector region = new Vector();
		Vector restore = new Vector();
		do {
			elapsed = (int) (System.currentTimeMillis() - startTime);
			if (elapsed > 200)
				elapsed = 200;
			// Linear over 200 ms; e.g. startDx 240 at 50 ms gives 240 - 240 * 50 / 200 = 180. The
			// leaving widget sits at dx + endDx, a full width away.
			dx = startDx + (0 - startDx) * elapsed / 200;
			// The header moves from the leaving widget's foreground top to this one's, both offset
			// by this widget's child height.
			int dy = -Rect.getHeight(child) + (r2.y) + (r1.y - r2.y) * elapsed / 200;
			// When the header moves down, the uncovered strip is redrawn from the layers below
			// this order and marked dirty.
			if (prevY < dy) {
				oldBg.setY(prevY);
				oldBg.setBottom(dy - 1);
				Screen.stack.drawLayers(0, order - 1, Engine.mainBitmap, 0, 0, oldBg, null);
				need.fitBounds(oldBg);
			}
			child.clipTo(rcur);
			rcur.y = dy;
			Rect.intersect(rcur, crect);
			if (Rect.hasArea(rcur)) {
				child.draw(Engine.mainBitmap, 0, rcur.y, rcur, null);
				if (Rect.hasArea(need))
					Rect.unionWith(need, rcur);
				else
					need.fitBounds(rcur);
			}
			viewArea.fitBounds(crect);
			// viewArea becomes the screen below the header; whatever neither widget's rectangle
			// covers is filled with slotIndex.
			Rect.resizeEdges(viewArea, 1, 0, rcur.getBottom() + 1);
			if (Rect.hasArea(viewArea)) {
				if (Rect.hasArea(need))
					Rect.unionWith(need, viewArea);
				else
					need.fitBounds(viewArea);
				rcur.fitBounds(r1);
				Rect.translate(rcur, dx, 0);
				Rect.intersect(rcur, viewArea);
				if (Rect.hasArea(rcur)) {
					region.addElement(rcur);
					onSlotChanged(dx, true, rcur);
				}
				rcur2.fitBounds(r2);
				Rect.translate(rcur2, dx + endDx, 0);
				Rect.intersect(rcur2, viewArea);
				if (Rect.hasArea(rcur2)) {
					region.addElement(rcur2);
					other.onSlotChanged(dx + endDx, true, rcur2);
				}
				// fill the part of the view not covered by either widget
				Rect.subtractAllFrom(viewArea, region, restore);
				drawAll(restore, slotIndex);
				region.removeAllElements();
				Rect.recycleAll(restore);
			}
			if (Rect.hasArea(need))
				Engine.invalidate(need);
			if (elapsed == 200)
				break;
			// A negative height gives need no area, so the next frame rebuilds it instead of
			// merging into the old one.
			need.height = -1;
			prevY = dy;
		} while (true);
		activateCenter(false);
		other.activateCenter(false);
	}

	private void animateSlide(boolean toAbove) {
		int startY;
		int endY;
		// At least 200 ms, longer for taller panels; e.g. offset 250 over an innerHeight of 250
		// gives 320 ms.
		int duration = (offset * 320) / innerHeight();
		if (duration < 200)
			duration = 200;
		activateCenter(true);
		Rect crect = new Rect(Engine.painter);
		crect.height -= Rect.getHeight(menu);
		Rect r2 = new Rect(this);
		int diff = crect.getBottom() + 1 - r2.getY();
		startY = diff;
		endY = 0;
		if (!toAbove) {
			startY = 0;
			endY = diff;
		}
		long startTime = System.currentTimeMillis();
		int elapsed = 0;
		int yLow = startY;
		Rect cur = new Rect();
		Rect need = new Rect();
		Rect oldBg = new Rect(r2);
		Rect prevOverlap = new Rect(r2);
		do {
			elapsed = (int) (System.currentTimeMillis() - startTime);
			if (elapsed > duration)
				elapsed = duration;
			// E.g. diff 150 at 50 ms of 200 gives 150 - 7500 / 200 = 113, Java's division
			// truncating 37.5 to 37.
			int dy = startY + (endY - startY) * elapsed / duration;
			if (yLow < dy) {
				oldBg.setY(r2.y + yLow);
				oldBg.setBottom(r2.y + dy);
				Screen.stack.drawLayers(0, order - 1, Engine.mainBitmap, 0, 0, oldBg, null);
				Rect.unionWith(need, oldBg);
			}
			cur.fitBounds(r2);
			cur.setY(cur.y + dy);
			if (Rect.hasArea(cur)) {
				child.draw(Engine.mainBitmap, 0, cur.y, cur, null);
				if (pendingState != Engine.DEFAULT_FONT && scrollBar != null) {
					Rect r = Rect.obtainEmpty();
					scrollBar.setTextId(pendingState);
					scrollBar.clipTo(r);
					layoutManager.alignTo(r, child);
					scrollBar.draw(Engine.mainBitmap, r.x, r.y + cur.y, Engine.painter, null);
					r.recycle();
				}
				prevOverlap.fitBounds(cur);
				Rect.growEdges(prevOverlap, 1, 0, Rect.getHeight(child));
				if (Rect.hasArea(prevOverlap))
					onSlotChanged(dy, false, prevOverlap);
				Rect.unionWith(need, cur);
			}
			if (Rect.hasArea(need))
				Engine.invalidate(need);
			if (elapsed == duration)
				break;
			need.height = -1;
			yLow = dy;
		} while (true);
		activateCenter(false);
	}
}
