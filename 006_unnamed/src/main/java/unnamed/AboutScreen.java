package unnamed;

import javax.microedition.lcdui.Display;

public final class AboutScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
