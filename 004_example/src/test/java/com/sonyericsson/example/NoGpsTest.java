package com.sonyericsson.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import javame.test.Emulator;

import org.junit.Test;

/** Without a GPS accessory (no NMEA file set) either entry asks for one (the alert goes back to the list); Exit ends the MIDlet. */
public class NoGpsTest {

    @Test
    public void eachEntryAsksForTheGpsAccessoryAndExitEnds() throws Exception {
        System.clearProperty("location.nmea");
        GPSTestApp app = (GPSTestApp) Emulator.start(new String[] {GPSTestApp.class.getName()});
        for (int i = 0; i < 2; i++) {
            app.getList().setSelectedIndex(i, true);
            app.commandAction(List.SELECT_COMMAND, app.getList());
            assertEquals("Plug in GPS accessory", ((Alert) Emulator.waitFor(Alert.class)).getString());
            Emulator.waitFor(List.class);
        }
        app.commandAction(app.getExitCommand1(), app.getList());
        assertSame(null, Emulator.waitFor(null));
    }
}
