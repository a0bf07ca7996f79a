package unnamed;

import javax.microedition.lcdui.Display;

public final class LoadingScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
