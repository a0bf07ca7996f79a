package com.pelbelor.apps.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.List;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ItemMenu;

/** VoiceFX starts to its options menu (Record, Help, Language; Quit) and quits from it. */
public class OptionsMenuTest {

    private static File folder;

    @BeforeClass
    public static void start() throws Exception {
        folder = new File(Phone.start("OptionsMenuTest", new String[] {"c:/music/VoiceFX"}), "c:/music/VoiceFX");
        assertEquals(VoiceResources.strRecord, ItemMenu.getSelectedId());
    }

    private static void select(final int key, final int expected) throws Exception {
        Phone.key(key);
        Phone.waitUntil("selected " + expected, () -> ItemMenu.getSelectedId() == expected);
    }

    @Test
    public void upAndDownGoRoundTheMenuAndQuitEndsTheAppRemovingTheTemporaryFiles() throws Exception {
        select(Phone.DOWN, VoiceResources.strHelp);
        select(Phone.DOWN, VoiceResources.strLanguage);
        select(Phone.DOWN, VoiceResources.strRecord);
        select(Phone.UP, VoiceResources.strLanguage);

        File temp = new File(folder, "temp.wav");
        temp.createNewFile();
        Phone.key(Phone.RIGHT_SOFT);
        // MicroEmulator's launcher (a List) takes the place of the ended app
        assertTrue(Emulator.waitFor(List.class) instanceof List);
        Phone.waitUntil("the temporary file is removed", () -> !temp.exists());
        assertFalse(new File(folder, "record.wav").exists());
    }
}
