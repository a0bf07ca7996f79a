package unnamed;

import javax.microedition.lcdui.Command;

/** A list of entries with pictures to choose from (ListMenu2): OK takes the chosen one, back returns. */
public abstract class ImageMenuScreen extends BaseScreen {

    public Command okCommand = new CommandAdapter(Strings.ok, this);
    public Command backCommand = new CommandAdapter(Strings.back, this);

    public void commandAction(Command command, javax.microedition.lcdui.Displayable displayable) {
        if (command == backCommand) {
            goBack();
        }
    }
}
