/*
 * Abstract list screen wired to back and select commands. Showing it loads the list icon, sends a
 * fixed command to the renderer and refreshes the view before the base onShow runs; leaving it
 * drops the icon.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public abstract class FavoritesScreen2 extends SelectionScreen2 {
    /** 通用返回命令。 */
    public Command backCommand = new CommandAdapter(Strings.backLabel, this);
    /** 选中项命令。 */
    public Command selectCommand;
    /** 收藏列表项图标。 */
    public Image favoriteIcon;

    public final boolean onShow() {
        // 加载列表图标（favolistitem.png）
        this.favoriteIcon = LaneIconLoader.loadPng("/favolistitem.png");
        ResultSink command;
        (command = this.app.renderer).send("bcityCentre");
        this.refreshView();
        return super.onShow();
    }

    public final boolean onBack() {
        // onShow reloads the icon every time, so it is not kept while the screen is hidden.
        this.favoriteIcon = null;
        return super.onBack();
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Select opens the current item and back goes back; any other command is ignored.
        if (command == this.selectCommand) {
            this.openSelectedItem();
            return;
        }
        if (command == this.backCommand) {
            this.goBack();
        }
    }
}
