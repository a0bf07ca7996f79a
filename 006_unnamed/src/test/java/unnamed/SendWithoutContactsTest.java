package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.wireless.messaging.SmsCenter;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Sending with an empty phone book (no contacts file): the recipient screen (21) has no numbers to
 * pick, and OK without a typed number sends nothing. Call, web and mail links go to the phone
 * through platformRequest (MicroEmulator reports each request).
 */
public class SendWithoutContactsTest {
    private static AppContext app;
    private static final Vector requests = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        System.clearProperty("pim.contacts");
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
        SendJobsTest.app = app;
    }

    @Test
    public void noNumberToPickAndNoneTyped() throws Exception {
        app.source = new CacheEntry("Lund C", "Bangatan 1", UnitConverter.encodeLatitude(55.7047),
                UnitConverter.encodeLatitude(13.1868), (short) 0);
        app.screen.post(24);
        SendJobsTest.waitForScreen(24);
        for (int i = 0; i < 200 && app.contacts == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("an empty phone book", 0, app.contacts.length);
        SendJobsTest.command(app.screen.currentScreen, ConfigScreen2.class, "smsCommand");
        SendJobsTest.waitForScreen(21);
        SettingsScreen2 recipient = (SettingsScreen2) app.screen.currentScreen;
        assertEquals("", recipient.getText());
        SendJobsTest.command(recipient, FormScreen.class, "okCommand");
        Thread.sleep(1000);
        assertEquals(21, CommandDispatcher.currentState());
        assertEquals(0, SmsCenter.sent().length);
    }

    private static void assertRequested(String url) throws InterruptedException {
        for (int i = 0; i < 100 && (requests.isEmpty() || ((String) requests.lastElement()).indexOf(url) < 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(requests.toString(), ((String) requests.lastElement()).endsWith(url));
    }

    @Test
    public void aPlacesPhoneNumberIsCalled() throws Exception {
        ExitScreen.open(new ListItem((byte) 0, 1, "Grand Hotel", "Lund", UnitConverter.encodeLatitude(55.7036),
                UnitConverter.encodeLatitude(13.1927), new String[][] {{"Phone", "+46462806100", "phone_number"}}));
        UserDriver.command(app.device.lookupString((short) 493));
        assertRequested("tel:+46462806100");
    }

    @Test
    public void callWebAndMailLinks() throws Exception {
        NavigationHost pages = app.getPanel();
        assertTrue(pages.handleUrl("tel:+4646123456"));
        assertRequested("tel:+4646123456");
        assertTrue(pages.handleUrl("mailto:info@lund.example"));
        assertRequested("mailto:info@lund.example");
        assertTrue(app.screen.openUrl("www.lund.example"));
        assertRequested("http://www.lund.example");
    }
}
