package unnamed;

import javax.microedition.lcdui.Display;

public final class ConfigScreen2 extends BaseScreen {
    public final void show(Display display) {
    }
}
