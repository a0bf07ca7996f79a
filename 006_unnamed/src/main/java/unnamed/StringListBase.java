package unnamed;

import java.io.IOException;

/**
 * A ready-made base for string lists.
 */
public abstract class StringListBase {
	/** The array of strings this list is holding. */
	private String[] items = new String[0];
	
	/**
	 * Returns a string by its index.
	 * @param index the index of the string to retrieve.
	 * @return the requested string.
	 * @throws IllegalArgumentException if an illegal index was given.
	 */
	public final String getItem(int index) {
		if (index < 0 || index >= items.length) {
			// Index 5 of 3 items reads "Illegal index: 0 <= 5 < 3".
			throw new IllegalArgumentException("Illegal index: 0 <= " + index
				+ " < " + items.length);
		}
		return items[index];
	}
	
	/**
	 * Checks if the given candidate is a valid index.
	 * @param index the index to check for validity.
	 * @return <tt>true</tt> if and only if the given candidate is a valid
	 *         index.
	 */
	public final boolean isValidIndex(int index) {
		return index >= 0 && index < items.length;
	}
	
	/**
	 * Load the strings held by this list.
	 */
	public abstract void load() throws IOException;
	
	/**
	 * Reloads the strings held by this list.
	 * @throws IOException if a loading error occurs.
	 */
	public final void reload() throws IOException {
		load();
	}

    /**
     * Names are looked up by a short hash; subclasses do the lookup.
     */
    public abstract String lookupName(short hash);
}
