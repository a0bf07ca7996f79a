package unnamed;

import javax.microedition.lcdui.Display;

public final class ProfileScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
