package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;

/**
 * The settings (screen 4, from the search form) and the language from one start of the
 * navigator to the next on the same phone (record stores in files under its home folder). The
 * first start, a JVM of its own (main below), finds the languages with a string table, English
 * first, chooses English (US), whose texts (units) come at once, and other values for every
 * setting, and leaves with OK; the next start, here, begins in them. Back leaves the settings as
 * they were.
 */
public class SettingsStoreTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        String home = Files.createTempDirectory("phone").toString();
        assertEquals("the first start chose its settings", 0, NavigatorStart.inAnotherJvm(SettingsStoreTest.class, home));
        app = NavigatorStart.toActivationDialog(home);
        Emulator.key(-6); // the refused activation's OK
    }

    private static SettingsScreen openSettings(AppContext app) throws InterruptedException {
        app.screen.dispatch(8, true);
        MenuScreen4 search = (MenuScreen4) app.screen.currentScreen;
        search.commandAction(search.settingsCommand, null);
        return (SettingsScreen) app.screen.currentScreen;
    }

    private static String distance() {
        StringBuffer text = new StringBuffer();
        UnitFormatter.getInstance().appendDistance(50, text);
        return text.toString();
    }

    /** The first start: every setting changed on the settings screen, OK; exit 0 if the texts switched. */
    public static void main(String[] args) throws Exception {
        AppContext first = NavigatorStart.toActivationDialog(args[0]);
        Emulator.key(-6);
        SettingsScreen settings = openSettings(first);
        LocaleInfo[] languages = first.supportedLanguages;
        String metres = distance();
        boolean shown = languages.length == 2 && "EN".equals(languages[0].code) && settings.languageField.selectedIndex == 0
                && settings.costField.selectedIndex == 2 && settings.voiceField.checked;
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
        boolean switched = "US".equals(first.language.code) && !metres.equals(distance());
        System.exit(shown && switched ? 0 : 1);
    }

    @Test
    public void theNextStartBeginsInTheLanguageAndSettingsChosen() {
        assertEquals("US", app.language.code);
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
        SettingsScreen settings = openSettings(app);
        assertEquals("the settings in force are shown", 1, settings.afterRouteField.selectedIndex);
        settings.afterRouteField.selectedIndex = 2;
        settings.trafficField.setChecked(true);
        settings.commandAction(settings.backCommand, null);
        assertTrue(app.screen.currentScreen instanceof MenuScreen4);
        assertEquals(20, app.columns);
        assertFalse(app.showNotes);
    }
}
