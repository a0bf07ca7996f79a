package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;

/**
 * The settings (screen 4, from the search form) from the navigator's start: the values chosen
 * are AppContext's and stored (RMS "settings"), and the start's reading of the store gives them
 * back; the language list is the languages with a string table, and a language chosen switches
 * the texts (its units) and is kept. Back leaves the settings as they were.
 */
public class SettingsStoreTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        app = NavigatorStart.toActivationDialog();
        Emulator.key(-6); // the refused activation's OK
    }

    private static BaseScreen waitForScreen(Class type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(app.screen.currentScreen); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(app.screen.currentScreen), type.isInstance(app.screen.currentScreen));
        return app.screen.currentScreen;
    }

    private static SettingsScreen openSettings() throws InterruptedException {
        if (!(app.screen.currentScreen instanceof MenuScreen4)) {
            ((MainMenu) waitForScreen(MainMenu.class)).handleAction((short) 0);
        }
        MenuScreen4 search = (MenuScreen4) waitForScreen(MenuScreen4.class);
        search.commandAction(search.settingsCommand, null);
        return (SettingsScreen) waitForScreen(SettingsScreen.class);
    }

    private static String distance() {
        StringBuffer text = new StringBuffer();
        UnitFormatter.getInstance().appendDistance(50, text);
        return text.toString();
    }

    @Test
    public void changedSettingsAndLanguageAreStoredAndReadBack() throws Exception {
        SettingsScreen settings = openSettings();
        LocaleInfo[] languages = app.supportedLanguages;
        assertEquals("English and English (US) share the one string table", 2, languages.length);
        assertEquals("EN", app.language.code);
        assertEquals(0, settings.languageField.selectedIndex);
        assertEquals("the default route cost", 2, settings.costField.selectedIndex);
        String metres = distance();

        settings.languageField.selectedIndex = 1;
        settings.vehicleField.selectedIndex = 1;
        settings.costField.selectedIndex = 1;
        settings.tollField.setChecked(true);
        settings.highwayField.setChecked(true);
        settings.afterRouteField.selectedIndex = 1;
        settings.voiceField.setChecked(false);
        settings.trafficField.setChecked(false);
        settings.trafficMinutesField.selectedIndex = 3;
        settings.dayField.setChecked(false);
        settings.checkMinutesField.selectedIndex = 0;
        settings.commandAction(settings.okCommand, null);
        waitForScreen(MenuScreen4.class);

        assertEquals("US", app.language.code);
        assertNotEquals("the texts are the new language's", metres, distance());
        assertEquals(app.device.lookupString((short) 130), "Search");
        assertValues();

        // what the next start reads: the values go and the store gives them back
        app.variant = app.skin = app.pageOffset = app.retries = app.columns = app.fontSize = 0;
        app.confirmed = false;
        app.showNotes = app.showBorders = true;
        app.idleTimeoutMs = 0;
        app.setLanguage(languages[0]);
        assertTrue(Preferences.getInstance().loadSettings(app));
        assertSame(languages[1], app.language);
        assertValues();
    }

    private static void assertValues() {
        assertEquals("on foot", 1, app.variant);
        assertEquals("route_costA", app.getRouteCostKey());
        assertEquals(1, app.skin);
        assertEquals(1, app.pageOffset);
        assertEquals(1, app.retries);
        assertEquals("the guide view after the route", 20, app.columns);
        assertTrue("voice guidance off", app.confirmed);
        assertFalse(app.showNotes);
        assertEquals(30, app.fontSize);
        assertFalse(app.showBorders);
        assertEquals(5 * 60000L, app.idleTimeoutMs);
    }

    @Test
    public void backLeavesTheSettingsAsTheyWere() throws Exception {
        SettingsScreen settings = openSettings();
        int columns = app.columns;
        boolean traffic = app.showNotes;
        settings.afterRouteField.selectedIndex = (settings.afterRouteField.selectedIndex + 1) % 3;
        settings.trafficField.setChecked(!traffic);
        settings.commandAction(settings.backCommand, null);
        waitForScreen(MenuScreen4.class);
        assertEquals(columns, app.columns);
        assertEquals(traffic, app.showNotes);
    }
}
