package unnamed;

import javax.microedition.lcdui.Display;

public final class HelpScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
