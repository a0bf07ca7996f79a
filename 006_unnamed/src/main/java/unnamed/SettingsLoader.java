package unnamed;

/**
 * The navigate-to request for a landmark that has an address but no position: the address
 * goes into the search form (street as what, city as where); with start set the search runs
 * at once (progress screen 13), else the form (8) is shown to be completed.
 */
public final class SettingsLoader implements TileLayer {

    private final AccountInfo address;

    private final boolean start;

    public SettingsLoader(AccountInfo address, boolean start) {
        this.address = address;
        this.start = start;
    }

    public final void execute() {
        AppContext app = AppContext.getInstance();
        app.query = address.secret;
        app.nameFilter = address.token;
        app.hasBackup = false;
        app.currentItem = null;
        app.screen.dispatch(start ? 13 : 8, false);
    }
}
