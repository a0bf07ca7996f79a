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

}
