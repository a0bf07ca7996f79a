package unnamed;

/**
 * Makes the progress bar of the waiting dialogs (ServiceLocator.getSettings): a bar that
 * runs to and fro while the dialog waits for a task whose length is unknown.
 */
public final class DefaultFactory {

    public final Limits create() {
        return new Font2(true);
    }
}
