package unnamed;

/**
 * fitBounds may adapt only partly; its result tells whether the target was met.
 */
public interface Clippable extends Vector2 {

	/**
	 * Adapts the bounds of this Clippable to the given rectangle as far as
	 * possible.
	 *
	 * @return true if the resulting bounds match the rectangle target
	 */
	public abstract boolean fitBounds(Rect target);

	/**
	 * Writes the bounds of this Clippable into the given rectangle.
	 */
	public abstract void clipTo(Rect target);

}
