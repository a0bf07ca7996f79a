package unnamed;

/**
 * Parts drawn over one another as one, such as the wait indicator: build()
 * takes their union as its bounds; moving it moves the parts.
 */
public final class Hourglass implements Renderer {

	private final Renderer[] slots = new Renderer[2];

	private final Rect bounds = new Rect();

	public final void setSlot(int index, Renderer part) {
		slots[index] = part;
	}

	public final void build() {
		Rect.unionOfArray(bounds, slots);
	}

	public final void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				slots[i].draw(dst, x, y, clip, props);
			}
		}
	}

	public final void flush() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				slots[i].flush();
			}
		}
	}

	public final void clipTo(Rect target) {
		bounds.clipTo(target);
	}

	public final boolean fitBounds(Rect target) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				Rect.translate(slots[i], target.x - bounds.x, target.y - bounds.y);
			}
		}
		bounds.x = target.x;
		bounds.y = target.y;
		return Rect.sameBounds(target, bounds);
	}
}
