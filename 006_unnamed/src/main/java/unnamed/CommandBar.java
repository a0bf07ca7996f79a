/*
 * Keeps the canvas's commands in step with a list. Each update takes the old commands off the
 * canvas, stores the new list, adds it back and reinstalls the listener. The panel-host callbacks
 * draw nothing, handle no input and return false or zero.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandBar implements PanelHost {

    private MasterCanvas canvas;
    private CommandDispatcher2 listener;
    private Command[] commands;

    public final void setEnabled(boolean value) {
    }

    public final boolean isFocused() {
        return false;
    }

    public final int getScrollOffset() {
        return 0;
    }

    public final void setDirty(boolean value) {
    }

    public final void setFullScreen(boolean value) {
    }

    public final void setBusy(boolean value) {
    }

    public final void setState(boolean first, boolean second) {
    }

    public final void onPointChanged(int px, int py) {
    }

    public final void paint(Graphics graphics) {
    }

    public final boolean onPointerPressed(int px, int py) {
        return false;
    }

    public final boolean onPointerDragged(int px, int py) {
        return false;
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }

    public final boolean onKeyReleased(int keyCode) {
        return false;
    }

    public final boolean onPointerReleased(int px, int py) {
        return false;
    }

    public final boolean isVisible() {
        return false;
    }

    public final boolean isLoaded() {
        return false;
    }

    /**
     * The list replaces the old commands rather than adding to them, because the old ones are
     * removed first. Passing the same vector twice leaves one copy of each, and a null vector
     * clears them all.
     */
    public final void addCommand(Vector newCommands, Command command, boolean flag) {
        if (this.commands != null) {
            for(int i = 0; i < this.commands.length; ++i) {
                this.canvas.removeCommand(this.commands[i]);
            }
        }

        if (newCommands != null) {
            // The array is reused when the size matches. Three old commands and three new ones
            // keep the array, and copyInto overwrites it, while four new ones allocate a new
            // array.
            if (this.commands == null || this.commands.length != newCommands.size()) {
                this.commands = new Command[newCommands.size()];
            }

            newCommands.copyInto(this.commands);
        } else {
            this.commands = null;
        }

        if (this.commands != null) {
            for(int i = 0; i < this.commands.length; ++i) {
                this.canvas.addCommand(this.commands[i]);
            }
        }

        this.canvas.setCommandListener(this.listener);
    }
}
