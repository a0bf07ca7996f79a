package unnamed;

/**
 * A resource held by the ResourceTable: a string array, a bitmap or a font,
 * created on first use.
 */
public interface Resource {

	/**
	 * @return the resource's object, created if necessary
	 */
	public Object get();

}
