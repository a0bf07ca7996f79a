/*
 * Base for a screen showing one LocationItem taken from app.source; subclasses decide how fields,
 * the link flag, refreshes and finished questions are shown. fillForm reloads the item and its
 * category, then adds the title, the subtitle and each displayable row through addField. The
 * action methods hand the item to favorites, preferences, the renderer or the navigator. confirm
 * runs a dialog whose callbacks check pendingAction to decide whether to act before calling
 * finishAction.
 */
package unnamed;

public abstract class ItemScreen extends BaseScreen {
    private PlaceCategory itemState;
    public LocationItem item;
    public String url = null;
    private int pendingAction;
    public boolean readOnly;

    public abstract void addField(String str, String str2);

    public abstract void setHasLink(boolean z);

    /** Shows the place again after it changed. */
    public abstract void updateScreen();

    /** A question about the place has been answered. */
    public abstract void finishAction();

    public ItemScreen() {
        this.screenId = 1;
        loadItem();
    }

    private void loadItem() {
        this.item = (LocationItem) app.source;
        this.itemState = this.item.getLocation();
        // Only a category whose isDefault is set leaves the screen editable.
        this.readOnly = !this.itemState.isDefault;
    }

    public final boolean fillForm() {
        // Reloading picks up whatever app.source holds now, not the item seen by the constructor.
        loadItem();
        addField(this.strings.get((short) 779), this.item.getTitle());
        addField(this.strings.get((short) 1), this.item.getSubtitle());
        addRows();
        return true;
    }

    public final void showItem() {
        app.setFallback(this.item, false);
        this.navigator.dispatch(6, true);
    }

    public final void addItem() {
        FavoritesSource.getSource().addItem((ListItem) this.item);
    }

    public final void deleteItem() {
        removeItem();
    }

    public final void removeItem() {
        Preferences.getInstance().removeFavorite((ListItem) this.item);
    }

    public final void purchase() {
        ResultSink resultSink = app.renderer;
        resultSink.request(new Coordinate(this.item.getSize(), this.item.getIndex()), this.strings.getString(3), true, 3);
        // State 4 is set before dispatch, so it is already in place when dispatch(2) runs.
        app.state = 4;
        this.navigator.dispatch(2, true);
    }

    public final void showDetails() {
        app.source = this.item;
        this.navigator.dispatch(24, true);
    }

    public final void confirm() {
        // Acts only when the item's category is a FavoritesSource: when logged in, a
        // single-callback dialog is shown, otherwise a confirm/cancel dialog.
        if (this.itemState instanceof FavoritesSource) {
            FavoritesSource favoritesSource = (FavoritesSource) this.itemState;
            if (favoritesSource.loggedIn) {
                this.pendingAction = 3;
                showDialog(ObjectFactory.getInstance().create(this.strings.get((short) 69), this.strings.get((short) 306), new Callback() {
                    private final ItemScreen outer;

                    {
                        this.outer = ItemScreen.this;
                    }

                    public final void run() {
                        // The screen is refreshed only when pendingAction is 1; finishAction runs
                        // either way.
                        if (ItemScreen.getPendingAction(this.outer) == 1) {
                            ItemScreen.setPendingAction(this.outer, 0);
                            this.outer.updateScreen();
                        }
                        this.outer.finishAction();
                    }
                }, false));
                return;
            }
            this.pendingAction = 2;
            showDialog(ObjectFactory.getInstance().create(this.strings.get((short) 26), this.strings.get((short) 27), new Callback() {
                private final ItemScreen outer;

                {
                    this.outer = ItemScreen.this;
                }

                public final void run() {
                    // Checking pendingAction and resetting it to 0 first makes the
                    // store-and-request step run at most once per dialog.
                    if (ItemScreen.getPendingAction(this.outer) == 2) {
                        ItemScreen.setPendingAction(this.outer, 0);
                        if (ItemScreen.getItemState(this.outer) instanceof FavoritesSource) {
                            FavoritesSource favoritesSource = (FavoritesSource) ItemScreen.getItemState(this.outer);
                            favoritesSource.setItem((ListItem) this.outer.item);
                            ResultSink resultSink = BaseScreen.app.renderer;
                            resultSink.request(3, new Coordinate(((ListItem) this.outer.item).type, ((ListItem) this.outer.item).status));
                            this.outer.updateScreen();
                        }
                    }
                    this.outer.finishAction();
                }
            }, new Callback() {
                private final ItemScreen outer;

                {
                    this.outer = ItemScreen.this;
                }

                public final void run() {
                    // Cancel only refreshes and finishes, storing nothing.
                    this.outer.updateScreen();
                    this.outer.finishAction();
                }
            }, false));
        }
    }

    public final void showInfo() {
        ((BaseMidlet) this.navigator).dialPhone(this.item.getTitle2());
    }

    public final void openLink() {
        if (this.url != null) {
            this.navigator.openUrl(this.url);
        }
    }

    public void goBack() {
        // Mode 8 is set before dispatching 13, so it is in place when dispatch runs.
        app.mode = 8;
        navigator.dispatch(13, true);
    }

    /**
     * Each row needs at least three strings: a label, a value and a kind. Kind dont_show hides the
     * row, image_url rows are hidden when the item already has an image, and the first url row's
     * value becomes url; for example, {Site, x, url} shows Site and sets url to x.
     */
    public void addRows() {
        String[][] rows = this.item.getRows();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                String[] strArr = rows[i];
                if (strArr != null && strArr.length >= 3) {
                    String str = strArr[2];
                    if (!"dont_show".equals(str) && (this.item.getImage() == null || !"image_url".equals(str))) {
                        String str2 = strArr[0];
                        String str3 = strArr[1];
                        addField(str2, str3);
                        if (this.url == null && "url".equals(str)) {
                            this.url = str3;
                        }
                    }
                }
            }
            // The link flag is reported only when getRows returned rows.
            setHasLink(this.url != null);
        }
    }

    /**
     * These static accessors let the anonymous callbacks in confirm read and change private state;
     * setPendingAction returns the value it stored.
     */
    public static int getPendingAction(ItemScreen itemScreen) {
        return itemScreen.pendingAction;
    }

    public static int setPendingAction(ItemScreen itemScreen, int i) {
        itemScreen.pendingAction = i;
        return i;
    }

    public static PlaceCategory getItemState(ItemScreen itemScreen) {
        return itemScreen.itemState;
    }
}
