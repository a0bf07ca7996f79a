package unnamed;

/**
 * The places of a category (ListScreen, screen 31: the current place category, a phone
 * landmark store or the favourites): filled with each place's name and address when shown,
 * and what can be done with the chosen one: take it for the route planner when it asks for a
 * place (AppContext.mode 1 origin, 2 destination), route to it, show it on the map, search
 * near it, show its details, delete it (the clear key), back to the categories.
 */
public abstract class MainController extends BaseScreen {

    private PlaceCategory category;

    public abstract void addItem(String title, String subtitle);

    public abstract int getSelectedIndex();

    public abstract boolean hasSelection();

    public abstract void setTitle(String title);

    public abstract boolean updateCommands();

    /** The rows anew at each show: another category, an edit, a deletion or a sync changes them. */
    public boolean onShow() {
        category = app.getStyleSheet();
        clear();
        initLayout();
        return true;
    }

    /** Removes the rows. */
    public abstract void clear();

    /** The commands, and the category's places. */
    public final void initLayout() {
        if (category != null) {
            setTitle(category.name);
            for (int i = 0; i < category.size(); i++) {
                DataSource place = (DataSource) category.getEntry(i);
                addItem(place.getTitle(), place.getSubtitle());
            }
        }
        updateCommands();
    }

    private DataSource selected() {
        int index = getSelectedIndex();
        if (category == null || !hasSelection() || index < 0 || index >= category.size()) {
            return null;
        }
        return (DataSource) category.getEntry(index);
    }

    /** The place for the route planner's question. */
    public final void openItem() {
        DataSource place = selected();
        if (place != null) {
            answerPlanner(place);
        }
    }

    /** A route from where the user is to the place. */
    public final void removeSelected() {
        DataSource place = selected();
        if (place != null) {
            app.getController().setSecondaryView(place);
            navigator.dispatch(3, true);
        }
    }

    public final void sendItem() {
        DataSource place = selected();
        if (place != null) {
            app.renderer.request(new Coordinate(place.getSize(), place.getIndex()), place.getTitle(), true, 3);
            app.state = 4;
            navigator.dispatch(2, true);
        }
    }

    public final void viewItem() {
        DataSource place = selected();
        if (place instanceof LocationItem) {
            ExitScreen.open((LocationItem) place);
        }
    }

    public final void playItem() {
        DataSource place = selected();
        if (place != null) {
            app.setPendingRoute(place, -1L);
        }
    }

    /** Edit (the Edit submenu): the chosen place on the form that saves it (6), as the place screen's Edit. */
    public final void showDetails() {
        DataSource place = selected();
        if (place != null) {
            app.setFallback(place, false);
            navigator.dispatch(6, true);
        }
    }

    /** Delete (the Edit submenu): the chosen favourite, asked first as on the place screen; the list shown without it. */
    public final void confirmAction() {
        final DataSource place = selected();
        if (place instanceof ListItem && category instanceof FavoritesSource) {
            showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 26), strings.lookupString((short) 27), new Callback() {
                public final void run() {
                    ((FavoritesSource) category).setItem((ListItem) place);
                    onShow();
                }
            }, BaseAction.EMPTY, false));
        }
    }

    public final void resetMode() {
        navigator.dispatch(30, false);
    }

    /** The clear key: the place leaves the favourites. */
    public final void deleteSelected() {
        DataSource place = selected();
        if (place instanceof ListItem && category instanceof FavoritesSource) {
            Preferences.getInstance().removeFavorite((ListItem) place);
            category.entries.removeElement(place);
            navigator.clearScreen(31);
            navigator.dispatch(31, false);
        }
    }
}
