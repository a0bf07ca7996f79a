package com.pelbelor.apps.voice;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javame.test.Emulator;
import unnamed.ItemMenu;
import unnamed.Resources;

/**
 * Starts VoiceFX as the README's start command does: the 240x320 device, the JSR 75 file
 * system in a home of its own (target/phones/NAME), the folders the run needs, and the
 * microphone stand-in reading stubs/data/voice.wav.
 */
final class Phone {

    /** The keys of the device: the arrows, fire, and the left and right soft keys. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    private Phone() {
    }

    /** Starts VoiceFX with a file system whose folders are the ones given (e.g. "c:/music/VoiceFX"). */
    static File start(String name, String[] folders) throws Exception {
        File home = new File("target/phones/" + name).getAbsoluteFile();
        delete(home);
        File fs = new File(home, ".microemulator/filesystem");
        for (int i = 0; i < folders.length; i++) {
            assertTrue(new File(fs, folders[i]).mkdirs());
        }
        System.setProperty("user.home", home.getPath());
        System.setProperty("microphone.wav", new File("../stubs/data/voice.wav").getAbsolutePath());
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml",
            "--impl", "org.microemu.cldc.file.FileSystem", Voice.class.getName()});
        // the menu's first item is set once the app has loaded its resources (VoiceResources)
        waitUntil("the options menu is shown", () -> ItemMenu.getSelectedId() != Resources.nullItemId);
        return fs;
    }

    /** Presses and releases the key. */
    static void key(int keyCode) throws InterruptedException {
        Emulator.key(keyCode);
    }

    /** Waits up to 30 seconds for the condition. */
    static void waitUntil(String what, Condition c) throws Exception {
        for (int i = 0; i < 600 && !holds(c); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, c.holds());
    }

    private static boolean holds(Condition c) {
        try {
            return c.holds();
        } catch (Exception notYet) {
            return false;
        }
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }
}
