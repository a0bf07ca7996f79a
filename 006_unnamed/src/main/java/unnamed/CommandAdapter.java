package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * A command of a screen: when picked, it is handed to the screen's
 * commandAction.
 */
public class CommandAdapter extends ActionCommand {

    public final CommandListener owner;

    public CommandAdapter(Command template, CommandListener owner) {
        this(template.getLabel(), template.getCommandType(), template.getPriority(), owner);
    }

    public CommandAdapter(String label, int type, int priority, CommandListener owner) {
        super(label, type, priority);
        this.owner = owner;
    }

    public void run() {
        if (owner != null) {
            owner.commandAction(this, Screen3.getCanvas());
        }
    }
}
