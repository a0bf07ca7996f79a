/*
 * Contract for a command holder: add, remove, enable or disable commands, name a default and
 * refresh.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler2 {

    public abstract Command getDefaultCommand();

    public abstract void removeCommand(Command command);

    public abstract void setCommandEnabled(Command command, boolean isActive);

    public abstract void addCommand(Command command);

    public abstract void refresh();
}
