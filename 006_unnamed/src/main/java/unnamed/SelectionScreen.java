package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * A list screen of texts with icons, each in a style of its own (the
 * itinerary marks the current step): the calls of an lcdui List.
 */
public class SelectionScreen extends PagedList {

    private Command selectCommand;

    public SelectionScreen(TextItem title, int listType, boolean wrap, Component style) {
        super(title, style);
    }

    public final int getSize() {
        return this.content.size();
    }

    public final String getText(int index) {
        return ((TextLabel) this.content.getItem(index)).text;
    }

    public final Image getImage(int index) {
        return ((ImageItem) this.content.getItem(index)).icon;
    }

    public final void append(String text, Image image) {
        addItem(new ImageItem(text, image, Theme.STYLE_DEFAULT));
    }

    public final void insert(int index, String text, Image image, Component style) {
        this.content.insertItem(index, new ImageItem(text, image, style));
    }

    public final void set(int index, String text, Image image, Component style) {
        ImageItem item = (ImageItem) this.content.getItem(index);
        item.setText(text);
        item.setIcon(image);
        item.applyStyle(style);
        refreshLayout();
    }

    public final void delete(int index) {
        this.content.removeItem(index);
    }

    public final void setItemSelected(int index, boolean selected) {
        if (selected) {
            this.content.focusItem(index);
        }
    }

    // The command fire runs on the selected item (none: null).
    public final void setSelectCommand(Command command) {
        if (this.selectCommand != null) {
            addCommand(this.selectCommand);
        }
        this.selectCommand = command;
        if (command != null) {
            setCommandEnabled(command, true);
        } else {
            clearDefaultCommand();
        }
    }

    public final void showOn(Display display) {
        attach(display);
    }
}
