package com.sonyericsson.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.location.Location;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of GPSTestApp with the GPS stand-in reading the sample NMEA file. */
public class GPSTestAppTest {

    private static GPSTestApp app;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app = (GPSTestApp) Emulator.start(new String[] {GPSTestApp.class.getName()});
        assertEquals("GPS Test Application", Emulator.current().getTitle());
    }

    private static void choose(int index, Command command) {
        app.getList().setSelectedIndex(index, true);
        app.commandAction(command, app.getList());
    }

    @Test
    public void satelliteInfoShowsTheSatellitesOfTheGsvSentences() throws Exception {
        choose(0, List.SELECT_COMMAND);
        assertTrue(Emulator.waitFor(SatelliteCanvas.class) instanceof SatelliteCanvas);

        PositioningListener listener = new PositioningListener();
        LocationProviderAdapter.getLocationProvider().setLocationListener(listener, 1, -1, -1);
        Location l = listener.waitForLocation();
        Vector sats = NMEAUtil.parseNmea(l.getExtraInfo("application/X-jsr179-location-nmea"));
        assertEquals(10, sats.size());
        assertTrue(sats.elementAt(0).toString().startsWith("SAT:3:67:"));
        assertTrue(sats.elementAt(9).toString().startsWith("SAT:31:9:"));
    }

    @Test
    public void locationSubscribeKeepsShowingThePosition() throws Exception {
        choose(1, List.SELECT_COMMAND);
        String text = "";
        for (int i = 0; i < 100 && text.indexOf("Position") < 0; i++) {
            Thread.sleep(100);
            text = app.getGPSStatusStringItem().getText();
        }
        assertSame(app.getGpsStatusForm(), Emulator.waitFor(Form.class));
        assertTrue(text, text.startsWith("Time to first fix: "));
        assertTrue(text, text.indexOf("MTA_UNASSISTED\nMTE_SATELLITE\nMTY_TERMINALBASED") > 0);
        assertTrue(text, text.indexOf("\n55.70") > 0 && text.indexOf(", 13.19") > 0);
        assertTrue(text, text.indexOf("m/s\n") > 0 && text.endsWith("2026"));

        app.commandAction(app.getBackCommand(), app.getGpsStatusForm());
        assertSame(app.getList(), Emulator.waitFor(List.class));
    }
}
