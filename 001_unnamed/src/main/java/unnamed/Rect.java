/*
 * Rectangle geometry for Clippable objects, built around a free-list pool of Rect instances. Each
 * static helper copies an object's bounds into a pooled Rect through clipTo, edits that copy,
 * writes it back through fitBounds, and recycles it. Many helpers switch to a form where width and
 * height hold inclusive right and bottom edges, then switch back. The subtraction and sorting code
 * splits rectangles into non-overlapping pieces, using static work lists that must be empty on
 * entry and are left empty on return.
 */
package unnamed;

import java.util.Vector;

public final class Rect implements Clippable {
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Link to the next free Rect while this instance sits in the pool; meaningless while it is in
	 * use.
	 */
	private Rect next;
	/**
	 * Head of the singly linked free list shared by every obtain and recycle call.
	 */
	private static Rect pool;
	
	/**
	 * workList and spareList belong to subtractAll and are swapped each round, so both hold no
	 * elements between calls.
	 */
	private static Vector workList = new Vector();
	private static Vector spareList = new Vector();
	/**
	 * Scratch list for mergeRegions, emptied before it returns.
	 */
	private static Vector clipBuffer = new Vector();
	/**
	 * Output collector for sortRegions, emptied after its contents are copied to the caller's
	 * result.
	 */
	private static Vector sortedList = new Vector();
	
	public Rect() {
	}
	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public Rect(int width, int height) {
		this.y = 0;
		this.x = 0;
		this.width = width;
		this.height = height;
	}
	/**
	 * The new Rect takes its bounds from whatever thing writes into it through clipTo.
	 */
	public Rect(Clippable thing) {
		thing.clipTo(this);
	}
	// copies these bounds into cliprect
	public final void clipTo(Rect cliprect) {
		cliprect.x = x;
		cliprect.y = y;
		cliprect.width = width;
		cliprect.height = height;
	}
	
	// takes over the bounds of cliprect
	public final boolean fitBounds(Rect cliprect) {
		x = cliprect.x;
		y = cliprect.y;
		width = cliprect.width;
		height = cliprect.height;
		// Always true, and the static helpers hand this result back to their own callers.
		return true;
	}
	
	public final int getY() {
		return y;
	}	
	public final int getBottom() {
		// Inclusive bottom edge: y 10 and height 5 give 14.
		return y + height - 1;
	}	
	/**
	 * Moves the top edge while keeping the bottom fixed: y 10, height 5 (bottom 14) and setY(12)
	 * give height 3, so the bottom is still 14.
	 */
	public final void setY(int posY1) {
		height += y - posY1;
		y = posY1;
	}	
	public final void setBottom(int posY2) {
		height = posY2 - y + 1;
	}
	/**
	 * Pushes this instance onto the pool. The caller must stop using it, because the next obtain
	 * hands it out again and overwrites its fields.
	 */
	public final void recycle() {
		if (pool != null) {
			next = pool;
			pool = this;
		} else {
			next = null;
			pool = this;
		}
	}
	/**
	 * Pops the pool head when one exists and overwrites all four fields, so no stale values
	 * survive; otherwise it allocates.
	 */
	public static final Rect obtain(int x, int y, int width, int height) {
		Rect cliprect;
		if (pool != null) {
			cliprect = pool;
			cliprect.x = x;
			cliprect.y = y;
			cliprect.width = width;
			cliprect.height = height;

			pool = pool.next;
		} else {
			cliprect = new Rect(x, y, width, height);
		}
		return cliprect;
	}
	
