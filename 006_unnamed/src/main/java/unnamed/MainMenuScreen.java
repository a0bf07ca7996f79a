/*
 * Menu screen built on a Screen whose header text is string code 0x033f; items are added through
 * showDetails(), and setImage() keeps the header text while swapping in a lane icon.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends CommandScreen9 {

    private Screen menu;

    public MainMenuScreen() {
        menu = new Screen(new TextItem(iconLoader.lookupString((short) 0x033f)));
        menu.attachCommand(okCommand);
        menu.attachCommand(helpCommand);
        // Restricted mode offers only the ok and help commands.
        if (!isRestricted()) {
            menu.attachCommand(homeCommand);
            menu.attachCommand(cancelCommand);
            menu.attachCommand(searchCommand);
        }
    }

    public final void show(Display display) {
        menu.show(display);
    }

    public final void showDetails(String primary, String secondary, Image image) {
        LabeledItem item = new LabeledItem(homeCommand, image, primary, secondary,
                Theme.itemStyle);
        menu.addItem(item);
    }

    /**
     * Returns the number of items in the menu, not the index of a selection.
     */
    public final int getSelectedIndex() {
        return menu.getCount();
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void setImage(int index) {
        Image toolbarIcon = iconLoader.getLaneIcon(index);
        menu.setHeader(((TextItem) menu.header).wrappedText, toolbarIcon);
    }
}
