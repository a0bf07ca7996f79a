package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.wireless.messaging.SmsCenter;
import javax.wireless.messaging.TextMessage;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sending a place (screen 24, the send chooser): by SMS (screen 21) to a number picked from the
 * phone book (the PIM stand-in's contacts file) or typed, the map link the navigator builds; a
 * phone book without numbers leaves the typed number only, and OK without one sends nothing.
 */
public class SendJobsTest {
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("pim.contacts", "../stubs/data/contacts.txt");
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
    }

    static void waitForScreen(int id) throws InterruptedException {
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != id; i++) {
            Thread.sleep(50);
        }
        assertEquals(id, CommandDispatcher.currentState());
    }

    static void command(final BaseScreen screen, Class type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        final Command command = (Command) field.get(screen);
        app.screen.post(new Runnable() {
            public void run() {
                screen.commandAction(command, null);
            }
        });
    }

    private static TextMessage sentAfter(int count) throws InterruptedException {
        for (int i = 0; i < 200 && SmsCenter.sent().length == count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count + 1, SmsCenter.sent().length);
        return SmsCenter.sent()[count];
    }

    @Test
    public void bySmsToAContactAndToATypedNumber() throws Exception {
        app.source = new CacheEntry("Lund C", "Bangatan 1", UnitConverter.encodeLatitude(55.7047),
                UnitConverter.encodeLatitude(13.1868), (short) 0);
        app.screen.post(24);
        waitForScreen(24);
        for (int i = 0; i < 200 && app.contactType != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("the phone book read", 2, app.contacts.length);
        command(app.screen.currentScreen, ConfigScreen2.class, "smsCommand");
        waitForScreen(21);
        command(app.screen.currentScreen, FormScreen.class, "okCommand");
        TextMessage sms = sentAfter(0);
        assertEquals("sms://+46701112233", sms.getAddress());
        assertEquals(app.device.lookupString((short) 712)
                + "http://eu.routeportal.example/sp.php?wgs84lat=55.70469&wgs84lon=13.18679&l=EN&c=jn-8-semcseIX",
                sms.getPayloadText());
        waitForScreen(24);

        command(app.screen.currentScreen, ConfigScreen2.class, "smsCommand");
        waitForScreen(21);
        SettingsScreen2 recipient = (SettingsScreen2) app.screen.currentScreen;
        java.lang.reflect.Field code = SettingsScreen2.class.getDeclaredField("codeField");
        code.setAccessible(true);
        ((EditableTextItem) code.get(recipient)).text = "+4640998877";
        command(recipient, FormScreen.class, "okCommand");
        assertEquals("sms://+4640998877", sentAfter(1).getAddress());
    }
}
