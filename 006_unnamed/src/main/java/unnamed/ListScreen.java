/*
 * Backs a list menu with a Screen. Each item gets the shared list icon and a command chosen by the
 * app's mode, and most calls pass straight through to listView. The icon is loaded once and shared
 * by every instance through the static field. The screen registers itself as the list's key filter
 * so test can take the key that deletes the selection.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class ListScreen extends MenuScreen2 implements CommandHandler3, PointTest {
    private static Image listIcon;
    private Screen listView;

    public ListScreen() {
        listView = new Screen(new TextItem(iconLoader.lookupString((short) 25)), Theme.listStyle);

        if (listIcon == null) {
            listIcon = LaneIconLoader.loadPng("/favolistitem.png");
        }

        initLayout();
        listView.setFilter((PointTest) this);
    }

    public final boolean isReady() {
        return listView.isEmpty();
    }

    public final void addItem(String title, String subtitle) {
        LabeledItem item;

        // The item command is picked in order: bookmark when app.mode is not 0, nearby in legacy
        // mode, and route otherwise.
        if (app.mode != 0) {
            item = new LabeledItem(bookmarkCommand, listIcon, title, subtitle, Theme.listItemStyle);
        } else if (ConfigFlags.isLegacyMode()) {
            item = new LabeledItem(nearbyCommand, listIcon, title, subtitle, Theme.listItemStyle);
        } else {
            item = new LabeledItem(routeCommand, listIcon, title, subtitle, Theme.listItemStyle);
        }

        listView.insertItem(item, false);
    }

    public final void clear() {
        listView.clear();
    }

    public final void show(Display display) {
        // The list is shown inactive; canGoBack later sets it active again.
        listView.setActive(false);
        listView.show(display);
    }

    public final void setTitle(String title) {
        listView.setTitle(title);
    }

    public final int getSelectedIndex() {
        return listView.getCount();
    }

    public final boolean hasSelection() {
        return listView.getCount() != -1;
    }

    public final boolean canGoBack() {
        listView.setActive(true);
        // Returns true only when Preferences reports no support.
        return !Preferences.isSupported();
    }

    public final void addCommand(Command command) {
        // The bookmark and route commands are enabled on the list rather than attached; every
        // other command is attached.
        if (command == bookmarkCommand || command == routeCommand) {
            listView.setCommandEnabled(command, true);
        } else {
            listView.attachCommand(command);
        }
    }

    public final void removeCommand(Command command) {
        listView.detachCommand(command);
    }

    public final void updateState() {
        listView.refresh();
    }

    public final void refreshMenu() {
        addCommand(menuCommand);
    }

    public final void dispatchCommand(Command command) {
        super.commandAction(command, null);
    }

    public final boolean test(int left, int right) {
        // Key code -8 is the clear key
        if (left == -8) {
            // The key is consumed after the deletion. Any other key returns false so the list
            // handles it.
            deleteSelected();
            return true;
        }
        return false;
    }

    public final void refresh() {
        listView.updateItems();
    }

    public final void setImage(int id) {
        Image icon = iconLoader.getLaneIcon(id);
        // The title image is keyed by the title item's wrapped text, with the icon looked up by
        // id.
        listView.setImage(((TextItem) listView.titleItem).wrappedText, icon);
    }
}
