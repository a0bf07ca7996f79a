/*
 * Base class for menu screens. It builds a shared set of commands that all report to this screen,
 * and commandAction routes each one to a hook: close calls onCancel, back refreshes and then calls
 * onBack, help runs the help action, about opens the about screen, and next or previous call
 * onNext. Any other command, including ok, cancel and exit, has no effect in this method.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class AbstractMenuScreen extends BaseController {
    public Command backCommand;
    public Command okCommand = new CommandAdapter(stringTable.getString((short)342), 1, 15, this);
    public Command cancelCommand = new CommandAdapter(stringTable.getString((short)343), 1, 15, this);
    public Command helpCommand = new CommandAdapter(Strings.HELP, this);
    public Command exitCommand;
    public Command closeCommand;
    public Command aboutCommand;
    public Command nextCommand;
    public Command prevCommand;

    public AbstractMenuScreen() {
        this.backCommand = new CommandAdapter(Strings.DONE, this);
        this.exitCommand = new CommandAdapter(Strings.MENU, this);
        this.closeCommand = new CommandAdapter(Strings.BACK, this);
        this.aboutCommand = new CommandAdapter(Strings.ABOUT, this);
        this.nextCommand = new CommandAdapter(Strings.NEXT, this);
        this.prevCommand = new CommandAdapter(Strings.PREVIOUS, this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if(command == this.closeCommand) {
            this.onCancel();
        } else if(command == this.backCommand) {
            // Refresh runs before onBack, so the back handling happens after it.
            refresh();
            this.onBack();
        } else if(command == this.helpCommand) {
            this.helpAction.run();
        } else if(command == this.aboutCommand) {
            BaseController.showAbout();
        } else if(command == this.nextCommand || command == this.prevCommand) {
            this.onNext();
        }

    }

    public abstract void onBack();

    public abstract void onNext();

}
