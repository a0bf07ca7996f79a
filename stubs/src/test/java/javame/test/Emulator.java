package javame.test;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator without a display, as the README's start command
 * does with one, so that a test drives the program as it is joined at its start.
 * Each test class runs in its own JVM (surefire reuseForks=false): one start per class.
 */
public final class Emulator {

    private Emulator() {
    }

    /** Starts the MIDlet with MicroEmulator's arguments (options first, the class last) and waits for its first screen. */
    public static MIDlet start(String[] args) throws InterruptedException {
        startWithoutScreen(args);
        waitFor(Displayable.class);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Waits up to ten seconds for the current displayable to be of the type (null: for none). */
    public static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200 && (type == null ? current() != null : !type.isInstance(current())); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    /** Presses and releases a key on the current displayable. */
    public static void key(int keyCode) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode);
        Thread.sleep(100);
    }

    private static Display display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
    }

    /** Starts a MIDlet that shows no screen of its own (a content handler) and returns it once it runs. */
    public static MIDlet startWithoutScreen(String[] args) throws InterruptedException {
        String[] all = new String[args.length + 1];
        all[0] = "--usesystemclassloader";
        System.arraycopy(args, 0, all, 1, args.length);
        Headless.main(all);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        return MIDletBridge.getCurrentMIDlet();
    }
}
