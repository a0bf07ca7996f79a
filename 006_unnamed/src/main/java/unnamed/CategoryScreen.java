package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The search's category list (screen 14, opened from the search form): first the own category
 * (32, a name typed in), then the categories chosen lately (AppContext.recent), then the
 * server's (AppContext.allItems). The chosen one becomes AppContext's current category and the
 * form is shown again (MenuScreen.handleSoftKey).
 */
public final class CategoryScreen extends MenuScreen {

    private final Screen list = new Screen(new TextItem(strings.lookupString((short) 664)), Theme.listStyle);
    private final Command selectCommand = new CommandAdapter(Strings.SELECT, this);
    private final Command backCommand = new CommandAdapter(Strings.back, this);

    public CategoryScreen() {
        list.attachCommand(backCommand);
        buildMenu();
    }

    public final void onItemAction(String key, String value) {
        list.append(new LabeledItem(selectCommand, null, key, value));
    }

    public final void onItemSelected(MapIcon item) {
        list.append(new LabeledItem(selectCommand, null, item.sortKey, null));
    }

    public final int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public final void show(Display display) {
        list.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == selectCommand) {
            navigator.clearScreen(14);
            handleSoftKey();
        } else {
            goBack();
        }
    }
}
