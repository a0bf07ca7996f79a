package unnamed;

import javax.microedition.lcdui.Display;

public final class MenuScreen5 extends BaseScreen {
    public final void show(Display display) {
    }
}
