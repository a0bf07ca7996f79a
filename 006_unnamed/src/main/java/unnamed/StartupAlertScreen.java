/*
 * Shows a startup screen that a subclass builds from image bytes, and reports startup problems in
 * alerts. For information, showMessage blocks the calling thread on this object's monitor until
 * the OK command notifies it and resumes the Installer. For an interrupted start the alert offers
 * Exit without OK, and Exit or Alert.DISMISS_COMMAND closes the screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import wmmg.MIDletBoot;

public abstract class StartupAlertScreen extends SplashScreen {
    private Screen3 screen;
    private Command exitCommand;
    private final Command okCommand = new CommandAdapter("OK", 4, 1, this);
    private MIDletBoot midlet;

    public StartupAlertScreen(MIDletBoot midlet, byte[] imageData) {
        super(midlet);
        this.midlet = midlet;

        this.screen = createScreen(imageData);
        this.exitCommand = new CommandAdapter("Exit", 7, 1, this);
    }

    public abstract Screen3 createScreen(byte[] data);

    public final void show(Display display) {
        this.screen.show(display);
    }

    /**
     * Repaints in the display's turn: MicroEmulator's EventDispatcher.put reads its pending paint
     * twice while the event thread clears it, so a repaint from the start thread could fail.
     */
    public final void refresh() {
        Display.getDisplay(this.midlet).callSerially(new Runnable() {
            public void run() {
                screen.repaintIfShown();
            }
        });
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.exitCommand) {
            this.close();
        } else {
            if (command == this.okCommand) {
                // notifyAll requires holding the monitor; it wakes the thread parked in
                // showMessage.
                synchronized (this) {
                    this.notifyAll();
                    Installer.resume();
                }
            } else if (command == Alert.DISMISS_COMMAND) {
                this.close();
            }
        }
    }

    public final boolean canExit() {
        return true;
    }

    public final synchronized void showMessage(String text, boolean isInterrupted) {
        String title = "Could not start!";

        if (!isInterrupted) {
            title = "Information";
        }

        Alert alert = new Alert(title, text, null, null);
        // -2 is Alert.FOREVER, so the alert stays up until a command is chosen.
        alert.setTimeout(-2);
        alert.setType(AlertType.INFO);

        // Interrupted startups get Exit and lose OK, while information alerts drop Exit.
        if (isInterrupted) {
            alert.addCommand(this.exitCommand);
            alert.removeCommand(this.okCommand);
        } else {
            alert.removeCommand(this.exitCommand);
        }

        alert.setCommandListener(this);
        Display.getDisplay(this.midlet).setCurrent(alert);

        // Information alerts block until OK is pressed
        if (!isInterrupted) {
            try {
                // wait releases the monitor taken by the synchronized method, so commandAction can
                // enter and notify. An interrupt returns quietly.
                this.wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
