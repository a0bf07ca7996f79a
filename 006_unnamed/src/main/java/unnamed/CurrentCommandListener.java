/*
 * Passes a command to the wrapped listener only when it comes from the displayable that is
 * currently shown, so events from a screen that has been replaced are dropped.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class CurrentCommandListener
        implements CommandListener {

    private CommandListener listener;
    private Display display;

    public CurrentCommandListener(CommandListener listener, Display display) {
        this.listener = listener;
        this.display = display;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Holding the display lock makes the check and the forwarding one step for any other code
        // that also locks the display.
        synchronized (this.display) {
            if (displayable == this.display.getCurrent()) {
                this.listener.commandAction(command, displayable);
            }
        }
    }
}
