/*
 * Gives an app state a cancel command with a label from the string table, and calls cancel() when
 * that command fires.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CancelableScreen extends AppState {

	/**
	 * The cancel command.
	 */
	public Command cancelCommand = new CommandAdapter(stringTable
			.lookupString((short) 123), Command.CANCEL, 1, this);

	public void commandAction(Command command, Displayable displayable) {
		// Any other command is ignored here, so a subclass that overrides this method must handle
		// cancelCommand itself or cancelling stops working.
		if(command == cancelCommand)
			cancel();
	}
}
