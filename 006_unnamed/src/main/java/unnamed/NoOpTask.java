/*
 * An ActionCommand whose run returns at once and has no effect.
 */
package unnamed;

public final class NoOpTask extends ActionCommand {

    @Override
    public final void run() {
    }

}
