package unnamed;

/**
 * Key values of the engine beyond those the canvas maps (1-8, digits).
 */
public final class KeyCodes {

	/** no key. */
	public static final int NONE = 0;

	private KeyCodes() {
	}
}
