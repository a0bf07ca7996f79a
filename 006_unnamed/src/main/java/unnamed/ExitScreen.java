package unnamed;

import javax.microedition.lcdui.Display;

public final class ExitScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
