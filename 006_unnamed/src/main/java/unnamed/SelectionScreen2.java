/*
 * Lists PlaceCategory entries once app.tracker has started; otherwise it shows a dialog and raises
 * the tracker's priority to 10. Opening a category that has entries stores it in app.styleSheet
 * and dispatches event 1; an empty category shows a message dialog instead. When there is only one
 * category, the list is skipped and that category opens directly. Subclasses supply the widget
 * side: the selected index, refresh and debug output.
 */
package unnamed;

public abstract class SelectionScreen2
extends BaseScreen {
    private PlaceCategory[] items;
    private TaskQueue3 mode;
    private ForwardingListener cachedMenu = null;

    public SelectionScreen2() {
        this.mode = app.tracker;
    }

    public boolean onShow() {
        if (this.mode.started) {
            this.loadItems();
            return true;
        }
        String string = StringTable.lookupString((short)69);
        String string2 = StringTable.lookupString((short)800);
        Limits settings = ServiceLocator.getInstance().getSettings();
        // The dialog's back callback is the cached ForwardingListener, and its exit action
        // refreshes this view.
        this.showDialog(ObjectFactory.getInstance().create(string, string2, settings, this.getBackCommand(), this.createExitAction(), false));
        this.mode.setPriority2(10);
        return true;
    }

    private void loadItems() {
        this.items = PlaceCategory.getAll();
        // With a single category, items[0] opens directly; an empty array would throw here.
        if (!PlaceCategory.hasMultiple()) {
            PlaceCategory placeCategory;
            if ((placeCategory = this.items[0]).hasEntries()) {
                app.styleSheet = placeCategory;
                controller.dispatch(1, true);
            } else {
                this.refreshView();
                String string = StringTable.lookupString((short)430);
                String string2 = StringTable.lookupString((short)494);
                controller.show(ObjectFactory.getInstance().create(string, string2, BaseAction.EMPTY, false));
            }
        }
        // Debug lines read count, a space, then the name, e.g. a size of 12 gives "12 " followed
        // by the category name.
        if (this.isDebug()) {
            for (int i = 0; i < this.items.length; ++i) {
                PlaceCategory placeCategory = this.items[i];
                int count = placeCategory.size();
                this.appendLine(new StringBuffer().append(count).append(" ").append(placeCategory.name).toString());
            }
        }
    }

    public static String getTitle() {
        return StringTable.lookupString((short)430);
    }

    public abstract boolean isDebug();

    public abstract void appendLine(String line);

    public final void openSelectedItem() {
        int index = this.selectedIndex();
        PlaceCategory placeCategory;
        // items stays null until loadItems runs, and the subclass index must lie within it.
        if ((placeCategory = this.items[index]).hasEntries()) {
            app.styleSheet = placeCategory;
            controller.dispatch(1, true);
        } else {
            String string = StringTable.lookupString((short)430);
            String string2 = StringTable.lookupString((short)494);
            this.showDialog(ObjectFactory.getInstance().create(string, string2, BaseAction.EMPTY, false));
        }
    }

    public abstract int selectedIndex();

    /**
     * Refreshes the view and returns false.
     */
    public boolean onBack() {
        this.refreshView();
        return false;
    }

    public abstract void refreshView();

    /**
     * Created once and cached, so repeated onShow calls reuse one listener.
     */
    private Callback getBackCommand() {
        if (this.cachedMenu != null) {
            return this.cachedMenu;
        }
        return this.cachedMenu = new ForwardingListener(this.mode){

            public final void run() {
                // The forwarded run happens first, then event 30 is dispatched.
                super.run();
                controller.dispatch(30, true);
            }
        };
    }

    private Callback createExitAction() {
        return new BaseAction(){
            private final SelectionScreen2 outer;
            {
                this.outer = SelectionScreen2.this;
            }

            public final void run() {
                this.outer.refreshView();
            }
        };
    }
}
