package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The user's account (screen 12, "Account"): the user id the server gave this phone (none
 * before activation) and the rights the server grants (AppContext.profile, the user_cap
 * reply); an account whose rights are disabled can be upgraded in the shop.
 */
public final class ProfileScreen extends BaseScreen {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 723)));
    private final Command upgradeCommand = new CommandAdapter(strings.lookupString((short) 822), Command.SCREEN, 2, this);
    private final Command backCommand = new CommandAdapter(Strings.back, this);

    public ProfileScreen() {
        form.attachCommand(backCommand);
    }

    public final boolean onShow() {
        form.clear();
        Preferences store = Preferences.getInstance();
        String user = store.isLocatorEmpty() ? strings.lookupString((short) 61) : store.locator;
        form.append(new LabeledItem(null, null, strings.lookupString((short) 834), user, true));
        SavedPlace rights = app.profile;
        if (rights != null) {
            form.append(new LabeledItem(null, null, rights.title, rights.subtitle, true));
            if (rights.text != null) {
                form.append(new TextLabel2(rights.text));
            }
        }
        if (rights != null && !rights.enabled) {
            form.attachCommand(upgradeCommand);
        } else {
            form.detachCommand(upgradeCommand);
        }
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == upgradeCommand) {
            app.openMobileShop();
        } else if (command == backCommand) {
            goBack();
        }
    }
}
