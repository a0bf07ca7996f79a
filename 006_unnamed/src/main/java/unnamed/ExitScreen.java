package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * A place (screen 5, "Place"): a favourite or a phone landmark, shown
 * with its name, address and the rows it carries (ItemScreen, MenuScreen3: show it on the map,
 * edit it, send it, open its link, delete it). The place is the one the screens act on
 * (AppContext.source); open shows it.
 */
public final class ExitScreen extends MenuScreen3 {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 809)));

    public ExitScreen() {
        form.attachCommand(backCommand);
        form.attachCommand(helpCommand);
        form.attachCommand(saveCommand);
        form.attachCommand(settingsCommand);
        form.attachCommand(mapCommand);
    }

    public static void open(LocationItem place) {
        app.source = place;
        navigator.dispatch(5, true);
    }

    public final boolean onShow() {
        updateScreen();
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void addField(String label, String value) {
        form.append(new LabeledItem(null, null, label, value, true));
    }

    public final void setImage(Image image) {
        form.setImage(item.getTitle(), image);
    }

    public final void updateScreen() {
        form.clear();
        fillForm();
        if (shareCommand != null) {
            form.attachCommand(shareCommand);
        }
        if (getItemState(this) instanceof FavoritesSource) {
            form.attachCommand(reloadCommand);
        }
    }

    /** Back: to the screen the place was opened from (the list, the search results). */
    public final void close() {
        dispatcher.goBack();
    }

    /** A place just deleted leaves the screen for the list it came from. */
    public final void finishAction() {
        if (getItemState(this) instanceof FavoritesSource && !((FavoritesSource) getItemState(this)).isValid((ListItem) item)) {
            close();
            return;
        }
        form.repaint();
    }
}
