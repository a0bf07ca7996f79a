package unnamed;

/**
 * A renderable made of a main part, a backdrop and two caps. The width of
 * the caps follows a percentage between a minimum size and the width of the
 * main part.
 */
public final class ScaledPanel implements Renderer {

	private Renderer main;

	private Renderer backdrop;

	private Renderer startCap;

	private Renderer endCap;

	private int percent;

	/**
	 * Width of the caps at 0 percent.
	 */
	private int minSize;



	/**
	 * @param backdrop drawn after all other parts
	 * @param stretcherSize not used; the minimum size is always 10
	 */
	public ScaledPanel(Renderer slide, Renderer backdrop, 
					   Renderer startCap, Renderer endCap, 
					   int stretcherSize) {

		this.main = slide;
		this.backdrop = backdrop;
		this.startCap = startCap;
		this.endCap = endCap;
		this.minSize = 10;
	}

	/**
	 * @param percent [0 .. 100]
	 */
	public final void setPercent(int percent) {
		if(percent < 0) percent = 0;
		else if(percent > 100) percent = 100;
		this.percent = percent;
		// resize start and end cap correspondingly
		int width = minSize + (Rect.getWidth(main) - minSize) * this.percent 
				/ 100;
		Rect.setWidth(startCap, width);
		Rect.setWidth(endCap, width);
	}

	public final void draw(Bitmap dest, int x, int y, Clippable clip,
						   PixProps parent) {
		PixProps style = PixProps.obtain();
		style.setCombined(null, parent);
		main.draw(dest, x, y, clip, style);
		// draw the caps, then the backdrop
		startCap.draw(dest, x, y, clip, style);
		endCap.draw(dest, x, y, clip, style);
		backdrop.draw(dest, x, y, clip, style);
		style.release();
	}

	/**
	 * Relays flush() on to all renderables and sets the slider setting to its
	 * current value.
	 */
	public final void flush() {
		main.flush();
		backdrop.flush();
		startCap.flush();
		endCap.flush();
		// set width of clipping regions of caps
		setPercent(percent);
	}

	public final void clipTo(Rect rect) {
		// Only the main part's bounds are reported.
		main.clipTo(rect);
	}

	public final boolean fitBounds(Rect rect) {
		boolean result = main.fitBounds(rect);
		// Once one part fails, the remaining parts are not fitted. flush always follows, so the
		// caps take their widths from the new main width.
		result = result && backdrop.fitBounds(rect);
		result = result && startCap.fitBounds(rect);
		result = result && endCap.fitBounds(rect);
		flush();
		return result;
	}

}
