package unnamed;

/**
 * A screen that waits for a task and can give it up (CancelableScreen, the progress of a server
 * exchange): cancel stops the wait and goes back.
 */
public abstract class AppState extends BaseScreen {

    public abstract void cancel();
}
