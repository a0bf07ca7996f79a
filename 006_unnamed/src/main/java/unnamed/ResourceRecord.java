/*
 * A search item that also stores a second label and a table of string rows, replaced together by
 * update.
 */
package unnamed;

public class ResourceRecord extends SearchItem {
	
	public int selectedIndex = -1;

	public String label2;

	/** Rows of the record; column 1 of a row holds a resource path. */
	public String[][] table;

	public ResourceRecord(String label, String detail, String category, int column, int row) {
		super(label, detail, category, column, row);
	}

	public final synchronized boolean update(final String detail, final String label2, final String[][] table) {
		this.label2 = label2;
		this.table = table;
		return true;
	}

	public final String[][] getRows() {
		return table;
	}

	public final String getTitle2() {
		for (int i = 0; table != null && i < table.length; i++) {
			// Column 2 of a row names its kind; the first phone_number or mobile_phone row returns
			// its column 1, and none gives null.
			if ("phone_number".equals(table[i][2]) || "mobile_phone".equals(table[i][2])) {
				return table[i][1];
			}
		}
		return null;
	}

}
