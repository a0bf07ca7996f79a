/*
 * Answers two separate yes-or-no queries: whether it is open, and whether it is closed.
 */
package unnamed;

public interface ActivationCheck {
	
	boolean isOpen();

	boolean isClosed();
}
