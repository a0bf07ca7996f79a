/*
 * Builds a menu screen whose first entry is an editable text field, followed by three fixed
 * labelled items, all with text taken from the shared resource table. The field carries the OK
 * command and the menu carries the cancel command. Callers read the typed text through getValue,
 * and setImage swaps the title image while keeping the title text.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class ConfigScreen extends ActionScreen {
    private Screen menu = new Screen(new TextItem(ConfigScreen.resources.getString((short) 458)), Theme.MENU);
    private EditableTextItem urlField;

    public ConfigScreen() {
        this.urlField = new EditableTextItem(
                resources.getString((short) 703),
                resources.getString((short) 663), "", 524288, Theme.TEXT_FIELD);
        this.urlField.addCommand(this.okCommand);
        this.menu.append(this.urlField);
        this.menu.append(new LabeledItem(null, null, null, resources.getString((short) 681), true, Theme.FIRST_ITEM));
        this.menu.append(new LabeledItem(null, null, null, resources.getString((short) 682), true, Theme.ITEM));
        this.menu.append(new LabeledItem(null, null, null, resources.getString((short) 683), true, Theme.ITEM));
        this.menu.attachCommand(this.cancelCommand);
    }

    public final String getValue() {
        return this.urlField.text;
    }

    public final void show(Display display) {
        this.menu.show(display);
    }

    public final void setImage(int index) {
        Image image = resources.getImage(index);
        // Reuses the title's existing wrapped text, so only the image changes.
        this.menu.setTitle(((TextItem) this.menu.title).wrappedText, image);
    }
}
