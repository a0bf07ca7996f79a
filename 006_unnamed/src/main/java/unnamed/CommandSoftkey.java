/*
 * Softkey that shows a command's label and opens a menu of entries above itself. It starts hidden
 * and reacts to keys only while expanded.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CommandSoftkey extends CommandMenu2 {

    public CommandSoftkey(Screen2 ownerScreen, Command command, Vector entries) {
        super(ownerScreen, command, entries, false, MenuItem.boldFont, Theme2.getBackground());
        this.visible = false;
    }

    @Override
    public final int textY(int y) {
        // Centers the text vertically on the screen height: screen height 20 and font height 12
        // give y + 4.
        return y + (this.owner.getScreenHeight() - this.font.getHeight() >> 1);
    }

    public final String getLabel() {
        return this.expanded ? this.owner.commandLabels.text : this.command.getLabel();
    }

    @Override
    public final boolean handleKeyEvent(int keyType, CommandListener commandListener, Canvas canvas) {
        // While collapsed the key is not consumed, so false goes back to the caller.
        if (this.expanded) {
            return super.handleKeyEvent(keyType, commandListener, canvas);
        }
        return false;
    }

    @Override
    public final void drawMenu(Graphics g, int width, int height) {
        // Ignores the given size and draws the menu so that its bottom edge sits at the softkey's
        // y.
        super.drawMenu(g, this.x, this.y - this.getMenuHeight());
    }
}
