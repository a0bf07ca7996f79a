package unnamed;

/**
 * The places the user searched for (MainMenuScreen, screen 37: the search history, AppContext's
 * history of ItemRecords): each shown with its name, description and address (showPlaceDetails)
 * when the screen is shown. OK searches for the chosen one again, home leaves for the main menu,
 * help explains the screen, cancel takes the chosen one out of the history and search empties
 * it (the screen is then made again, CommandScreen9).
 */
public abstract class ScreenBase extends BaseScreen {

    public final CommandDispatcher host = dispatcher;
    private boolean filled;

    public abstract void showPlaceDetails(ItemRecord record);

    public abstract int getSelectedIndex();

    public boolean onShow() {
        if (!filled && app.history != null) {
            filled = true;
            for (int i = app.history.size - 1; i >= 0; i--) {
                showPlaceDetails((ItemRecord) app.history.get(i));
            }
        }
        return true;
    }

    /** A restricted account (its rights disabled) sees the places only. */
    public final boolean isRestricted() {
        return app.profile != null && !app.profile.enabled;
    }

    private int selectedRecord() {
        ItemList2 history = app.history;
        int index = history == null ? -1 : history.size - 1 - getSelectedIndex();
        return history != null && index >= 0 && index < history.size ? index : -1;
    }

    public final void okAction() {
        int index = selectedRecord();
        if (index >= 0) {
            app.query = ((ItemRecord) app.history.get(index)).name;
            host.dispatch(8, true);
        }
    }

    public final void homeAction() {
        host.dispatch(0, false);
    }

    public final void helpAction() {
        helpAction.run();
    }

    public final void cancelAction() {
        int index = selectedRecord();
        if (index >= 0) {
            app.history.removeAt(index);
        }
        host.clearScreen(37);
    }

    public final void searchAction() {
        app.history = null;
        host.clearScreen(37);
    }
}
