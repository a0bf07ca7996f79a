package com.pelbelor.apps.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.List;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Engine;
import unnamed.ItemMenu;

/** VoiceFX starts to its options menu (Record, Help, Language; Quit), shows help and language, and quits from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    private static int corner() {
        return Engine.frame.pixels[5 + 5 * Engine.frame.width];
    }

    /** Fire shows the item's message over the darkened screen; while it is shown the menu doesn't move; Ok returns to the item. */
    private static void showMessage(int item) throws Exception {
        final int menu = corner();
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the message is shown", () -> corner() != menu);
        Phone.key(Phone.DOWN);
        Thread.sleep(300);
        assertEquals(item, ItemMenu.getSelectedId());
        Phone.key(Phone.FIRE); // Ok
        Phone.waitUntil("the menu is back", () -> corner() == menu);
        assertEquals(item, ItemMenu.getSelectedId());
    }

    @Test
    public void a_helpAndLanguageShowTheirMessageUntilOk() throws Exception {
        select(Phone.DOWN, VoiceResources.strHelp);
        showMessage(VoiceResources.strHelp);
        select(Phone.DOWN, VoiceResources.strLanguage);
        showMessage(VoiceResources.strLanguage);
        select(Phone.DOWN, VoiceResources.strRecord);
    }

    @Test
    public void b_upAndDownGoRoundTheMenuAndQuitEndsTheAppRemovingTheTemporaryFiles() throws Exception {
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
