package unnamed;

/**
 * An option of a dialog: its label, command type and priority, and what it
 * does when picked.
 */
public final class ActionMenuItem extends ItemBase {

    public ActionItem owner;

    private final Callback action;

    public ActionMenuItem(String label, int type, int priority, Callback action) {
        super(label, type, 0, priority);
        this.action = action;
    }

    public final void run() {
        if (action != null) {
            action.run();
        }
    }
}