	/**
	 * Takes inclusive edges in the order top, bottom, left, right. Rows 0..2 and columns 0..9 give
	 * (0, 0, 10, 3).
	 */
	private static Rect obtainFromCorners(int y1, int y2, int x1, int x2) {
		return obtain(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	public static final Rect obtainSized(int width, int height) {
		return obtain(0, 0, width, height);
	}
	
	public static final Rect copyOf(Rect cliprect) {
		return obtain(cliprect.x, cliprect.y, cliprect.width, cliprect.height);
	}
	
	/**
	 * Pooled instances are not reset here; clipTo must write every field that the caller will
	 * read.
	 */
	public static final Rect obtainFrom(Clippable item) {
		Rect cliprect;
		if (pool == null) {
			cliprect = new Rect();
		} else {
			cliprect = pool;
			pool = pool.next;
		}
		item.clipTo(cliprect);

		return cliprect;
	}	
	public static final Rect obtainEmpty() {
		return obtain(0, 0, 0, 0);
	}
	public final String toString() {
		StringBuffer msg = new StringBuffer();
		msg.append("Bounds ");
		BufferFormatter.appendHex(msg, hashCode());
		msg.append(": x = ");
		msg.append(x);
		msg.append(", y = ");
		msg.append(y);
		msg.append(", w = ");
		msg.append(width);
		msg.append(", h = ");
		msg.append(height);
		return msg.toString();
	}
	
	/**
	 * True only when both width and height are strictly positive; the temporary copy goes back to
	 * the pool before returning.
	 */
	public static final boolean hasArea(Clippable thing) {
		Rect cliprect = obtainFrom(thing);
		boolean result = false;
		if ((cliprect.width > 0) && (cliprect.height > 0)) {
			result = true;
		}
		cliprect.recycle();
		cliprect = null;
		return result;
	}
	/**
	 * pos uses the same codes as the alignment flags: 1 top, 2 bottom, 4 left, 8 right. Bottom and
	 * right are inclusive, and any other code throws.
	 */
	public static final int getEdge(Clippable thing, int pos) {
		Rect cliprect = obtainFrom(thing);
		int result = 0;
		switch (pos) {
			case 1:
				result = cliprect.y;
				break;
			case 2:
				result = cliprect.y + cliprect.height - 1;
				break;
			case 4:
				result = cliprect.x;
				break;
			case 8:
				result = cliprect.x + cliprect.width - 1;
				break;
			default:
				throw new IllegalArgumentException("Rectangle Exception!");
		}
		cliprect.recycle();
		cliprect = null;
		return result;
	}
	public static final int getWidth(Clippable thing) {
		Rect cliprect = obtainFrom(thing);
		int result = cliprect.width;
		cliprect.recycle();
		cliprect = null;
		return result;
	}
	
	public static final int getHeight(Clippable thing) {
		Rect cliprect = obtainFrom(thing);
		int result = cliprect.height;
		cliprect.recycle();
		cliprect = null;
		return result;
	}
	// typical use: copy from thing2 to thing1
	public static final boolean copyBounds(Clippable thing1, Clippable thing2) {
		Rect cliprect = Rect.obtainFrom(thing2);
		boolean result = thing1.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	public static final boolean setBounds(Clippable thing, int x, int y, int width, int height) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.x = x;
		cliprect.y = y;
		cliprect.width = width;
		cliprect.height = height;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	public static final boolean setBoundsFromCorners(Clippable thing, int x1, int y1, int x2, int y2) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.x = x1;
		cliprect.y = y1;
		cliprect.width = x2 - x1 + 1;
		cliprect.height = y2 - y1 + 1;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	/**
	 * Places the thing at (-6, -6) and keeps its current width and height.
	 */
	public static final boolean setOffscreen(Clippable thing, int item1, int item2) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.x = -6;
		cliprect.y = -6;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	public static final boolean setWidth(Clippable thing, int width) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.width = width;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	
	public static final boolean setHeight(Clippable thing, int height) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.height = height;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	
	public static final boolean setSize(Clippable thing, int width, int height) {
		Rect cliprect = Rect.obtainFrom(thing);
		cliprect.width = width;
		cliprect.height = height;
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		
		return result;
	}
	// alignment flags: 1 top, 2 bottom, 4 left, 8 right, 16 centre
	public static final boolean alignTo(Clippable thing, int alignment, int posX, int posY) {
		Rect cliprect = Rect.obtainFrom(thing);
		
		// Centre is applied first, so an edge flag in the same mask overrides the centred axis.
		// Width 10 centred on posX 50 gives x 45.
		if ((alignment & 0x10) != 0) {
			cliprect.x = posX - (cliprect.width >>> 1);
			cliprect.y = posY - (cliprect.height >>> 1);
		}
		// Right alignment makes posX the inclusive right edge: width 10 at posX 50 gives x 41, so
		// the last column is 50.
		if ((alignment & 4) != 0) {
			cliprect.x = posX;
		} else if ((alignment & 8) != 0) {
			cliprect.x = posX - cliprect.width + 1;
		}
		if ((alignment & 1) != 0) {
			cliprect.y = posY;
		} else if ((alignment & 2) != 0) {
			cliprect.y = posY - cliprect.height + 1;
		}
		
		boolean move = thing.fitBounds(cliprect);
		
		cliprect.recycle();
		cliprect = null;
		
		return move;
	}
	
	/**
	 * Works on a copy of the child's bounds, moved so that its positionChild anchor lands on the
	 * parent's positionParent anchor plus the offset.
	 */
	public static final boolean alignToBounds(Clippable child, int positionChild, Clippable parent, int positionParent, int offx, int offy) {
		Rect parentBounds = Rect.obtainFrom(child);
		
		Point posParent = Point.obtain();
		computeAnchor(posParent, parent, positionParent);
		alignTo(parentBounds, positionChild, posParent.posX + offx, posParent.posY + offy);

		boolean move = child.fitBounds(parentBounds);
		
		parentBounds.recycle();
		posParent.recycle();
		
		parentBounds = null;
		posParent = null;
		
		return move;
	}
	
	// relative coordinate translation
	public static final boolean translate(Clippable thing, int dx, int dy) {
		Rect cliprect = Rect.obtainFrom(thing);
		Rect resizeRect = cliprect;
		
		// Both coordinates shift while width and height stay as they are.
		resizeRect.x += dx;
		resizeRect.y += dy;
		
		boolean result = thing.fitBounds(resizeRect);
		
		resizeRect.recycle();
		cliprect = null;
		resizeRect = null;
		
		return result;
	}	
	/**
	 * In absolute form, flag 8 makes px the new inclusive right edge and flag 2 makes py the new
	 * bottom edge, while 4 and 1 move the left and top edges and keep the opposite edges fixed.
	 */
	public static final boolean resizeEdges(Clippable thing, int direction, int px, int py) {
		Rect cliprect = obtainFrom(thing);
		toAbsolute(cliprect);

		if ((direction & 4) != 0) { 
			cliprect.x = px;
		} else if ((direction & 8) != 0) {
			cliprect.width = px;
		}
		if ((direction & 1) != 0) {
			cliprect.y = py;
		} else if ((direction & 2) != 0) {
			cliprect.height = py;
		}

		toRelative(cliprect);
		boolean moved = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;

		return moved;
	}	
	/**
	 * The edges are set relative to an anchor on attachPoint. The px and py values are offsets
	 * from that anchor, not absolute positions.
	 */
	public static final boolean attachToEdge(Clippable thing, int direction, Clippable attachPoint, int parentAttachPoint, int px, int py) {
		Rect cliprect = Rect.obtainFrom(thing);
		Point anchor = Point.obtain();
		
		computeAnchor(anchor, attachPoint, parentAttachPoint);
		resizeEdges(cliprect, direction, anchor.posX + px, anchor.posY + py); 
		boolean result = thing.fitBounds(cliprect);
		
		cliprect.recycle();
		anchor.recycle();
		
		cliprect = null;
		anchor = null;
		
		return result;
	}	
	/**
	 * Same flag rules as resizeEdges, but px and py are added to the chosen edges, so negative
	 * values shrink or move them back.
	 */
	public static final boolean growEdges(Clippable thing, int direction, int px, int py) {
		Rect cliprect = Rect.obtainFrom(thing);
		
		toAbsolute(cliprect);
		if ((direction & 4) != 0) {
			cliprect.x += px;
		} else if ((direction & 8) != 0) {
			cliprect.width += px;
		}
		if ((direction & 1) != 0) {
			cliprect.y += py;
		} else if ((direction & 2) != 0) {
			cliprect.height += py;
		}
		
		toRelative(cliprect);
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		return result;
	}
	// get the intersection between thing1 and thing2 and assign the result to thing1
	// thing2 remains unchanged
	public static final boolean intersect(Clippable thing1, Clippable thing2) {
		Rect cliprect1 = obtainFrom(thing1);
		Rect cliprect2 = obtainFrom(thing2);
		
		toAbsolute(cliprect1);
		toAbsolute(cliprect2);

		// In absolute form this keeps the larger left and top and the smaller right and bottom
		// edges. Disjoint inputs leave a width or height of zero or less, which cutRegions filters
		// out.
		if (cliprect1.x < cliprect2.x) {
			cliprect1.x = cliprect2.x;
		}
		if (cliprect1.y < cliprect2.y) {
			cliprect1.y = cliprect2.y;
		}
		if (cliprect1.width > cliprect2.width) {
			cliprect1.width = cliprect2.width;
		}
		if (cliprect1.height > cliprect2.height) {
			cliprect1.height = cliprect2.height;
		}
		
		toRelative(cliprect2);
		toRelative(cliprect1);

		boolean result = thing1.fitBounds(cliprect1);
		cliprect1.recycle();
		cliprect2.recycle();
		
		cliprect1 = null;
		cliprect2 = null;
		
		return result;
	}	
	/**
	 * Clamps the absolute edges into 0..width-1 and 0..height-1: a right edge of 150 with width
	 * 100 becomes 99.
	 */
	public static final boolean clampTo(Clippable thing, int width, int height) {
		Rect cliprect = obtainFrom(thing);
		toAbsolute(cliprect);
		
		if (cliprect.x < 0) {
			cliprect.x = 0;
		}
		if (cliprect.y < 0) {
			cliprect.y = 0;
		}
		if (cliprect.width >= width) {
			cliprect.width = width - 1;
		}
		if (cliprect.height >= height) {
			cliprect.height = height - 1;
		}
		toRelative(cliprect);
		boolean result = thing.fitBounds(cliprect);
		cliprect.recycle();
		cliprect = null;
		return result;
	}	
	public static final boolean intersects(Clippable thing1, Clippable thing2) {
		Rect cliprect1 = obtainFrom(thing1);
		Rect cliprect2 = obtainFrom(thing2);
		boolean result = false;	
		// Edges are treated as half-open here, so two rectangles that only touch, such as x 0
		// width 10 and x 10, do not intersect.
		if ((cliprect2.x < cliprect1.x + cliprect1.width)
				&& (cliprect2.y < cliprect1.y + cliprect1.height)
				&& ((cliprect2.x + cliprect2.width) > cliprect1.x)
				&& ((cliprect2.y + cliprect2.height) > cliprect1.y)) {
			
			result = true;
		}
		cliprect1.recycle();
		cliprect2.recycle();
		return result;
	}	
	
	// check if thing1 completely contain thing2
	public static final boolean contains(Clippable thing1, Clippable thing2) {
		Rect cliprect1 = obtainFrom(thing1);
		Rect cliprect2 = obtainFrom(thing2);
		boolean result = false;
		// Equal edges count as contained, so a rectangle contains itself.
		if (cliprect1.x <= cliprect2.x
				&& cliprect1.y <= cliprect2.y
				&& (cliprect1.x + cliprect1.width) >= (cliprect2.x + cliprect2.width)
				&& (cliprect1.y + cliprect1.height) >= (cliprect2.y + cliprect2.height)) {
			result = true;
		}
		cliprect1.recycle();
		cliprect2.recycle();
		return result;
	}
	public static final boolean containsPoint(Clippable immutable, int px, int py) {
		Rect cliprect = obtainFrom(immutable);
		toAbsolute(cliprect);
		
		boolean result = false;
		// Both edges are inclusive: width 10 at x 0 accepts px 0 through 9.
		if (cliprect.x <= px
				&& cliprect.y <= py
				&& cliprect.width >= px
				&& cliprect.height >= py) {
			result = true;
		}

		cliprect.recycle();
		cliprect = null;
		return result;
	}
	/**
	 * Returns the first element in vector order whose bounds contain the point, or null; later
	 * overlapping elements are never reached.
	 */
	public static final Clippable findAt(Vector vec, int _px, int _py) {
		Clippable child;
		for (int pos = 0; pos < vec.size(); pos++) {
			child = (Clippable)vec.elementAt(pos);
			if (containsPoint(child, _px, _py)) {
				return child;
			}
		}
		return null;
	}

	public static final boolean unionWith(Clippable base, Clippable extra) {
		// An empty base, with no positive area, just takes the extra bounds unchanged, so it does
		// not stretch toward its own position.
		if (!hasArea(base)) {
			return copyBounds(base, extra);
		}
		boolean result = false;
		Rect cliprect1 = obtainFrom(base);
		Rect cliprect2 = obtainFrom(extra);

		toAbsolute(cliprect1);
		toAbsolute(cliprect2);

		if (cliprect1.x > cliprect2.x) {
			cliprect1.x = cliprect2.x;
		}
		if (cliprect1.y > cliprect2.y) {
			cliprect1.y = cliprect2.y;
		}
		if (cliprect1.width < cliprect2.width) {
			cliprect1.width = cliprect2.width;
		}
		if (cliprect1.height < cliprect2.height) {
			cliprect1.height = cliprect2.height;
		}
		
		toRelative(cliprect1);
		toRelative(cliprect2);
		
		if (base.fitBounds(cliprect1)) {
			result = true;
		}
		
		cliprect1.recycle();
		cliprect2.recycle();
		
		cliprect1 = null;
		cliprect2 = null;
		
		return result;
	}	
	public static final boolean unionAll(Clippable thing1, Vector vec) {
		Clippable lastChild;
		// Starts in absolute form with the smallest possible box, left MAX and right MIN, so the
		// first element replaces all four values.
		Rect cliprect1 = obtain(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		Rect cliprect2 = obtain(0, 0, 0, 0);
		boolean result = false;
		
		for (int i = 0, size = vec.size(); i < size; i++) {
			lastChild = (Clippable)vec.elementAt(i);
			lastChild.clipTo(cliprect2);
			toAbsolute(cliprect2);
			if (cliprect1.x > cliprect2.x) {
				cliprect1.x = cliprect2.x;
			}
			if (cliprect1.width < cliprect2.width) {
				cliprect1.width = cliprect2.width;
			}		
			if (cliprect1.y > cliprect2.y) {
				cliprect1.y = cliprect2.y;
			}
			if (cliprect1.height < cliprect2.height) {
				cliprect1.height = cliprect2.height;
			}
		}
		toRelative(cliprect1);
		
		if (thing1.fitBounds(cliprect1)) {
			result = true;
		}

		cliprect1.recycle();
		cliprect2.recycle();
		cliprect1 = null;
		cliprect2 = null;
		
		return result;
	}
	/**
	 * Same accumulation as unionAll, except that null entries are skipped.
	 */
	public static final boolean unionOfArray(Clippable globalThing, Clippable[] items) {
		Clippable nextThing;
		Rect cliprect1 = obtain(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		Rect cliprect2 = obtain(0, 0, 0, 0);
		boolean result = false;
		for (int i = 0; i < items.length; i++) {
			nextThing = items[i];
			if (nextThing != null) {
				nextThing.clipTo(cliprect2);
				toAbsolute(cliprect2);
				if (cliprect1.x > cliprect2.x) {
					cliprect1.x = cliprect2.x;
				}
				if (cliprect1.width < cliprect2.width) {
					cliprect1.width = cliprect2.width;
				}		
				if (cliprect1.y > cliprect2.y) {
					cliprect1.y = cliprect2.y;
				}
				if (cliprect1.height < cliprect2.height) {
					cliprect1.height = cliprect2.height;
				}
			}
		}
		toRelative(cliprect1);
		if (globalThing.fitBounds(cliprect1)) {
			result = true;
		}

		cliprect1.recycle();
		cliprect2.recycle();
		cliprect1 = null;
		cliprect2 = null;

		return result;
	}

	/**
	 * Flag 16 sets both coordinates to the centre. Then 1 or 2 overrides y with the top or bottom
	 * edge, and 4 or 8 overrides x with the left or right edge. Flags 20 give the centre of the
	 * left edge.
	 */
	private static void computeAnchor(Point position, Clippable thing, int alignment) {

		Rect cliprect1 = Rect.obtainFrom(thing);
		if ((alignment & 0x10) != 0) {
			position.posX = cliprect1.x + (cliprect1.width >> 1);
			position.posY = cliprect1.y + (cliprect1.height >> 1);
		}
		if ((alignment & 1) != 0) {
			position.posY = cliprect1.y;
		} else if ((alignment & 2) != 0) {
			position.posY = cliprect1.y + cliprect1.height - 1;
		}
		if ((alignment & 4) != 0) {
			position.posX = cliprect1.x;
		} else if ((alignment & 8) != 0) {
			position.posX = cliprect1.x +  cliprect1.width - 1;
		}
		cliprect1.recycle(); 
		cliprect1 = null;
	}
	
	/**
	 * Only alignments 1, 2, 4 and 8 are handled; others return null. The base's anchor on the
	 * facing edge is compared with the opposite edge of each candidate, and the closest candidate
	 * on that side wins.
	 */
	public static final Clippable findNearest(Clippable base, Vector containers, int alignment, boolean ignoreMargins, boolean useVisuals, boolean fallback) {
		Clippable clippable;
		Rect r1, r2;
		int re1, re2;
		int best = 0;
		int size = containers.size();
		Clippable result = null;
		boolean doIntersect = false;

		// anchor flags: centre (16) combined with the facing edge
		if (alignment == 4) {
			re1 = 20;
			re2 = 24;
			doIntersect = true;
		} else if (alignment == 8) {
			re1 = 24;
			re2 = 20;
			doIntersect = true;
		} else if (alignment == 1) {
			re1 = 17;
			re2 = 18;
			doIntersect = fallback;
		} else if (alignment == 2) {
			re1 = 18;
			re2 = 17;
			doIntersect = fallback;
		} else {
			return null;
		}	
		r1 = Rect.obtain(0, 0, 0, 0);
		r2 = Rect.obtain(0, 0, 0, 0);
		
		Point p1 = Point.obtain();
		Point q1 = Point.obtain();
		
		int distance;
		for (int i = 0; i < size; i++) {
			clippable = (Clippable)containers.elementAt(i);

			if (clippable != base) {
				base.clipTo(r1);
				clippable.clipTo(r2);
				// skip candidates that do not overlap on the cross axis
				if (ignoreMargins) {
					toAbsolute(r1);
					toAbsolute(r2);
					// In absolute form height and width hold bottom and right edges, so this drops
					// candidates lying fully below, above, right of or left of the base on the
					// axis across the search direction.
					if ((re1 == 20 || re1 == 24) && (r2.y > r1.height || r2.height < r1.y)
							|| (re1 == 17 || re1 == 18) && (r2.x > r1.width || r2.width < r1.x)) {
						continue;
					}
					toRelative(r1);
					toRelative(r2);
				}
				computeAnchor(p1, r1, re1);
				computeAnchor(q1, r2, re2);
				
				// Rejects candidates not strictly on the searched side. For a left search (20) the
				// candidate's right-centre x must be below the base's left-centre x.
				if (re1 == 20 && q1.posX >= p1.posX
						|| re1 == 24 && q1.posX <= p1.posX
						|| re1 == 17 && q1.posY >= p1.posY
						|| re1 == 18 && q1.posY <= p1.posY) {
					continue;
				}
				
				distance = Point.distance(p1, q1);
				// A strictly smaller distance is needed to replace a hit, so on ties the earliest
				// candidate in the vector is kept.
				if (result == null || distance < best) {
					best = distance;
					result = clippable;
					
				}
			} 
		}
		// This pass runs only when the first pass found nothing: always for left and right
		// searches, and for up and down only when fallback is set.
		if (doIntersect && result == null) {
			// do another pass, wrapping around to the farthest candidate
			best = Integer.MAX_VALUE;
			for (int i = 0; i < size; i++) {
				clippable = (Clippable)containers.elementAt(i);
				if (clippable != base) {
					base.clipTo(r1);
					clippable.clipTo(r2);
					// skip candidates that do not overlap on the cross axis
					toAbsolute(r1);
					toAbsolute(r2);
					if ((re1 == 20 || re1 == 24) && (r2.y > r1.height || r2.height < r1.y)
							|| (re1 == 17 || re1 == 18) && (r2.x > r1.width || r2.width < r1.x)) {
						continue;
					}
					toRelative(r1);
					toRelative(r2);
					
					computeAnchor(p1, r1, re1);
					computeAnchor(q1, r2, re2);
					
					// The side test is inverted, so candidates on the opposite side are accepted
					// and the one with the greatest distance wins.
					if (re1 == 20 && q1.posX <= p1.posX
							|| re1 == 24 && q1.posX >= p1.posX
							|| re1 == 17 && q1.posY <= p1.posY
							|| re1 == 18 && q1.posY >= p1.posY) {
						continue;
					}
					
					distance = Point.distance(p1, q1);
					if (result == null || distance > best) {
						best = distance;
						result = clippable;	
					}
				} 
			}		
		}
		r1.recycle();
		r2.recycle();
		p1.recycle();
		q1.recycle();
		
		r1 = null;
		r2 = null;
		p1 = null;
		q1 = null;

		return result;
	}
	public static final boolean sameBounds(Clippable thing1, Clippable thing2) {
		Rect r1 = obtainFrom(thing1);
		Rect r2 = obtainFrom(thing2);
		boolean result = false;
		
		if (r1.x == r2.x
				&& r1.y == r2.y
				&& r1.width == r2.width
				&& r1.height == r2.height) {
			result = true;
		}
		
		r1.recycle();
		r2.recycle();
		r1 = null;
		r2 = null;
		
		return result;
	}
	/**
	 * Sets all four fields to zero; hasArea then reports false, and unionWith treats the thing as
	 * empty.
	 */
	public static boolean zeroOut(Clippable thing1) {
		Rect cliprect1 =  obtainFrom(thing1);
		boolean result;

		cliprect1.height = 0;
		cliprect1.width = 0;
		cliprect1.y = 0;
		cliprect1.x = 0;
		
		result = thing1.fitBounds(cliprect1);
		cliprect1.recycle();
		
		return result;
	}
	// width/height become the inclusive right/bottom edges
	private static void toAbsolute(Rect cliprect) {
		// x 5 width 10 becomes right edge 14; toRelative undoes it exactly, so each call must be
		// paired with one another.
		cliprect.width += cliprect.x - 1;
		cliprect.height += cliprect.y - 1;
	}
	private static void toRelative(Rect cliprect) {
		cliprect.width -= cliprect.x - 1;
		cliprect.height -= cliprect.y - 1;
	}
	/**
	 * Appends to result the pooled pieces of the first rectangle that the second does not cover.
	 */
	public static void subtract(Clippable cliprect1, Clippable cliprect2, Vector result) {
		subtractOne(cliprect1, cliprect2, 0, 0, result);
	}
	
	/**
	 * Splits a around b into at most four non-overlapping bands. For a at (0,0,10,10) and b at
	 * (3,3,4,4): rows 0..2 full width, rows 7..9 full width, then columns 0..2 and 7..9 across
	 * rows 3..6.
	 */
	private static void subtractOne(Clippable a, Clippable b, int offsetX, int offsetY, Vector result) {
		Rect aRectangle = obtainFrom(a);
		Rect bRectangle = obtainFrom(b);
		
		// Empty inputs only print a diagnostic line; the subtraction still runs.
		if (!hasArea(aRectangle)) {
			System.out.println("------------------> not valid " + aRectangle);
		}
		if (!hasArea(bRectangle)) {
			System.out.println("------------------> not valid " + bRectangle);
		}
		
		// inclusive edges of both rectangles, the second one shifted by the offset
		int ay = aRectangle.y;
		int ah = aRectangle.y + aRectangle.height - 1;
		int ax = aRectangle.x;
		int aw = aRectangle.x + aRectangle.width - 1;
		int by = bRectangle.y + offsetY;
		int bh = bRectangle.y + bRectangle.height + offsetY - 1;
		int bx = bRectangle.x + offsetX;
		int bw = bRectangle.x + bRectangle.width + offsetX - 1;

		// The edges are already in locals, so both copies can go back to the pool before any piece
		// is obtained.
		aRectangle.recycle();
		bRectangle.recycle();
		aRectangle = null;
		bRectangle = null;
		
		// check if bRectangle intersects aRectangle at all, if not the result is aRectangle
		if (by > ah || bh < ay || bx > aw || bw < ax) {
			result.addElement(obtainFromCorners(ay, ah, ax, aw));
			return;
		}
		if (by > ah) {
			result.addElement(obtainFromCorners(ay, ah, ax, aw));
			return;
		}
		// Each kept strip narrows the remaining area to the band that still overlaps b, so later
		// pieces never overlap earlier ones.
		if (by > ay) {
			// keep the strip above b
			result.addElement(obtainFromCorners(ay, by - 1, ax, aw));
			ay = by;
		}
		if (bh < ay) {
			// b lies above what remains, so the rest is kept whole
			result.addElement(obtainFromCorners(ay, ah, ax, aw));
			return;
		}
		if (bh < ah) {
			// keep the strip below b
			result.addElement(obtainFromCorners(bh + 1, ah, ax, aw));

			// the remaining bottom is now b's bottom
			ah = bh;
		}
		
		if (bx > aw) {
			// b lies right of what remains, so the rest is kept whole
			result.addElement(obtainFromCorners(ay, ah, ax, aw));
			return;
		}
		if (bx > ax) {
			// keep the strip left of b
			result.addElement(obtainFromCorners(ay, ah, ax, bx - 1));
			ax = bx;
		} 
		if (bw < ax) {
			// b lies left of what remains, so the rest is kept whole
			result.addElement(obtainFromCorners(ay, ah, ax, aw));
			return;
		} 
		if (bw < aw) {
			// keep the strip right of b
			result.addElement(obtainFromCorners(ay, ah, bw + 1, aw));
		}
		return;
	}
	private static void subtractEach(Vector a, Clippable b, int offsetX, int offsetY, Vector result) {
		for (int i = 0, size = a.size(); i < size; i++) {
			subtractOne((Clippable)a.elementAt(i), b, offsetX, offsetY, result);			
		}
	}
	
	public static void subtractAllFrom(Clippable base, Vector b, Vector result) {
		subtractAll(base, b, 0, 0, result);
	}
	private static void subtractAll(Clippable base, Vector b, int offsetX, int offsetY, Vector result) {
		// the pieces left after each cutter are kept in the work list;
		// after the last cutter every survivor is copied into 'result'
		workList.addElement(obtainFrom(base));

		for (int j = 0; j < b.size(); j++) {
			// cut every current piece by the next cutter
			subtractEach(workList,
					(Clippable) b.elementAt(j),
					offsetX, offsetY,
					spareList);

			// those pieces are discarded after this round
			recycleAll(workList);

			// the pieces produced this round now become the work list
			Vector swap = workList;
			// The swapped-in spareList was just emptied by recycleAll, so it is ready to collect
			// the next round's pieces.
			workList = spareList;
			spareList = swap;
		}

		// after the last cut, whatever remains is part of the result
		RectListOps.appendAll(result, workList);
		workList.removeAllElements();           // keep the cached vector empty
	}
	public static void subtractEachFrom(Vector a, Vector b, Vector result) {
		for (int i = 0, size = a.size(); i < size; i++) {
			subtractAll((Clippable)a.elementAt(i), b, 0, 0, result);			
		}
	}
	/**
	 * Appends a pooled copy of each region clipped to clip, skipping empty results. A fresh
	 * scratch Rect is taken only after the current one has been kept, and the last unused one is
	 * recycled.
	 */
	public static final void cutRegions(Vector regions, Clippable clip, Vector result) {
		int i;
		boolean repeat = false;
		Rect space = Rect.obtain(0, 0, 0, 0);

		for (i = 0; i < regions.size(); i++) {
			Clippable original = (Clippable)regions.elementAt(i);
			copyBounds(space, original);
			intersect(space, clip);
			if (space.width > 0 && space.height > 0) {
				result.addElement(space);
				repeat = true;
			}
			if (repeat) {
				space = Rect.obtain(0, 0, 0, 0);
				repeat = false;
			}
			original = null;
		}
		space.recycle();
		space = null;
	}
	/**
	 * Combines both lists and rewrites their union as non-overlapping pieces in result; the input
	 * rectangles themselves are not added.
	 */
	public static void mergeRegions(Vector a, Vector b, Vector result) {
		RectListOps.appendAll(clipBuffer, a);
		RectListOps.appendAll(clipBuffer, b);
		sortRegions(clipBuffer, result);
		clipBuffer.removeAllElements();
	}
	/**
	 * Works on pooled copies: each round moves the first piece to the output and cuts it out of
	 * every remaining piece. Earlier inputs keep their full area, and later ones keep only what
	 * earlier ones do not cover.
	 */
	public static void sortRegions(Vector a, Vector result) {
		Vector pendingVector = new Vector();
		for (int i = 0; i < a.size(); i++) {
			pendingVector.addElement(Rect.obtainFrom((Clippable)a.elementAt(i)));
		} 
		Clippable winner;
		Vector nextVector = new Vector();
		while (pendingVector.size() > 0) {
			// take out the first one
			winner = (Clippable)pendingVector.elementAt(0);
			pendingVector.removeElementAt(0);
			
			// put it in the exit list
			sortedList.addElement(winner);
			// prepare the others
			subtractEach(pendingVector, winner, 0, 0, nextVector);
			// recycle
			recycleAll(pendingVector);
			// swap
			Vector swap = pendingVector;
			pendingVector = nextVector;
			nextVector = swap; 
		}
		// copy, reset and continue
		RectListOps.appendAll(result, sortedList);
		sortedList.removeAllElements();
	}

	/**
	 * Every element must be a Rect. The vector is emptied, so the recycled instances cannot be
	 * reached through it again.
	 */
	public static void recycleAll(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			((Rect)vec.elementAt(i)).recycle();
		}
		vec.removeAllElements();
	}
}
