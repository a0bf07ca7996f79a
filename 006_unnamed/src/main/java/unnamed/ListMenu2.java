/*
 * Presents a menu through a PagedList: entries are added as text labels, image items or plain
 * text, and the selected index and text are read back from the list's content. Back and OK
 * commands are attached to the list, and the list's scroll hook can trigger this screen's OK
 * action.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class ListMenu2 extends ImageMenuScreen {
    /**
     * getLabel gives a TextLabel child's text and an empty string for any other child, such as an
     * image item.
     */
    private PagedList list = new PagedList(new TextItem(strings.lookupString((short) 131)),
            Theme.listStyle) {
        public final String getLabel(int index) {
            Component2 child = this.getChild(index);
            if (child instanceof TextLabel) {
                return ((TextLabel) child).text;
            }
            return "";
        }

        public final boolean canScroll(int scrollDirection, int nextIndex) {
            // A scroll toward index 8 is not performed: the OK command is dispatched to this
            // screen and the scroll is reported as handled.
            if (nextIndex == 8) {
                ListMenu2.this.commandAction(ListMenu2.this.okCommand, this.getDisplayable());
                return true;
            }
            return super.canScroll(scrollDirection, nextIndex);
        }

        public final int getSelectedIndex() {
            return content.selectedIndex;
        }
    };

    public ListMenu2() {
        this.list.addMenuCommand(super.backCommand);
        this.list.addMenuCommand(super.okCommand);
    }

    public final void show(Display display) {
        this.list.show(display);
    }

    public final void addImageItem(String name, Image image) {
        this.list.add(new ImageItem(name, image), Theme.plainStyle);
    }

    public final int getSelectedIndex() {
        int selectedIndex = this.list.getSelectedIndex();
        // -1 means no selection; mapping it to 0 lets getSelectedText look up the first entry
        // instead.
        if (selectedIndex == -1) {
            return 0;
        }
        return selectedIndex;
    }

    public final String getSelectedText() {
        return this.list.getLabel(this.getSelectedIndex());
    }

    public final void clearItems() {
        this.list.clear();
    }

    public final void addItem(String text) {
        TextLabel label = new TextLabel(null, text, Theme.plainStyle);
        label.focusState = 3;
        this.list.add(label);
    }

    public final void addText(String text) {
        this.list.add(text);
    }

    public final void setImage(int imageType) {
        Image image = strings.getLaneIcon(imageType);
        // The cast relies on the list's title still being the TextItem made at construction.
        this.list.setImage(((TextItem) this.list.title).wrappedText, image);
    }
}
