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

    /** The option is picked: its dialog closes, then its action runs. */
    public final void run() {
        if (owner != null && owner.manager != null) {
            owner.manager.removeItem(owner);
        }
        if (action != null) {
            action.run();
        }
    }
}
