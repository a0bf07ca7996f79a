package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen7 extends CommandScreen {

    public Command cancelCommand;
    public Command actionCommand;

    public CommandScreen7() {
        this.actionCommand = new CommandAdapter(Strings.actionLabel, this);
        this.cancelCommand = new CommandAdapter(Strings.cancelLabel, this);
    }

    public void commandAction(Command cmd, Displayable screen) {
        if (cmd == this.cancelCommand) {
            this.goBack();
        } else if (cmd == this.actionCommand) {
            if (app.source != null) {
                String title = StringTable.get((short) 18);
                String body = StringTable.get((short) 19);
                ActionItem item = ObjectFactory.getInstance().create(title, body, this.source, this.flag, false);
                submit(item);
            } else {
                this.showPicker();
            }
        }

    }
}
