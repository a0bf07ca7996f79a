package unnamed;

/**
 * A list screen whose select command hands over to the dispatcher (CommandScreen6: host.onSelect
 * shows the dialog on top again, or the screen), and whose exit leaves for the main menu.
 */
public abstract class ListController extends BaseScreen {

    public final CommandDispatcher host = dispatcher;

    public void activate() {
        close();
    }
}
