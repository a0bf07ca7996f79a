package unnamed;

/**
 * The resource that holds an array of strings.
 */
public final class StringArrayHolder implements Resource {
	
	/** The held static data. */
	private String[] values;
	
	
	/**
	 * Convenience constructor for Strings with only one value.
	 */
	public StringArrayHolder(String value) {
		// The one value is wrapped in a new single-element array.
		this.values = new String[] { value };
	} //new StringArrayHolder()
	
	
	public StringArrayHolder(String[] values) {
		// The array is kept by reference, so later changes to it show through get().
		this.values = values;
	} //new StringArrayHolder()
	
	
	public final Object get() {
		return values;
	} //get()
	
	
} //class StringArrayHolder
