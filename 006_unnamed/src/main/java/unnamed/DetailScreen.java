package unnamed;

import javax.microedition.lcdui.Display;

public final class DetailScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
