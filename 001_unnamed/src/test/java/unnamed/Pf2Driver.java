package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javame.test.Emulator;

import com.pelbelor.me.Me;

/**
 * Starts PullFace 2 in MicroEmulator for a test class, in a home folder of
 * its own, and drives it: keys, and code run on its game thread.
 */
final class Pf2Driver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /** the photo folder of the emulator's file system. */
    static File photos;

    private Pf2Driver() {
    }

    /** Starts PF2 on the 240x320 SDK device (or the default device) with the photos. */
    static void start(boolean sdkDevice, String[] photoNames) throws Exception {
        File home = new File("target/test-home/" + System.nanoTime()).getAbsoluteFile();
        photos = new File(home, ".microemulator/filesystem/root1/photos");
        photos.mkdirs();
        for (int i = 0; i < photoNames.length; i++) {
            copy(new File("photos/" + photoNames[i]), new File(photos, photoNames[i]));
        }
        System.setProperty("user.home", home.getPath());
        String midlet = "com.pelbelor.me.apps.pf2.PF2";
        Emulator.start(sdkDevice
            ? new String[] {"--device", "devices/sdk240x320/device.xml",
                "--impl", "org.microemu.cldc.file.FileSystem", midlet}
            : new String[] {midlet});
    }

    static void copy(File from, File to) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        in.close();
        out.close();
    }

    /** Presses and releases the key, then lets the program handle it. */
    static void key(int keyCode) throws Exception {
        Emulator.key(keyCode);
        idle();
    }

    /** Holds the key down for the time. */
    static void hold(int keyCode, long millis) throws Exception {
        org.microemu.DisplayAccess access = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(keyCode);
        Thread.sleep(millis);
        access.keyReleased(keyCode);
        idle();
    }

    /** Runs the code on the game thread, between two events, and waits for it. */
    static void run(final Runnable code) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        final Event event = new Event(424242);
        EventListener listener = new EventListener() {
            public void onEvent(Event e) {
                if (e == event) {
                    try {
                        code.run();
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        };
        Engine.eventQueue.addListener(listener, event.type);
        Engine.postEvent(event);
        synchronized (done) {
            for (int i = 0; i < 100 && !done[0]; i++) {
                done.wait(100);
            }
        }
        Engine.eventQueue.removeListener(listener, event.type);
        if (!done[0]) {
            throw new AssertionError("the game thread did not run the code");
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** Waits until the events queued so far are handled. */
    static void idle() throws Exception {
        Thread.sleep(150);
        run(new Runnable() {
            public void run() {
            }
        });
    }

    /** Waits up to ten seconds for the screen to be on top. */
    static boolean waitForTop(Screen screen) throws Exception {
        final boolean[] top = new boolean[1];
        for (int i = 0; i < 100; i++) {
            final Screen s = screen;
            run(new Runnable() {
                public void run() {
                    top[0] = s.isTop();
                }
            });
            if (top[0]) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Waits up to ten seconds for the program to end. */
    static boolean waitForEnd() throws Exception {
        for (int i = 0; i < 100 && Emulator.current() == Me.canvas; i++) {
            Thread.sleep(100);
        }
        return Emulator.current() != Me.canvas;
    }
}
