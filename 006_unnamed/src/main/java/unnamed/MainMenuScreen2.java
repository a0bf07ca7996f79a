/*
 * Builds a menu Screen of labeled rows and shows it on a Display. Each data row gets its own
 * commands, chosen from the item's visibility and flags, the app mode and legacy mode. Header
 * rows, meaning an optional first row with the label of app.lastRequest and any rows from
 * addTitle, are counted in offset so that getSelectionMode reports only the remaining rows.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Menu screen listing items, each with its own set of commands.
 */
public final class MainMenuScreen2 extends CommandScreen2 {

    /** The underlying menu widget. */
    private Screen menu;

    /**
     * Count of header rows at the top of the menu.
     */
    private int offset = 0;

    public MainMenuScreen2() {
        this.menu = new Screen(new TextItem(StringTable.get((short) 54)), Theme.screenStyle);
        // Adds the last-request row only when a request and its label both exist; it is
        // highlighted and counted as one header.
        if (app.lastRequest != null && app.lastRequest.label != null) {
            LabeledItem item = new LabeledItem(null, null, StringTable.get((short) 666), app.lastRequest.label, Theme.itemStyle);
            item.highlighted = true;
            this.menu.add(item);
            offset = 1;
        }

        // Help is attached only outside legacy mode; ok and close always are.
        this.menu.attachCommand(this.okCommand);
        if (!ConfigFlags.isLegacyMode()) {
            this.menu.attachCommand(this.helpCommand);
        }
        this.menu.attachCommand(this.closeCommand);

    }
   
    public final void show(Display display) {
    	this.menu.show(display);
    }

    /**
     * E.g. six menu rows with two headers give 4.
     */
    public final int getSelectionMode() {
        return this.menu.getCount() - offset;
    }

    public final void setProgress(int value) {
    	// Takes a raw menu index, so header rows count.
    	this.menu.setSelectedIndex(value);
    }

    public final void addItemRow(ListItem2 item2) {
        Image img = (Image) MapIcon.loadIcon(item2.getImagePath()).getData();
        LabeledItem item = new LabeledItem(null, img, null, item2.getTitle(), Theme.itemStyle);
        // For a visible item, app mode 0 gives prevCommand in legacy mode or exitCommand
        // otherwise, and any other mode gives backCommand; cancel is always added and next only
        // outside legacy mode.
        int selectionMode = app.mode;
        if (item2.isVisible()) {
            if (selectionMode == 0) {
                if (ConfigFlags.isLegacyMode()) {
                    item.setCommand(this.prevCommand);
                } else {
                    item.setCommand(this.exitCommand);
                }
            } else {
                item.setCommand(this.backCommand);
            }

            item.addCommand(this.cancelCommand);
            if (!ConfigFlags.isLegacyMode()) {
                item.addCommand(this.nextCommand);
            }
        } else {
            // Hidden items get prevCommand alone.
            item.setCommand(this.prevCommand);
        }

        // Flag bits add menuCommand (4) and selectCommand (2) to visible items only; e.g. flags 6
        // on a visible item add both, on a hidden one neither.
        if ((item2.getFlags() & 4) == 4 && item2.isVisible()) {
            item.addCommand(this.menuCommand);
        }

        if ((item2.getFlags() & 2) == 2 && item2.isVisible()) {
            item.addCommand(this.selectCommand);
        }

        this.menu.add(item);
    }

    public final void addRow(String label, String imagePath) {
        Image img = (Image) MapIcon.loadIcon(imagePath).getData();
        // Plain rows carry backCommand and count as data rows.
        LabeledItem item = new LabeledItem(this.backCommand, img, null, label, Theme.itemStyle);
        this.menu.add(item);
    }

    public final void addTitle(String title) {
        LabeledItem item = new LabeledItem(null, null, null, title, Theme.headerStyle);
        item.highlighted = true;
        this.menu.add(item);
        // Title rows count as headers.
        offset++;
    }

    /**
     * Sets the icon shown on the menu's title.
     *
     * @param commandId the id of the image to display
     */
    public final void setImage(int commandId) {
        Image image = StringTable.getImage(commandId);
        this.menu.setItemIcon(((TextItem) this.menu.title).text, image);
    }
}
