/*
 * Transient screen; showMessage records non-empty text as a recent MapIcon and then dispatches
 * controller event 8.
 */
package unnamed;

public abstract class MessageScreen
extends BaseScreen {
    public final boolean isTransient() {
        return true;
    }

    public static void showMessage(String string) {
        app.currentItem = null;
        // A null or empty string leaves currentItem null, but event 8 is still dispatched.
        if (!(string == null || string.equals(""))) {
            MapIcon mapIcon = new MapIcon(-1, string, null);
            app.currentItem = mapIcon;
            app.addRecent(mapIcon);
        }
        controller.dispatch(8, false);
    }
}
