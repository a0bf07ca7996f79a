package unnamed;

/**
 * The places the user searched for (MainMenuScreen, screen 37: the search history, AppContext's
 * history of ItemRecords): each shown with its name, description and address (showPlaceDetails)
 * when the screen is shown. A row (its command, home) makes the chosen search again, OK puts its name
 * in the form, help explains the screen, cancel takes the chosen one out of the history and search empties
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

    /** The chosen search made again: back on the form, which shows it, and its hits fetched as the form's search does. */
    public final void homeAction() {
        int index = selectedRecord();
        if (index >= 0) {
            ItemRecord search = (ItemRecord) app.history.get(index);
            app.query = search.name;
            app.nameFilter = search.description;
            app.hasBackup = search.remote;
            app.currentItem = search.address == null ? null : new MapIcon(search.categoryId, search.address, null);
            for (int i = 0; app.options != null && i < app.options.length; i++) {
                if (app.options[i].label.equals(search.recordLabel)) {
                    app.setSelectedOption(app.options[i]);
                }
            }
            host.goBack();
            if (app.buildRequest() != null) {
                app.state = 0;
                host.dispatch(13, true);
            }
        }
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
