package unnamed;

import javax.microedition.lcdui.Display;

public final class SettingsScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
