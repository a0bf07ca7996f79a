package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.wireless.messaging.SmsCenter;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receiving a place (the MIDlet paused and started again, which opens its SMS port): an SMS of the navigator's //WAYF form on its port (16235) is checked, kept in
 * the record store "usermessages" and told to the user; one with a wrong checksum is refused.
 */
public class ReceiveJobsTest {
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        javax.microedition.midlet.MIDlet midlet =
                Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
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

        String bad = "//WAYFF" + lat + " " + lon + " " + (check ^ 1) + " Lund C}Bangatan 1}22221}Lund}}";
        shown = dialogAfter("+46701234567", bad);
        assertEquals(app.device.lookupString((short) 74), shown.header.text);
        assertEquals(1, Preferences.getInstance().loadUserMessages().length);
    }
}
