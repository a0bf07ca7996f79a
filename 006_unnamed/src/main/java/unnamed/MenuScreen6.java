/*
 * Builds a menu on a Screen whose labels are the secondaryText of LabeledItem children. Image
 * items get their commands from app.mode, the legacy-mode setting, whether they have options, and
 * the flag bits set by setFlags; the list and entry commands are attached to the screen itself.
 * addMarker adds focusable marker rows and records the first and last of their positions in the
 * inherited marker index fields.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class MenuScreen6 extends CommandMenuScreen {
    private Screen menu;
    /**
     * Read each time an item with options is added, so setFlags only affects items added after it:
     * bit 4 adds extraItemCommand, bit 2 auxItemCommand.
     */
    private int flags;

    public MenuScreen6() {
        this.menu = new Screen(new TextItem(strings.lookupString((short) 131)), Theme.listStyle) {
            @Override
            public final String getLabel(int i) {
                Widget widget = this.getChild(i);
                if (widget instanceof LabeledItem) {
                    return ((LabeledItem) widget).secondaryText;
                }
                return "";
            }
        };
        this.menu.attachCommand(listCommand);
        this.menu.attachCommand(entryCommand);
    }

    public final void show(Display display) {
        this.menu.show(display);
    }

    public final void addImageItem(String name, Image image) {
        LabeledItem item = new LabeledItem(null, image, null, name, true,
                Theme.itemStyle);
        // Only mode 0 gives the item selectItemCommand as its command; in other modes no command
        // is set here.
        if (app.mode == 0) {
            item.setCommand(selectItemCommand);
        }
        this.menu.add(item);
        this.menu.attachCommand(entryCommand);
    }

    /**
     * Without options only openItemCommand is set; with options, mode 0 in legacy mode gets
     * openItemCommand, mode 0 otherwise selectItemCommand plus itemOptionsCommand, other modes
     * okCommand plus itemOptionsCommand, and all of them deleteItemCommand. Example: mode 1 with
     * flags 6 yields ok, options, delete, extra and aux.
     */
    public final void addImageItemWithOptions(String name, Image image, boolean hasOptions) {
        LabeledItem item = new LabeledItem(null, image, null, name, true,
                Theme.itemStyle);
        if (hasOptions) {
            if (app.mode == 0) {
                if (ConfigFlags.isLegacyMode()) {
                    item.setCommand(openItemCommand);
                } else {
                    item.setCommand(selectItemCommand);
                    item.addCommand(itemOptionsCommand);
                }
            } else {
                item.setCommand(okCommand);
                item.addCommand(itemOptionsCommand);
            }
            item.addCommand(deleteItemCommand);
        } else {
            item.setCommand(openItemCommand);
        }
        if ((this.flags & 4) == 4 && hasOptions) {
            item.addCommand(extraItemCommand);
        }
        if ((this.flags & 2) == 2 && hasOptions) {
            item.addCommand(auxItemCommand);
        }
        this.menu.add(item);
    }

    public final int getSelectedIndex() {
        int selectedIndex = this.menu.getCount();
        if (selectedIndex == -1) {
            return 0;
        }
        return selectedIndex;
    }

    public final String getSelectedText() {
        return this.menu.getLabel(this.getSelectedIndex());
    }

    public final void clearItems() {
        this.menu.clear();
    }

    public final void addItem(String text) {
        LabeledItem item = new LabeledItem(okCommand, null, null, text, Theme.itemStyle);
        this.menu.add(item);
    }

    public final void addText(String text) {
        this.menu.add(text, null);
    }

    public final void addMarker(String marker) {
        LabeledItem item = new LabeledItem(null, null, null, marker,
                Theme.markerStyle);
        item.focusable = true;
        this.menu.add(item);
        // The first marker sets firstMarkerIndex while it is -1; each later one overwrites
        // lastMarkerIndex, so markers at positions 2, 5 and 9 leave first 2 and last 9.
        if (firstMarkerIndex == -1) {
            firstMarkerIndex = this.menu.getSize() - 1;
        } else {
            lastMarkerIndex = this.menu.getSize() - 1;
        }
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final void setImage(int imageType) {
        Image image = strings.getLaneIcon(imageType);
        this.menu.setImage(((TextItem) this.menu.title).wrappedText, image);
    }
}
