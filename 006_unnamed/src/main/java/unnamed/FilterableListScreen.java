/*
 * A paged list with a search field drawn under it; typing moves the selection to the first item at
 * or after the typed text. Key input goes through canScroll. Message type 8 queues the back
 * command, the search field gets the next chance, and with filterEnabled set, message types 2 and
 * 5 move the selection ten items at a time. Anything left falls through to PagedList.
 * paintContent2 shrinks the list's scroll bounds on each paint to make room for the field, and
 * onSizeChanged rebuilds the field while keeping its text.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class FilterableListScreen extends PagedList implements ItemListener {
    private boolean searchEnabled;
    private Command backCommand;
    public TextInputField searchField;
    public boolean filterEnabled;

    public FilterableListScreen(TextItem header, Command backCommand, Component component) {
        this(header, true, backCommand, component);
    }

    /**
     * The public constructor always passes true, so every instance built through it has search on.
     */
    private FilterableListScreen(TextItem header, boolean enableSearch, Command backCommand, Component component) {
        super(header, component);
        this.searchEnabled = enableSearch;
        if (this.searchEnabled) createSearchField();
        this.backCommand = backCommand;
    }

    public final void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);

        if (searchEnabled && searchField != null) {
            String currentText = ((TextLabel) searchField).text;
            // A new field replaces the old one, and its text is copied over so a resize does not
            // lose the query.
            createSearchField();
            searchField.setText(currentText);
        }
    }

    private void createSearchField() {
        searchField = new TextInputField(null, "", 10, 0x80000, Theme.inputStyle) {
            public final synchronized boolean handleKey(int key, int action) {
                return super.handleKey(key, action);
            }
        };

        ((Component2) searchField).focusState = 3;
        // Registers this screen as the inherited listener, which is how onSearchTextChanged
        // receives the field's changes.
        listener = this;
    }

    public final void paintContent2(Graphics g) {
        int w = PaintUtils.getInstance().width;
        int h = 0;

        if (searchEnabled) {
            // Example: a view height of 300 and a field height of 30 give h = 268; a root of
            // height 40 lowers it to 226. The field is then drawn at y = h.
            h = getViewHeight() - searchField.measureHeight(w, w) - 2;

            Drawable root = Screen3.getRoot();
            if (root != null) {
                h -= root.getHeight2() + 2;
            }

            content.setScrollBounds(getContentTop(), h);
        }

        super.paintContent2(g);

        if (searchEnabled) {
            searchField.drawText(0, h, 0, w, g);
        }
    }

    public final boolean canScroll(int keyCode, int messageType) {
        // Message type 8 with any key except 53 becomes the back command and is consumed.
        if (messageType == 8 && keyCode != 53) {
            CommandDispatcher2.getInstance().enqueueCommand(backCommand);
            return true;
        }

        // Keys that the search field handles never reach the list.
        if (searchEnabled && searchField != null && searchField.handleKey(keyCode, messageType)) {
            return true;
        }

        if (!filterEnabled) {
            return super.canScroll(keyCode, messageType);
        }

        int currentIndex = getSelectedIndex();
        if (currentIndex < 0) {
            return super.canScroll(keyCode, messageType);
        }

        // Up and down move by pages of ten items
        if (messageType == 2) {
            if (currentIndex == 0) {
                return super.canScroll(keyCode, messageType);
            }

            // Example: index 4 moves to 0 and index 14 moves to 4; at index 0 the key goes to the
            // superclass instead.
            if (currentIndex - 10 < 0) selectIndex(0);
            else selectIndex(currentIndex - 10);
            return true;
        }

        if (messageType == 5) {
            if (currentIndex == getItemCount() - 1) {
                return super.canScroll(keyCode, messageType);
            }

            // Example: with 30 items, index 25 moves to 29; at index 29 the key goes to the
            // superclass.
            if (currentIndex + 10 >= getItemCount()) selectIndex(getItemCount() - 1);
            else selectIndex(currentIndex + 10);
            return true;
        }

        return super.canScroll(keyCode, messageType);
    }

    private void selectIndex(int index) {
        // Every jump scrolls the selection into view and refreshes, so the list stays in step with
        // the new index.
        super.select(content.getItem(index));
        scrollToSelection();
        refreshView();
    }

    public final void onSearchTextChanged(Component2 field) {
        if (field != searchField) return;

        String query = ((TextLabel) searchField).text.toLowerCase();
        int i = 0;

        // A linear scan finds the first item whose lowercased text compares at or after the query.
        // The last item is never compared, so a query beyond every item lands on it. Example: with
        // items apple, banana and cherry, the query "b" stops at index 1.
        while (i < getItemCount() - 1) {
            TextLabel item = (TextLabel) super.getItem(i);

            if (item.text.toLowerCase().compareTo(query) >= 0) {
                break;
            }

            i++;
        }

        if (i >= getItemCount() - 1) i = getItemCount() - 1;
        // An empty list gives i = -1, so the method returns without selecting anything.
        if (i < 0) return;

        // The item before the match is selected first, then the match itself, so the match ends up
        // selected after two scroll-and-refresh passes.
        if (i > 0) selectIndex(i - 1);
        selectIndex(i);
    }

    public final int getSelectedIndex() {
        return content.selectedIndex;
    }
}
