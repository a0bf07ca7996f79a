package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/** A soft-key command that stands for a list of commands (a submenu): its label, priority and the commands. */
public final class RouteList extends Command {
    public final Vector items;

    public RouteList(String label, int priority, Vector items) {
        super(label, Command.SCREEN, priority);
        this.items = items;
    }
}
