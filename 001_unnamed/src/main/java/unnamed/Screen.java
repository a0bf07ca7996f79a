package unnamed;

/**
 * A screen of the program. Screens are shown in layers: each screen has its
 * layer (its order) and each layer holds at most one screen; the screen in
 * the highest layer is the top one and has the input.
 * <p>
 * show() puts a screen into its layer, taking out the screens of that and
 * the higher layers; deactivate() takes it out again. A screen is told when
 * it joins (onEnter) and leaves (onExit) the layers, and when it becomes
 * (onShow) and stops being (onHide) the top one.
 */
public abstract class Screen implements Renderer {

	private static final Screen[] layers = new Screen[16];

	/** draws the layers: all of them as a Renderer, or a range of them. */
	public static final Layers stack = new Layers();

	/** the screen that is being shown while the others leave or join. */
	public static Screen current;

	/** the screen whose layer the shown screen takes over. */
	public static Screen occupant;

	/** false while several screens change at once: they don't animate. */
	public static boolean idle = true;

	protected int order;

	public final void setOrder(int order) {
		this.order = order;
	}

	public final int getOrder() {
		return order;
	}

	/** @return true if this screen is in the highest layer in use */
	public final boolean isTop() {
		return top() == this;
	}

	private static Screen top() {
		for (int i = layers.length; i-- > 0;) {
			if (layers[i] != null) {
				return layers[i];
			}
		}
		return null;
	}

	/**
	 * Makes this screen the top one in its layer; the screens above it and
	 * the one it replaces leave.
	 */
	public final void show() {
		Screen top = top();
		if (top != null) {
			top.onHide();
		}
		Screen old = layers[order];
		int leaving = old != null && old != this ? 1 : 0;
		for (int i = order + 1; i < layers.length; i++) {
			if (layers[i] != null) {
				leaving++;
			}
		}
		current = this;
		occupant = old;
		idle = leaving <= 1;
		for (int i = layers.length; --i > order;) {
			Screen s = layers[i];
			if (s != null) {
				layers[i] = null;
				s.onExit();
			}
		}
		if (old != this) {
			layers[order] = this;
			if (old != null) {
				old.onExit();
			}
			onEnter();
		}
		current = null;
		occupant = null;
		idle = true;
		onShow();
	}

	/**
	 * Takes this screen and those above it out of the layers; the screen
	 * then on top is shown again.
	 */
	public final void deactivate() {
		if (layers[order] != this) {
			return;
		}
		Screen top = top();
		if (top != null) {
			top.onHide();
		}
		idle = top == this;
		for (int i = layers.length; --i >= order;) {
			Screen s = layers[i];
			if (s != null) {
				layers[i] = null;
				s.onExit();
			}
		}
		idle = true;
		top = top();
		if (top != null) {
			top.onShow();
		}
	}

	/** Shows the object if it is a screen. */
	public static void activateIfScreen(Object target) {
		if (target instanceof Screen) {
			((Screen) target).show();
		}
	}

	/** Writes the bounds of the whole screen. */
	public void clipTo(Rect target) {
		Engine.painter.clipTo(target);
	}

	public boolean fitBounds(Rect target) {
		return Rect.sameBounds(target, Engine.painter);
	}

	/** joins the layers. */
	protected abstract void onEnter();

	/** leaves the layers. */
	protected abstract void onExit();

	/** becomes the top screen. */
	protected abstract void onShow();

	/** stops being the top screen. */
	protected abstract void onHide();

	/**
	 * The screens in their layers, drawn from the lowest up.
	 */
	public static final class Layers implements Renderer {

		private Layers() {
		}

		/** Draws the screens of the layers from..to. */
		public final void drawLayers(int from, int to, Bitmap bitmap, int x, int y,
		                             Clippable clip, PixProps props) {
			for (int i = from < 0 ? 0 : from; i <= to && i < layers.length; i++) {
				if (layers[i] != null) {
					layers[i].draw(bitmap, x, y, clip, props);
				}
			}
		}

		public final void draw(Bitmap bitmap, int x, int y, Clippable clip, PixProps props) {
			drawLayers(0, layers.length - 1, bitmap, x, y, clip, props);
		}

		public final void flush() {
		}

		public final void clipTo(Rect target) {
			Engine.painter.clipTo(target);
		}

		public final boolean fitBounds(Rect target) {
			return false;
		}
	}
}
