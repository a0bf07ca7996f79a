/*
 * Checked exception that holds the HardwareKey passed to it.
 */
package unnamed;

public final class DataException
extends Exception {
    private HardwareKey cause;

    public DataException(HardwareKey exception) {
        this.cause = exception;
    }
}
