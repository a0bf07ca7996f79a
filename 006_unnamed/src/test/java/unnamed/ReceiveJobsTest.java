package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.wireless.messaging.SmsCenter;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receiving a place. Another application asks the navigator to navigate to a landmark collection
 * (a file) or a position (JSR 211 stand-in): the collection opens the received places (screen 36),
 * whose chosen place, like the position, becomes the route's destination; a collection that can't
 * be read is cancelled. An SMS of the navigator's //WAYF form on its port (16235, open once the
 * MIDlet was paused and started again) is checked, kept in the record store "usermessages" and
 * told to the user, whose OK shows it among the received places; a wrong checksum is refused.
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
        javax.microedition.midlet.MIDlet midlet = Emulator.start(new String[] {"--device",
                "devices/sdk240x320/device.xml", "--impl", "org.microemu.cldc.file.FileSystem", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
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

    private static void assertDestination(double lat, double lon) throws InterruptedException {
        ViewController route = app.getController();
        for (int i = 0; i < 100 && (route.secondaryView == null
                || Math.abs(route.secondaryView.getIndex() - UnitConverter.encodeLatitude(lat)) > 100); i++) {
            Thread.sleep(50);
        }
        assertEquals(UnitConverter.encodeLatitude(lat), route.secondaryView.getIndex(), 100);
        assertEquals(UnitConverter.encodeLongitude(lon), route.secondaryView.getSize(), 100);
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
        assertDestination(55.6090, 13.0001);

        assertEquals(Invocation.OK, Registry.getRegistry("ReceiveJobsTest").getResponse(true).getStatus());

        navigateTo(null, "application/vnd.sonyericsson.position", new String[] {"Dom", "Lund", "55.7043", "13.1935"});
        assertDestination(55.7043, 13.1935);

        navigateTo("file:///C:/other/missing.lmx", "application/vnd.nokia.landmarkcollection+xml", new String[0]);
        assertEquals("a collection that can't be read", Invocation.CANCELLED,
                Registry.getRegistry("ReceiveJobsTest").getResponse(true).getStatus());
    }
}
