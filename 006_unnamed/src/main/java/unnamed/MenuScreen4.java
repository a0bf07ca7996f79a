package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The search form's actions (SettingsForm, screen 8): what to search for (the name), where
 * (the city or area, or near the GPS position when the GPS has a fix) and in which country
 * and category; the search button or the activated field starts the search
 * (AppContext.buildRequest), whose hits the progress screen (13) fetches for the results
 * (27). The country list (10), the settings (4) and the searches made before (37) are a
 * command away.
 */
public abstract class MenuScreen4 extends BaseScreen {

    /** The search button's command. */
    public final Command owner = new CommandAdapter(Strings.search, this);
    public Command backCommand = new CommandAdapter(Strings.back, this);
    public Command helpCommand = new CommandAdapter(Strings.HELP, this);
    public Command settingsCommand = new CommandAdapter(StringTable.lookupString((short) 694), Command.SCREEN, 9, this);
    public Command optionsCommand = new CommandAdapter(StringTable.lookupString((short) 16), Command.SCREEN, 6, this);
    public Command aboutCommand = new CommandAdapter(StringTable.lookupString((short) 666), Command.SCREEN, 7, this);

    public abstract String getName();

    public abstract String getValue();

    public abstract boolean isToggleOn();

    public abstract void setName(String name);

    public abstract void setValue(String value);

    public abstract void setToggled(boolean toggled);

    public abstract void setSelection(String selection);

    public abstract void setStatus(String status);

    /** The category list (14): the own category, the recent ones and the server's. */
    public Command categoryCommand = new CommandAdapter(StringTable.lookupString((short) 664), Command.SCREEN, 5, this);

    public final String getFormTitle() {
        return strings.lookupString((short) 806);
    }

    /** "Near my position" needs a GPS fix. */
    public final boolean isEditable() {
        return app.network.isValid();
    }

    /** The search can start: something to search for. */
    public final boolean isWritable() {
        String name = getName();
        return name != null && name.length() > 0;
    }

    /** The form shows the search kept in AppContext: its fields, country and category. */
    public boolean onShow() {
        setName(app.query == null ? "" : app.query);
        setValue(app.nameFilter == null ? "" : app.nameFilter);
        setToggled(app.hasBackup);
        if (app.selectedOption != null) {
            setSelection(app.selectedOption.label);
        }
        setStatus(app.currentItem == null ? null : app.currentItem.sortKey);
        return true;
    }

    public final void onActivated() {
        search();
    }

    /** Keeps what the form holds while another screen is shown. */
    public final void keep() {
        app.query = getName();
        app.nameFilter = getValue();
        app.hasBackup = isToggleOn();
    }

    public final void search() {
        keep();
        if (app.buildRequest() == null) {
            showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 458),
                    strings.lookupString((short) 839), BaseAction.EMPTY, false));
            return;
        }
        app.state = 0;
        navigator.dispatch(13, true);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == owner) {
            search();
        } else if (command == backCommand) {
            goBack();
        } else if (command == helpCommand) {
            helpAction.run();
        } else if (command == settingsCommand) {
            navigator.dispatch(4, true);
        } else if (command == optionsCommand) {
            keep();
            navigator.dispatch(10, true);
        } else if (command == categoryCommand) {
            keep();
            navigator.dispatch(14, true);
        } else if (command == aboutCommand) {
            navigator.clearScreen(37); // made again: the searches made since it was shown
            navigator.dispatch(37, true);
        }
    }
}
