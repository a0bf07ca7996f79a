package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.content.PhoneSender;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.wireless.messaging.SmsCenter;
import javax.wireless.messaging.TextMessage;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sending a place (screen 24, the send chooser): by SMS (screen 21) to a number picked with the keys
 * from the phone book's (the PIM stand-in's contacts file) in its drop-down, or typed, the map link
 * the navigator builds; a phone book without numbers leaves the typed number only, and OK without
 * one sends nothing.
 */
public class SendJobsTest {
    static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        java.io.File home = java.nio.file.Files.createTempDirectory("phone").toFile();
        // the stand-in's phone book, and a contact with a formatted name and no structured name (NAME)
        java.nio.file.Path contacts = new java.io.File(home, "contacts.txt").toPath();
        java.nio.file.Files.write(contacts, (new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("../stubs/data/contacts.txt")), "UTF-8")
                + "\nFORMATTED_NAME=Olle Nord\nTEL=+46703334455\n").getBytes("UTF-8"));
        System.setProperty("pim.contacts", contacts.toString());
        new java.io.File(home, ".microemulator/filesystem/C:/other").mkdirs();
        System.setProperty("user.home", home.getPath());
        NavigationServer.start();
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml",
                "--impl", "org.microemu.cldc.file.FileSystem", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
        Emulator.key(Screen2.LEFT_SOFT_KEY); // OK on the refused activation: the keys go to the screens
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

    private static void sendPlace() throws InterruptedException {
        app.source = new CacheEntry("Lund C", "Bangatan 1", UnitConverter.encodeLatitude(55.7047),
                UnitConverter.encodeLatitude(13.1868), (short) 0);
        app.screen.post(24);
        waitForScreen(24);
        for (int i = 0; i < 200 && app.contacts == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void bySmsToAContactAndToATypedNumber() throws Exception {
        sendPlace();
        assertEquals("the phone book's contacts with numbers, with a formatted name only too", 3, app.contacts.length);
        command(app.screen.currentScreen, ConfigScreen2.class, "smsCommand");
        waitForScreen(21);
        // the contacts' numbers under the typed number: the second one picked with the keys
        for (int action : new int[] {Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE}) {
            UserDriver.key(action);
        }
        command(app.screen.currentScreen, FormScreen.class, "okCommand");
        TextMessage sms = sentAfter(0);
        assertEquals("sms://+46702223344", sms.getAddress());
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

    @Test
    public void asALandmarkFileToThePhone() throws Exception {
        sendPlace();
        command(app.screen.currentScreen, ConfigScreen2.class, "landmarkCommand");
        for (int i = 0; i < 200 && PhoneSender.sent().length == 0; i++) {
            Thread.sleep(50);
        }
        String[] sent = PhoneSender.sent()[0];
        assertEquals("application/vnd.nokia.landmarkcollection+xml", sent[0]);
        assertEquals("sendposition", sent[1]);
        assertEquals("file:///C:/other/SEMCLandmark1.lmx", sent[2]);
        assertTrue(sent[3], sent[3].indexOf("<lm:name>Lund C</lm:name>") > 0);
        assertTrue(sent[3], sent[3].indexOf("<lm:latitude>55.70") > 0);
        assertTrue(sent[3], sent[3].indexOf("<lm:longitude>13.18") > 0);
        for (int i = 0; i < 200 && !(app.screen.currentAction() instanceof DialogScreen
                && "Place sent".equals(((DialogScreen) app.screen.currentAction()).header.text)); i++) {
            Thread.sleep(50);
        }
        assertEquals(app.device.lookupString((short) 77), ((DialogScreen) app.screen.currentAction()).header.text);
        java.io.File file = new java.io.File(System.getProperty("user.home"), ".microemulator/filesystem/C:/other/SEMCLandmark1.lmx");
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the file is gone once sent", !file.exists());
    }
}
