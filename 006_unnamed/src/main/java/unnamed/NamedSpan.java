package unnamed;

/**
 * Simple helper class that carries a name and two positions
 */
public final class NamedSpan {
	/**
	 * Name
	 */
	public String name;
	
	/**
	 * Offset
	 */
	public int offset;
	
	/**
	 * Length
	 */
	public int length;

	/**
	 * Creates a new NamedSpan
	 * @param iName name
	 * @param iStart stored as offset
	 * @param iEnd stored as length
	 */
	public NamedSpan (String iName, int iStart, int iEnd) {
		// Values are stored exactly as given. iEnd is not converted into a length.
		name = iName;
		offset = iStart;
		length = iEnd;
	}
}
