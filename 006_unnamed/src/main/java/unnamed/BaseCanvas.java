/*
 * Gives each canvas five commands, each built with this canvas passed in, and routes each one to a
 * single screen method: select to showMain, menu to showAbout, back to showInfo, OK to showHelp
 * and cancel to onCancel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class BaseCanvas extends InfoScreen {
    public Command backCommand = new CommandAdapter(Strings.BACK, this);
    public Command okCommand = new CommandAdapter(Strings.OK, this);
    public Command cancelCommand = new CommandAdapter(Strings.CANCEL, this);
    public Command selectCommand = new CommandAdapter(Strings.SELECT, this);
    public Command menuCommand = new CommandAdapter(strings.lookupString((short) 138), 1, 1, this);

    /**
     * Matches by object identity, so only these five instances dispatch; any other command falls
     * through with no effect.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.selectCommand) {
            this.showMain();
            return;
        }
        if (command == this.menuCommand) {
            this.showAbout();
            return;
        }
        if (command == this.backCommand) {
            this.showInfo();
            return;
        }
        if (command == this.okCommand) {
            this.showHelp();
            return;
        }
        if (command == this.cancelCommand) {
            this.onCancel();
            return;
        }
    }
}
