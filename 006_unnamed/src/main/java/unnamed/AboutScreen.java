package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * The places of the category chosen among the place categories (screen 1, "Places", opened
 * by the categories screen with AppContext's current category): each place with its name and
 * address, and what MainController does with the chosen one.
 */
public final class AboutScreen extends MenuScreen2 {

    private final Screen list = new Screen(new TextItem(strings.lookupString((short) 808)), Theme.listStyle);

    public final boolean isReady() {
        return list.isEmpty();
    }

    public final void addItem(String title, String subtitle) {
        list.append(new LabeledItem(app.mode != 0 ? bookmarkCommand : routeCommand, null, title, subtitle));
    }

    public final void clear() {
        list.clear();
    }

    public final int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public final boolean hasSelection() {
        return list.getSelectedIndex() >= 0;
    }

    public final void setTitle(String title) {
        list.setTitle(title);
    }

    public final void addCommand(Command command) {
        list.attachCommand(command);
    }

    public final void removeCommand(Command command) {
        list.detachCommand(command);
    }

    public final void updateState() {
        list.refresh();
    }

    public final void refreshMenu() {
        list.attachCommand(menuCommand);
    }

    public final void show(Display display) {
        list.show(display);
    }
}
