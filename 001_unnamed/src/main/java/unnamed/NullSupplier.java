package unnamed;

/** 
 * Used when a null reference has to masquerade as a resource.
 */
public final class NullSupplier implements Resource {
	
	/**
	 * This always returns null; callers must accept a null resource.
	 */
	public final Object get() {
		return null;
	} //get()
	
	
} //class NullSupplier
