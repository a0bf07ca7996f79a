/*
 * Checked exception that carries a key code, with the message "No hardware keys available".
 */
package unnamed;

public final class NoHardwareKeysException extends Exception {
    public final int keyCode;

    public NoHardwareKeysException(int keyCode) {
        super("No hardware keys available");
        this.keyCode = keyCode;
    }
}
