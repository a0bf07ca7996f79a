/*
 * Shows a list of message lines headed by a single highlighted logo item, through a Screen that
 * carries the exit and back commands. The started flag records that the logo is in place, so show
 * adds it only once. refreshView clears the list and resets the flag so the next show adds the
 * logo again.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class NavigableScreen extends FavoritesScreen2 {
    private Screen navigator = new Screen(new TextItem(getTitle()));
    private LabeledItem logoItem;
    private boolean started;

    public NavigableScreen() {
        // selectCommand is built from Strings.exit and attached along with backCommand; appendLine
        // gives each line this same command.
        selectCommand = new CommandAdapter(Strings.exit, this);
        navigator.attachCommand(selectCommand);
        navigator.attachCommand(backCommand);
    }

    public final void show(Display display) {
        navigator.show(display);
        addLogo();
    }

    private void addLogo() {
        if (started) return;
        logoItem = new LabeledItem(null, null, iconLoader.lookupString((short) 485), null);
        logoItem.highlighted = true;
        navigator.addItem(logoItem);
        started = true;
    }

    public final void appendLine(String message) {
        LabeledItem item = new LabeledItem(selectCommand, favoriteIcon, message, null, Theme.listItemStyle);
        navigator.addItem(item);
    }

    public final int selectedIndex() {
        return navigator.getCount();
    }

    public final boolean isDebug() {
        // True for an empty list, or once the logo has been added.
        return navigator.getSize() == 0 || started;
    }

    public final void refreshView() {
        started = false;
        navigator.clear();
    }

    public final void setImage(int i) {
        Image image = iconLoader.getLaneIcon(i);
        navigator.setImage(((TextItem) navigator.titleItem).wrappedText, image);
    }
}
