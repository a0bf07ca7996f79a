package com.pelbelor.apps.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.List;

import javame.test.Emulator;

import org.junit.Test;

/** Without room for a recording (no folder on the phone's memory), Record leads to the low-memory screen, whose Ok quits. */
public class LowMemoryTest {

    @Test
    public void recordWithoutRoomShowsTheLowMemoryScreenWhoseOkQuits() throws Exception {
        File fs = Phone.start("LowMemoryTest", new String[0]);
        Phone.key(Phone.FIRE); // Record in the menu
        Thread.sleep(500);
        Phone.key(Phone.FIRE); // Record on the prompt: no room
        Thread.sleep(500);
        Phone.key(Phone.FIRE); // Ok
        assertTrue(Emulator.waitFor(List.class) instanceof List);
        assertFalse(new File(fs, "c:/music/VoiceFX/record.wav").exists());
    }
}
