package unnamed;

/**
 * A screen that opens another over itself, in the next layer, and learns
 * through refreshing whether it is still open.
 */
public abstract class OwnerScreen extends CommandScreen {

	/** true while the screen opened over this one is open. */
	public boolean refreshing;
}
