package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * A list of entries, each with its commands (MenuScreen6): open, select, its options, delete,
 * and the two markers (first/last) that part the list.
 */
public abstract class CommandMenuScreen extends BaseScreen {

    public Command okCommand = new CommandAdapter(Strings.ok, this);
    public Command listCommand = new CommandAdapter(Strings.back, this);
    public Command entryCommand = new CommandAdapter(Strings.SELECT, this);
    public Command selectItemCommand = new CommandAdapter(Strings.SELECT, this);
    public Command openItemCommand = new CommandAdapter(Strings.DONE, this);
    public Command itemOptionsCommand = new CommandAdapter(Strings.MENU, this);
    public Command deleteItemCommand = new CommandAdapter(StringTable.lookupString((short) 249), Command.ITEM, 5, this);
    public Command extraItemCommand = new CommandAdapter(Strings.map, this);
    public Command auxItemCommand = new CommandAdapter(Strings.route, this);
    public int firstMarkerIndex = -1;
    public int lastMarkerIndex = -1;

    public void commandAction(Command command, Displayable displayable) {
        if (command == listCommand) {
            goBack();
        }
    }
}
