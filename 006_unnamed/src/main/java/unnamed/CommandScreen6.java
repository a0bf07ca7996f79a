/*
 * Base for list screens with Select, Back and Exit commands. Exit calls activate, Back calls
 * onCancel and Select forwards to the host's onSelect. Subclasses supply the command add/remove
 * and layout hooks that setupCommands drives.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen6 extends ListController {

	public CommandScreen6() {
		selectCommand = new CommandAdapter(Strings.SELECT, this);
		backCommand = new CommandAdapter(Strings.BACK, this);
		exitCommand = new CommandAdapter(Strings.EXIT, this);
	}

	public Command selectCommand;

	public Command backCommand;

	public Command exitCommand;

	@Override
	public void commandAction(Command c, Displayable displayable) {
		if (c == exitCommand) {
			activate();
		} else if (c == backCommand) {
			onCancel();
		} else if (c == selectCommand)
			host.onSelect();
	}

	public abstract boolean canExit();

	public abstract void removeCommand(Command info);

	public abstract void addCommand(Command info);

	public abstract void updateLayout();

	/**
	 * Removes all three first so repeated calls add no duplicates. Select is shown when the app
	 * context is ready, otherwise Back. Returns the inverse of canExit.
	 */
	public final boolean setupCommands() {
		removeCommand(selectCommand);
		removeCommand(backCommand);
		removeCommand(exitCommand);
		if (AppContext.getInstance().ready) {
			addCommand(selectCommand);
		} else {
			addCommand(backCommand);
		}

		addCommand(exitCommand);
		updateLayout();

		return !canExit();
	}

}
