/*
 * An int array with an id; getEntry indexes it directly, so keys must be in range.
 */
package unnamed;

public final class IntTable {

	public IntTable(String s, int i, int id, int table[]) {
		this.id = id;
		this.table = table;
	}

	public final int getEntry(int key) {
		return table[key];
	}

	public int id;

	private int table[];

}
