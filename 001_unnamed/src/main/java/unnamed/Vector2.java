package unnamed;

/**
 * A region the store can send to the display: it writes its bounds into a
 * rectangle. Every Clippable is one.
 */
public interface Vector2 {

	/**
	 * Writes the bounds of this region into the given rectangle.
	 */
	public abstract void clipTo(Rect target);

}
