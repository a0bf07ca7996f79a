/*
 * Plain record pairing a SearchResult with an int start and length.
 */
package unnamed;

public final class TableEntry {
	public SearchResult entry;
	public int start, length;
}
