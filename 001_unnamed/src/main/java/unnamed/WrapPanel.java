package unnamed;

import java.util.Vector;

public final class WrapPanel extends Widget {

	private TextBlock t = new TextBlock();

	/**
	 * Last busy region; activateCenter(false) clears it so the next update repaints all of busy.
	 */
	private Rect a = new Rect();

	private Vector v = new Vector();



	/**
	 * Uses the DEFAULT_FONT specified by Engine to draw with.
	 */
	public WrapPanel(Renderer content, PaTextLabel label, Decoration slot, 
					 int suffixBytes, Decoration slotScroll,
					 int suffixTextId, int columns, int alignment) {
		super(content, label, slot, suffixBytes, slotScroll);
		t.layoutText(Engine.DEFAULT_FONT, suffixTextId, columns, 
				alignment, 0, 0, 0, 0);
	}

	public final void setColumns(int columns) {
		t.setStringId(columns);
	}

	public final void flush() {
		super.flush();
		Rect r = Rect.obtainEmpty();
		offset = innerHeight();
		drawBackground(r);
		Rect.copyBounds(t, r);
		offset = t.measureWidth();
		drawBackground(r);
		Rect.copyBounds(t, r);
		r.recycle();
	}

	/**
	 * draws the background decorations and then the text onto the dest
	 * bitmap passed in.
	 */
	public final void draw(Bitmap dest, int x, int y, Clippable clip,
						   PixProps style) {
		super.draw(dest, x, y, clip, style);
		t.draw(dest, x, y, clip, style);
	}

	/**
	 * clears the area field when switched off.
	 */
	protected final void activateCenter(boolean on) {
		if(!on) {
			Rect.zeroOut(a);
		}
	}

	protected final void onSlotChanged(int pixels, boolean repaint, Rect busy)
	{
		if(repaint) {
			// repaint just the busy region
			Vector v = new Vector();
			v.addElement(busy);
			Widget.drawAll(v, slotIndex);
			t.draw(Engine.mainBitmap, pixels, 0, busy, null);
			return;
		}
		else if(Rect.hasArea(a)) {
			// exclude the remembered area from the regions to repaint
			Rect.subtract(busy, a, v);
		}
		else {
			v.addElement(Rect.copyOf(busy));
		}
		Widget.drawAll(v, slotIndex);
		for(int i = 0; i < v.size(); i++) {
			t.draw(Engine.mainBitmap, 0, 0, 
					(Rect)v.elementAt(i), null);
		}
		// Remembered for the next call, which then repaints only what lies outside it.
		a.fitBounds(busy);
		Rect.recycleAll(v);
	}

}
