/*
 * Contract for turning a GeoPoint and a selected index into text.
 */
package unnamed;

public interface EntryFormatter {

	public StringBuffer formatEntry(GeoPoint point, int selectedIndex);

}
