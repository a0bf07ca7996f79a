/*
 * Pages through the current list of app.lastRequest. loadData copies the counts, item vector, tags
 * and start offset from that ItemSlots, and must run before renderPage or currentItem, which use
 * items. renderPage draws up to 10 rows from cursor plus offset, switching section titles around
 * selectedIndex and adding distances from the app.network position. advance and the open methods
 * act on currentItem, and most then set app fields and dispatch a controller event. cursor,
 * reloadPending and start belong to the ValueSelector base class.
 */
package unnamed;

import java.util.Vector;

public abstract class ResultListScreen
extends ValueSelector {
    private Vector items;
    public int selectedIndex = -1;
    public boolean hasSelection = false;
    private ItemSlots currentEntry;
    private int offset = 0;
    /**
     * Taken from app.network once, when the screen is constructed.
     */
    private SavedState filter = app.network;

    public ResultListScreen() {
        this.screenId = 27;
    }

    public final boolean loadData() {
        ItemSlots itemSlots = app.lastRequest;
        int stateCode = app.state;
        // With no request, event 8 is dispatched and the screen reports it could not load.
        if (itemSlots == null) {
            controller.dispatch(8, false);
            return false;
        }
        // In app states 0, 25 or 1, a different ItemSlots resets the cursor and marks a reload;
        // reloading the same object keeps the position.
        if ((stateCode == 0 || stateCode == 25 || stateCode == 1) && this.currentEntry != itemSlots) {
            this.cursor = 0;
            this.reloadPending = true;
        }
        this.currentEntry = itemSlots;
        this.itemCount = this.currentEntry.getItemCount();
        this.storedCount = this.currentEntry.getStoredCount();
        this.items = this.currentEntry.getCurrentList();
        // The index just before the first unselected SearchItem; see findFirstValid.
        this.selectedIndex = ResultListScreen.findFirstValid(this.items);
        this.currentTag = this.currentEntry.getCurrentTag();
        this.altTag = this.currentEntry.getCurrentAltTag();
        // hasSelection needs a valid index and both tags; loadData does not set it back to false.
        if (this.selectedIndex >= 0 && this.currentTag != null && this.altTag != null) {
            this.hasSelection = true;
        }
        this.start = this.currentEntry.getCurrentStart();
        return true;
    }

    public final void flushPending() {
        if (this.reloadPending) {
            this.refreshPage();
            this.reloadPending = false;
        }
    }

    /**
     * The base class gets the first try, and a pending reload then resets offset. Otherwise
     * app.mode 0 opens the player. Any other mode first needs a visible item, or an error is
     * shown; mode 1 opens the item, and other modes open the default view.
     */
    public final boolean advance() {
        if (!this.isAvailable()) {
            return false;
        }
        if (super.advance()) {
            if (this.reloadPending) {
                this.offset = 0;
            }
            return true;
        }
        ListItem2 listItem2 = this.currentItem();
        int type;
        if ((type = app.mode) != 0) {
            if (!listItem2.isVisible()) {
                this.showError();
                return false;
            }
            if (type == 1) {
                this.openItem();
            } else {
                this.openDefault();
            }
        } else {
            this.openPlayer();
        }
        return true;
    }

    public final void showError() {
        String string = StringTable.lookupString((short)74);
        String string2 = StringTable.lookupString((short)317);
        this.showScreen(ObjectFactory.getInstance().create(string, string2, BaseAction.EMPTY, false));
    }

    public final void openItem() {
        if (this.isAvailable()) {
            ListItem2 listItem2 = this.currentItem();
            app.getController().setCurrentView(listItem2);
        }
    }

    public final void openDefault() {
        this.openSelected();
    }

    public final void openSelected() {
        if (this.isAvailable()) {
            ListItem2 listItem2 = this.currentItem();
            app.getController().setSecondaryView(listItem2);
        }
    }

    public final void openDetails() {
        if (this.isAvailable()) {
            ListItem2 listItem2 = this.currentItem();
            // Requests rendering at the item's size and index, then sets app state 4 and
            // dispatches event 2.
            app.renderer.request(new Coordinate(listItem2.getSize(), listItem2.getIndex()), StringTable.getLabel(2), true, 2);
            app.state = 4;
            controller.dispatch(2, true);
        }
    }

    public final void openEditor() {
        if (this.isAvailable()) {
            SearchItem searchItem = (SearchItem)this.currentItem();
            app.setFallback(searchItem, true);
            ResultListScreen.setCurrentRecord(searchItem);
        }
    }

    /**
     * A ResourceRecord without label2 goes to state 19 and event 13; any other record dispatches
     * event 6.
     */
    private static void setCurrentRecord(SearchItem currentRecord) {
        app.source = currentRecord;
        if (currentRecord instanceof ResourceRecord && ((ResourceRecord)currentRecord).label2 == null) {
            app.state = 19;
            controller.dispatch(13, true);
            return;
        }
        controller.dispatch(6, true);
    }

    public final void openCompose() {
        if (this.isAvailable()) {
            ListItem2 listItem2 = this.currentItem();
            app.source = listItem2;
            controller.dispatch(24, true);
        }
    }

    /**
     * A SearchItem shows its name on the panel, a LocationItem dispatches event 5, and other item
     * types do nothing.
     */
    public final void openPlayer() {
        if (this.isAvailable()) {
            ListItem2 listItem2;
            if ((listItem2 = this.currentItem()) instanceof SearchItem) {
                app.source = (SearchItem)listItem2;
                app.getPanel().attach(CommandDispatcher.getDefault());
                listItem2.getSize();
                listItem2.getIndex();
                app.getPanel().showServerString(((SearchItem)listItem2).name);
            } else if (listItem2 instanceof LocationItem) {
                app.source = listItem2;
                controller.dispatch(5, true);
            }
        }
    }

    /**
     * The vector index is the row plus offset, e.g. row 3 at offset 20 reads element 23.
     * Vector.elementAt throws if that is out of range.
     */
    public final ListItem2 currentItem() {
        int row = this.getRow();
        return (ListItem2)this.items.elementAt(row + this.offset);
    }

    /**
     * Drops the list and counts, so currentItem must not be called again before loadData.
     */
    public final boolean clearState() {
        this.itemCount = 0;
        this.storedCount = 0;
        this.items = null;
        this.start = 0;
        return false;
    }

    public final void renderPage() {
        int distance;
        int index;
        int row;
        String detail;
        ListItem2 listItem2;
        String title;
        String imagePath;
        RouteTable routeTable = app.account;
        int routeIndex = this.currentEntry.currentIndex;
        this.setHeader(routeTable.getKey(routeIndex));
        // A page at cursor 0 starts from the stored start offset.
        if (this.cursor == 0) {
            this.offset = this.start;
        }
        // At most 10 rows, fewer near the end: with size 25, offset 0 and cursor 20 the page has 5
        // rows. A non-positive count draws no rows.
        int rowCount = 10;
        if (this.items.size() - this.offset - this.cursor < 10) {
            rowCount = this.items.size() - this.offset - this.cursor;
        }
        // Rows up to selectedIndex fall under currentTag, and the row after it switches to altTag.
        // For example, with selectedIndex 2, a page from 0 opens with currentTag and calls
        // setTitle(altTag) just before row index 3.
        if (this.hasSelection && this.cursor + this.offset < this.selectedIndex) {
            this.setTitle(this.currentTag);
        }
        StringBuffer stringBuffer = new StringBuffer(20);
        for (row = 0; row < rowCount; ++row) {
            index = row + this.cursor + this.offset;
            listItem2 = (ListItem2)this.items.elementAt(index);
            // The first row's flags decide the page focus.
            if (row == 0) {
                this.setFocus(listItem2.getFlags());
            }
            imagePath = listItem2.getImagePath();
            // Items without an image use the route table label for the current index.
            imagePath = imagePath != null ? imagePath : routeTable.getLabel(routeIndex);
            title = listItem2.getTitle();
            detail = listItem2.getDetail();
            stringBuffer.setLength(0);
            // A distance appears only when the filter is valid, does not use saved state and the
            // item is visible. distanceNm takes the filter position, then the item's getIndex and
            // getSize.
            if (!this.filter.usesSavedState() && this.filter.isValid() && listItem2.isVisible()) {
                distance = (int)UnitConverter.distanceNm(this.filter.rawLat, this.filter.rawLon, listItem2.getIndex(), listItem2.getSize());
                UnitFormatter.getInstance().appendDistance(distance, stringBuffer);
            }
            // An empty buffer becomes null, so rows without a distance pass null to addRow.
            String string = stringBuffer.length() > 0 ? stringBuffer.toString() : null;
            if (index == this.selectedIndex + 1 && this.hasSelection) {
                this.setTitle(this.altTag);
            }
            this.addRow(title, detail, string, imagePath, listItem2.isVisible());
        }
    }

    public abstract void addRow(String title, String detail, String distance, String imagePath, boolean visible);

    public abstract void setTitle(String title);

    public abstract void setFocus(int flags);

    /**
     * Returns -1 for null or empty input, or when the first element is not a SearchItem. Otherwise
     * it returns the index just before the first unselected item, e.g. [selected, selected,
     * unselected] gives 1. If every item is selected, or the first is unselected, it also returns
     * -1.
     */
    private static int findFirstValid(Vector vector) {
        if (vector != null) {
            if (vector.size() > 0 && !(vector.elementAt(0) instanceof SearchItem)) {
                return -1;
            }
            for (int i = 0; i < vector.size(); ++i) {
                if (((SearchItem)vector.elementAt(i)).selected) continue;
                return i - 1;
            }
        }
        return -1;
    }
}
