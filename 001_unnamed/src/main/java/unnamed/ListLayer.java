package unnamed;

/**
 * A full panel with a header over a display area of its own colour, such as
 * the camera's viewfinder. Subclasses size displayArea within the panel.
 */
public abstract class ListLayer extends Widget {

	/** where the panel shows its content. */
	protected Rect displayArea = new Rect();

	private final int areaColor;

	public ListLayer(PaStretcher header, int bgColor, Decoration padding, int areaColor) {
		super(header, null, null, bgColor, padding);
		this.areaColor = areaColor;
	}

	public void flush() {
		super.flush();
		offset = innerHeight();
	}

	public void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		super.draw(dst, x, y, clip, props);
		Painter.paint(dst, displayArea, x, y, areaColor, clip, props);
	}

	protected void activateCenter(boolean on) {
	}

	protected void onSlotChanged(int shift, boolean moving, Rect area) {
		Painter.fill(Engine.mainBitmap, slotIndex, area.x, area.y, area.width, area.height, null, null);
		Painter.paint(Engine.mainBitmap, displayArea, moving ? shift : 0, 0, areaColor, area, null);
	}
}
