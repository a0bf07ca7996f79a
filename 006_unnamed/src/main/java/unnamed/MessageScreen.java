package unnamed;

public abstract class MessageScreen
extends BaseScreen {
    public final boolean isTransient() {
        return true;
    }

    public static void showMessage(String string) {
        app.message = null;
        if (!(string == null || string.equals(""))) {
            MapIcon mapIcon = new MapIcon(-1, string, null);
            app.message = mapIcon;
            app.showIcon(mapIcon);
        }
        controller.openScreen(8, false);
    }
}
