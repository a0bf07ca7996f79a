/*
 * Holds the given string array by reference in a public final field.
 */
package unnamed;

public final class StringTable2 {
	public final String[] values;

    public StringTable2(String[] values, int size) {
        this.values = values;
	}
}
