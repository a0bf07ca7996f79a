/*
 * On OK, queues a DeferredCall for the engine's screen state at priority 1073741823 and then
 * dispatches to target; Cancel dismisses, and any other command is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen extends FormScreen {

	public Command okCommand = new CommandAdapter(Strings.okLabel, this);
	public Command cancelCommand = new CommandAdapter(Strings.cancelLabel, this);
	
	public void commandAction(Command command, Displayable d) {
		if (command == okCommand) {
			DeferredCall call = new DeferredCall(engine, screenState);
			engine.storage.submitWithPriority(call, 1073741823);
			navigator.dispatch(target, false);
		} else {
			if (command == cancelCommand) {
				dismiss();
			}
		}
	}

}
