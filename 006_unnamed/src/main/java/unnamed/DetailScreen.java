package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The navigator's details (screen 25, "Details"): its version and client type, the server it
 * talks to and the language of its texts.
 */
public final class DetailScreen extends BaseScreen {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 620)));
    private final Command backCommand = new CommandAdapter(Strings.back, this);

    public DetailScreen() {
        form.attachCommand(backCommand);
    }

    public final boolean onShow() {
        form.clear();
        form.append(new LabeledItem(null, null, strings.lookupString((short) 830),
                ConfigFlags.getVersionName() + " " + ConfigFlags.getAppId(), true));
        form.append(new LabeledItem(null, null, strings.lookupString((short) 835), app.resources.getUrl(), true));
        form.append(new LabeledItem(null, null, strings.lookupString((short) 850), app.language.displayName, true));
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            goBack();
        }
    }
}
