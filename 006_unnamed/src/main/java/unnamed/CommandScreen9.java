/*
 * Abstract screen base that owns five commands, routes their activation to action methods, and
 * formats a place record into a title and a detail line that subclasses show through showDetails.
 * A subclass supplies only showDetails; the record formatting and the command routing live here.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public abstract class CommandScreen9 extends ScreenBase {
    public Command homeCommand = new CommandAdapter(Strings.HOME, this);
    public Command okCommand = new CommandAdapter(Strings.OK, this);
    public Command helpCommand = new CommandAdapter(Strings.HELP, this);
    public Command cancelCommand = new CommandAdapter(Strings.CANCEL, this);
    public Command searchCommand = new CommandAdapter(CommandScreen9.strings.lookup((short) 833), 1, 10, this);

    /**
     * Does nothing for a null record. The title joins name and description with ", " when both are
     * present, e.g. "Cafe" and "Bakery" give "Cafe, Bakery"; either one alone is used as is. The
     * detail is one looked-up string for remote records and another for system ones, with remote
     * checked first. Otherwise address and label are joined the same way. The icon is always the
     * default map icon.
     */
    public final void showPlaceDetails(ItemRecord record) {
        if (record != null) {
            Sprite2 defaultIcon = MapIcon.loadDefaultIcon();
            String name = record.name;
            String description = record.description;
            String address = record.address;
            String label = record.recordLabel;
            StringBuffer suffix = new StringBuffer(100);

            if (name != null) suffix.append(name);
            if (description != null) {
                if (suffix.length() > 0) suffix.append(", ");

                suffix.append(description);
            }
            String title = suffix.toString();
            // The same buffer is reused for the detail line, so it must be emptied once the title
            // has been taken from it.
            suffix.setLength(0);
            if (record.remote) {
                suffix.append(strings.lookup((short) 186));
            } else if (record.system) {
                suffix.append(strings.lookup((short) 845));
            } else {
                if (address != null) suffix.append(address);

                if (label != null) {
                    if (suffix.length() > 0) suffix.append(", ");

                    suffix.append(label);
                }
            }
            showDetails(title, suffix.toString(), (Image) defaultIcon.getData());
        }
    }

    public abstract void showDetails(String title, String detail, Image icon);

    /**
     * Commands are matched by identity. Cancel and search also call host.dispatch(37, false) after
     * their own action, while ok, home and help do not. Any other command is ignored.
     */
    public void commandAction(Command cmd, Displayable screen) {
        if (cmd == okCommand) {
            okAction();
            return;
        } else if (cmd == homeCommand) {
            homeAction();
            return;
        } else if (cmd == helpCommand) {
            helpAction();
            return;
        } else if (cmd == cancelCommand) {
            cancelAction();
            super.host.dispatch(37, false);
            return;
        } else if (cmd == searchCommand) {
            searchAction();
            super.host.dispatch(37, false);
            return;
        }
    }
}
