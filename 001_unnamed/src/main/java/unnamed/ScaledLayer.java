package unnamed;

/**
 * A soft key: its label placed on the soft key bar by its insets, and the
 * object (a screen, or null to close) it stands for. It is drawn pressed
 * while enabled.
 */
public final class ScaledLayer extends BaseTool {

	private final PaTextLabel label;

	public ScaledLayer(PaTextLabel label, Decoration insets, Object userData) {
		super(insets);
		this.label = label;
		this.userData = userData;
	}

	/** Sets the text of the label (DEFAULT_FONT: no text). */
	public final void setOpacity(int textId) {
		label.setTextId(textId);
	}

	public final void flush() {
		label.flush();
		Rect bar = Rect.obtain(0, 0, Engine.painter.width, Engine.painter.height);
		owner.place(label, bar);
		label.clipTo(rect);
		bar.recycle();
	}

	public final void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		PixProps p = PixProps.combine(null, props);
		if (enabled) {
			p.opacity >>= 1;
		}
		label.draw(dst, x, y, clip, p);
		p.release();
	}
}
