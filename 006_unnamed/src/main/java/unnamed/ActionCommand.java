package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A command that carries its own action: the command queue runs it when the
 * user picks it.
 */
public abstract class ActionCommand extends Command implements Callback {

    public ActionCommand(String label, int type, int priority) {
        super(label, type, priority);
    }

    public ActionCommand(ItemBase item) {
        super(item.label, item.groupId, item.sortOrder);
    }

    public ActionCommand() {
        super("", Command.SCREEN, 0);
    }
}
