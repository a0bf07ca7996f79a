/*
 * Builds soft-key commands for a screen and sends each one back to a screen action. The
 * constructor labels each command with a StringTable entry or a Strings field, and passes this
 * screen to CommandAdapter. Two commands exist only when a ConfigFlags check passes; otherwise
 * their fields stay null. commandAction compares the incoming command with the fields in a fixed
 * order and calls the action of the first match.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen8
extends MainMenuScreen3 {
    public Command homeCommand;
    public Command editCommand;
    public Command deleteCommand;
    public Command helpCommand;
    public Command saveCommand;
    public Command searchCommand;
    public Command sendCommand;
    public Command shareCommand;
    public Command infoCommand;
    public Command exitCommand;
    public Command refreshCommand;
    public Command settingsCommand;
    public Command selectCommand;

    public CommandScreen8() {
        new CommandAdapter(Strings.backLabel, this);
        // selectCommand carries its own run(), which sends menu key 3 to onMenuKey; commandAction
        // has no branch for it.
        this.selectCommand = new ActionCommand(StringTable.lookupString((short)219), 8, 1){

            public final void run() {
                CommandScreen8.this.onMenuKey((short)3);
            }
        };
        this.editCommand = new CommandAdapter(StringTable.lookupString((short)248), 8, 4, this);
        this.deleteCommand = new CommandAdapter(StringTable.lookupString((short)249), 8, 5, this);
        this.homeCommand = new CommandAdapter(Strings.homeLabel, this);
        this.refreshCommand = new CommandAdapter(StringTable.lookupString((short)693), 8, 7, this);
        this.searchCommand = new CommandAdapter(StringTable.lookupString((short)458), 8, 8, this);
        this.sendCommand = new CommandAdapter(StringTable.lookupString((short)319), 8, 9, this);
        this.shareCommand = new CommandAdapter(StringTable.lookupString((short)737), 8, 10, this);
        // When analytics is off, infoCommand stays null, so no real command can match its branch
        // in commandAction.
        if (ConfigFlags.isAnalyticsEnabled()) {
            this.infoCommand = new CommandAdapter(StringTable.lookupString((short)44), 8, 2, this);
        }
        this.saveCommand = new CommandAdapter(StringTable.lookupString((short)391), 8, 11, this);
        this.helpCommand = new CommandAdapter(StringTable.lookupString((short)118), 8, 99, this);
        this.exitCommand = new CommandAdapter(Strings.exitLabel, this);
        // settingsCommand is created only when the proxy flag is on; otherwise it stays null, like
        // infoCommand.
        if (ConfigFlags.isProxyEnabled()) {
            this.settingsCommand = new CommandAdapter(StringTable.lookupString((short)694), 8, 12, this);
        }
    }

    /**
     * Matching uses reference identity (==), so only these exact Command instances are recognised.
     * For example, the command labelled by entry 319 (sendCommand) calls showWarning. A command
     * that matches no branch is ignored without error.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.exitCommand) {
            this.confirmExit();
        } else if (command == this.homeCommand) {
            this.openMainMenu();
        } else if (command == this.helpCommand) {
            this.showInfo();
        } else if (command == this.sendCommand) {
            this.showWarning();
        } else if (command == this.shareCommand) {
            this.exitToMain();
        } else if (command == this.editCommand) {
            this.handleResult(true);
        } else if (command == this.deleteCommand) {
            this.openMapView();
        } else if (command == this.searchCommand) {
            this.openSearch();
        } else if (command == this.infoCommand) {
            this.openAbout();
        } else if (command == this.refreshCommand) {
            this.startNavigation();
        } else if (command == this.saveCommand) {
            this.openHome();
        } else if (command == this.settingsCommand) {
            this.confirmReroute();
        }
    }

    /**
     * Returns false unconditionally, and being final, subclasses cannot change it.
     */
    public final boolean isAllowed() {
        return false;
    }

    /**
     * Both of the first two arguments to the factory use the same entry 69, with the current
     * settings from ServiceLocator, a null callback and false.
     */
    public final void onConfirm() {
        String string = StringTable.lookupString((short)69);
        String string2 = StringTable.lookupString((short)69);
        Limits settings = ServiceLocator.getInstance().getSettings();
        this.showDialog(ObjectFactory.getInstance().create(string, string2, settings, null, false));
    }
}
