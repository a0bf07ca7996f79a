package unnamed;

import javax.microedition.lcdui.Display;

public final class ImageScreen extends BaseScreen {
    public final void show(Display display) {
    }
}
