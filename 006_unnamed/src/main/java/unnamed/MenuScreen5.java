package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The GPS connection (screen 35, "GPS connection"): it connects the GPS session to the
 * phone's location provider (ConnectRequest) and says so until the first fix comes, then goes
 * back; cancel leaves the GPS unconnected.
 */
public final class MenuScreen5 extends BaseScreen implements UpdateListener {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 652)));
    private final Command cancelCommand = new CommandAdapter(Strings.cancel, this);

    public MenuScreen5() {
        form.append(new TextLabel2(strings.lookupString((short) 190)));
        form.attachCommand(cancelCommand);
    }

    public final boolean onShow() {
        SavedState gps = app.network;
        if (gps.isValid()) {
            goBack();
            return false;
        }
        gps.addListener(this);
        if (!gps.isConnected()) {
            gps.startRequest(new ConnectRequest(0, gps));
        }
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void onUpdate(int lat, int lon, float speed, short course, short state, byte mode) {
        if (app.network.isValid()) {
            app.network.removeListener(this);
            navigator.post(new Runnable() {
                public final void run() {
                    if (CommandDispatcher.currentState() == 35) {
                        goBack();
                    }
                }
            });
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            app.network.removeListener(this);
            app.network.disconnect();
            goBack();
        }
    }
}
