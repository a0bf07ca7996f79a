package unnamed;

/**
 * Defines a single widget array source.
 */
public interface TileSource {
	/**
	 * @return item count
	 */
	public int getCount ();

	/**
	 * @return items
	 */
	public Widget[] getItems ();
}
