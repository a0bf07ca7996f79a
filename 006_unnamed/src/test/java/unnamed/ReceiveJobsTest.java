package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.wireless.messaging.SmsCenter;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receiving a place, behind the activation check (the test's own setup stores a user id), with the
 * navigation server and GPS stand-ins (stubs/data/sample.nmea). Another application asks the
 * navigator to navigate to a landmark collection (a file) or a position (JSR 211 stand-in), and
 * each request is answered: the collection opens the received places (screen 36), whose chosen
 * place, like the position, is routed to from the GPS position once the route type is chosen; a
 * collection that can't be read is cancelled. An SMS of the navigator's //WAYF form on its port
 * (16235, open once the MIDlet was paused and started again) is checked, kept in the record store
 * "usermessages" and told to the user, whose OK shows it among the received places; a wrong
 * checksum is refused.
 */
public class ReceiveJobsTest {
    private static AppContext app;
    private static java.io.File other;

    @BeforeClass
    public static void start() throws Exception {
        java.io.File home = java.nio.file.Files.createTempDirectory("phone").toFile();
        other = new java.io.File(home, ".microemulator/filesystem/C:/other");
        other.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        NavigationServer.start();
        app = UserDriver.startActivated(new String[] {"--device", "devices/sdk240x320/device.xml",
                "--impl", "org.microemu.cldc.file.FileSystem", "wmmg.MIDletBoot"});
        javax.microedition.midlet.MIDlet midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        // the start leaves the SMS port to the phone (the callback build, the GPS idle); the MIDlet
        // listens on it once the phone has paused and started it again, as after a call
        java.lang.reflect.Method startApp = midlet.getClass().getDeclaredMethod("startApp");
        startApp.setAccessible(true);
        startApp.invoke(midlet);
    }

    private static DialogScreen dialogAfter(String sender, String text) throws InterruptedException {
        ActionItem before = app.screen.currentAction();
        assertTrue(SmsCenter.deliver(sender, 16235, text));
        for (int i = 0; i < 200 && app.screen.currentAction() == before; i++) {
            Thread.sleep(50);
        }
        return (DialogScreen) app.screen.currentAction();
    }

    @Test
    public void aWayfSmsIsKeptAndShownAndABadChecksumRefused() throws Exception {
        app.screen.post(0);
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != 0; i++) {
            Thread.sleep(50);
        }
        int lat = 97223800;
        int lon = 23022700;
        int check = (lat & 0xff) ^ (lon & 0xff) ^ 0x57;
        String place = "//WAYFF" + lat + " " + lon + " " + check + " Lund C}Bangatan 1}22221}Lund}}";
        DialogScreen shown = dialogAfter("+46701234567", place);
        assertTrue(shown.header.text.endsWith("+46701234567"));
        UserMessage[] kept = Preferences.getInstance().loadUserMessages();
        assertEquals(1, kept.length);
        assertEquals(5, kept[0].kind);
        assertEquals("+46701234567", kept[0].sender);
        assertEquals(UnitConverter.encodeLongitude(0.972238), kept[0].lat, 1000);
        assertEquals("Lund C", kept[0].texts[0]);
        assertEquals("Bangatan 1", kept[0].texts[1]);
        Emulator.key(-6);
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != 36; i++) {
            Thread.sleep(50);
        }
        assertEquals("OK shows the places received", 36, CommandDispatcher.currentState());
        assertEquals(1, app.entries.size());
        assertEquals("Lund C", ((GeoPoint) app.entries.elementAt(0)).name);

        String bad = "//WAYFF" + lat + " " + lon + " " + (check ^ 1) + " Lund C}Bangatan 1}22221}Lund}}";
        shown = dialogAfter("+46701234567", bad);
        assertEquals(app.device.lookupString((short) 74), shown.header.text);
        assertEquals(1, Preferences.getInstance().loadUserMessages().length);
    }

    private static void navigateTo(String url, String type, String[] args) throws Exception {
        Invocation invocation = new Invocation(url, type, "wmmg.MIDletBoot", true, "navigateto");
        invocation.setArgs(args);
        Registry.getRegistry("ReceiveJobsTest").invoke(invocation);
    }

    /** The route type asked and taken: the route goes from the GPS position to the place. */
    private static void assertRoutedTo(final String name, double lat, double lon) throws InterruptedException {
        UserDriver.await("the route type asked", new UserDriver.Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        UserDriver.await("the route to " + name, new UserDriver.Condition() {
            public boolean holds() {
                return app.session != null && app.session.loaded && name.equals(app.session.end.getTitle());
            }
        });
        assertEquals(app.device.lookupString((short) 677), app.session.start.getTitle());
        assertEquals(UnitConverter.encodeLatitude(lat), app.session.end.getIndex(), 100);
        assertEquals(UnitConverter.encodeLatitude(lon), app.session.end.getSize(), 100);
    }

    /** The status of the next response to the test's invocations. */
    private static int response() throws InterruptedException {
        Invocation response = null;
        for (int i = 0; i < 100 && (response = Registry.getRegistry("ReceiveJobsTest").getResponse(false)) == null; i++) {
            Thread.sleep(50);
        }
        assertTrue("the invocation answered", response != null);
        return response.getStatus();
    }

    @Test
    public void aLandmarkCollectionOrAPositionToNavigateTo() throws Exception {
        String lmx = "<?xml version='1.0' encoding='UTF-8'?><lm:lmx xmlns:lm=\"http://www.nokia.com/schemas/location/landmarks/1/0/\">"
                + "<lm:landmarkCollection><lm:landmark><lm:name>Lund C</lm:name><lm:description>station</lm:description>"
                + "<lm:coordinates><lm:latitude>55.7056</lm:latitude><lm:longitude>13.1870</lm:longitude></lm:coordinates>"
                + "</lm:landmark><lm:landmark><lm:name>Malm\u00f6 C</lm:name><lm:description>station</lm:description>"
                + "<lm:coordinates><lm:latitude>55.6090</lm:latitude><lm:longitude>13.0001</lm:longitude></lm:coordinates>"
                + "</lm:landmark></lm:landmarkCollection></lm:lmx>";
        java.nio.file.Files.write(new java.io.File(other, "places.lmx").toPath(), lmx.getBytes("UTF-8"));
        UserDriver.await("a GPS position from the NMEA file", new UserDriver.Condition() {
            public boolean holds() {
                return app.network.isValid();
            }
        });
        navigateTo("file:///C:/other/places.lmx", "application/vnd.nokia.landmarkcollection+xml", new String[0]);
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != 36; i++) {
            Thread.sleep(50);
        }
        assertEquals(36, CommandDispatcher.currentState());
        assertEquals(2, app.entries.size());
        final FavoritesScreen received = (FavoritesScreen) app.screen.currentScreen;
        final javax.microedition.lcdui.Canvas canvas = (javax.microedition.lcdui.Canvas) Emulator.current();
        Emulator.key(canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
        for (int i = 0; i < 100 && received.selectedIndex() != 1; i++) {
            Thread.sleep(50);
        }
        app.screen.post(new Runnable() {
            public void run() {
                received.commandAction(received.exitCommand, null);
            }
        });
        assertRoutedTo("Malm\u00f6 C", 55.6090, 13.0001);
        assertEquals(Invocation.OK, response());

        navigateTo(null, "application/vnd.sonyericsson.position", new String[] {"Dom", "Lund", "55.7043", "13.1935"});
        assertEquals("the position answered", Invocation.OK, response());
        assertRoutedTo("Dom", 55.7043, 13.1935);

        navigateTo("file:///C:/other/missing.lmx", "application/vnd.nokia.landmarkcollection+xml", new String[0]);
        assertEquals("a collection that can't be read", Invocation.CANCELLED, response());
    }
}
