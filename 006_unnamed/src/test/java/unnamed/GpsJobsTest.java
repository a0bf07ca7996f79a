package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GPS jobs on the JSR 179 stand-in: the GPS connection (screen 35) waits for the first fix of
 * the NMEA file and goes back; the GPS status (screen 18) then offers the fix, whose "save" opens
 * the place details at the GPS position. Without a provider the connection stays waiting and the
 * status has no position to offer.
 */
public class GpsJobsTest {
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        System.clearProperty("location.nmea");
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
    }

    private static void waitForScreen(int id) throws InterruptedException {
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != id; i++) {
            Thread.sleep(50);
        }
        assertEquals(id, CommandDispatcher.currentState());
    }

    private static void command(final BaseScreen screen, Class type, final String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        final javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) field.get(screen);
        app.screen.post(new Runnable() {
            public void run() {
                screen.commandAction(command, null);
            }
        });
    }

    @Test
    public void connectThenStatusWithoutAndWithGps() throws Exception {
        app.screen.post(35);
        waitForScreen(35);
        for (int i = 0; i < 100 && app.network.getState() != 10; i++) {
            Thread.sleep(50);
        }
        assertEquals("no provider", 10, app.network.getState());
        command(app.screen.currentScreen, MenuScreen5.class, "cancelCommand");
        waitForScreen(0);
        assertFalse(app.network.isConnected());
        app.screen.post(18);
        waitForScreen(18);
        BaseScreen status = app.screen.currentScreen;
        command(status, BaseCanvas.class, "backCommand");
        Thread.sleep(500);
        assertEquals("no position to save", 18, CommandDispatcher.currentState());
        assertFalse(app.network.isValid());

        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app.screen.post(35);
        waitForScreen(35);
        for (int i = 0; i < 300 && CommandDispatcher.currentState() == 35; i++) {
            Thread.sleep(50);
        }
        assertTrue("a fix", app.network.isValid());
        assertEquals(2, app.network.getState());
        assertEquals(18, CommandDispatcher.currentState());
        assertTrue(app.network.formatPosition().startsWith("55\u00b042'"));

        command(status, BaseCanvas.class, "backCommand");
        waitForScreen(6);
        DataSource place = app.source;
        assertEquals(app.network.rawLat, place.getIndex());
        assertEquals(app.network.rawLon, place.getSize());
    }
}
