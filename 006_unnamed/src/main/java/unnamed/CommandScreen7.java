/*
 * Screen base holding an action and a cancel command bound to itself; cancel calls confirmExit and
 * action calls resetSaved.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen7 extends SaveScreen {

    public Command cancelCommand;
    public Command actionCommand;

    public CommandScreen7() {
        this.actionCommand = new CommandAdapter(Strings.actionLabel, this);
        this.cancelCommand = new CommandAdapter(Strings.cancelLabel, this);
    }

    /**
     * Commands are matched by identity, so any other command is ignored.
     */
    public void commandAction(Command cmd, Displayable screen) {
        if (cmd == this.cancelCommand) {
            this.confirmExit();
        } else if (cmd == this.actionCommand) {
            this.resetSaved();
        }

    }
}
