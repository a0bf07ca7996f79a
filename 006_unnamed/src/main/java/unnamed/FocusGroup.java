/*
 * A container that groups child components and, while highlighted, outlines them with rectangles.
 * visitChildren puts the group at the visitor's cursor, lets Container place the children, moves y
 * to the first child and rebuilds the rectangles through collectRects; layoutChildren empties that
 * list. isEnabled sets highlighted as a side effect, activate clears it and paint reads it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FocusGroup extends Container implements MenuState
{
	public boolean   highlighted= false;
	public String    label      = null;
	public boolean   bordered   = false;

	private ItemList2 rects;

	public FocusGroup(Container parent, String aLabel, boolean enclose) {
		super(parent);
		label    = aLabel;
		bordered = enclose;
		layoutStyle = 221;
		rects = new ItemList2(1);
	}

	/**
	 * Copies the style to the group and to each direct child.
	 */
	public final void setPosition(int itemIndex, int y, int itemId) {
		super.setPosition(itemIndex, y, itemId);
		layoutStyle = itemId;
		Vector children = this.children;
		for(int i = 0; i < children.size(); i++) {
			Component2 layoutChild = (Component2) children.elementAt(i);
			layoutChild.layoutStyle = itemId;
		}
	}

	public final boolean isActive() {
		return highlighted;
	}

	public final synchronized void layoutChildren() {
		super.layoutChildren();
		rects.clear();
	}

	/**
	 * Turns the highlight on each time it is queried.
	 */
	public final boolean isEnabled() {
		highlighted = true;
		return highlighted;
	}

	public final void activate() {
		highlighted = false;
	}

	public final void visitChildren(ChildVisitor layout) {
		x = layout.cursorX;
		y = layout.cursorY;

		super.visitChildren(layout);

		// Definindo a área de foco
		if(children.size() > 0) {
			if(y != ((Component2) children.firstElement()).y) {
				y = ((Component2) children.firstElement()).y;
			}
			collectRects(children);
		}

		width = getContentWidth();
		height = getContentHeight();
	}

	// Collects one highlight rectangle per run of children
	private void collectRects(Vector visibleChildren) {
		// Nested containers add their own rectangles by recursion. A child whose x lies right of
		// the current right edge extends the run; any other child closes the current rectangle and
		// starts a new one 2 px to the left of itself.
		Component2 item = (Component2) visibleChildren.firstElement();
		if(item instanceof Container)
			collectRects(((Container) item).children);
		int l = item.x - 1 - 1;
		int r = item.x + item.width;
		int t = item.y;
		if(item.y > 0)
			t -= (1);
		int b = t + item.height;
		for(int i = 1; i < visibleChildren.size(); i++) {
			item = (Component2) visibleChildren.elementAt(i);
			if(item instanceof Container) {
				collectRects(((Container) item).children);
				continue;
			}
			if(r < item.x) {
				r = item.x;
				if(b < item.y + item.height)
					b = t + item.height;
			} else {
				rects.add(new Rect(l, t, r, b));
				l = item.x - 1 - 1;
				r = item.x + item.width;
				t = item.y - (1);
				b = t + item.height;
			}
		}
		// Closes the last run unless the last child was a container whose rectangles came from the
		// recursion.
		if(!(item instanceof Container))
			rects.add(new Rect(l, t, r, b));
	}

	/**
	 * Outlines are drawn over the children, and only while highlighted.
	 */
	public final synchronized void paint(Graphics graphics) {
		super.paint(graphics);
		if(highlighted) {
			graphics.setColor(highlightColor);
			Rect rect;
			for(int i = 0; i < rects.size; i++) {
				rect = (Rect) rects.get(i);
				graphics.drawRect(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
			}
		}
	}

	public final String getTitle() {
		return null;
	}

	public final String getSubtitle() {
		return label;
	}
}
