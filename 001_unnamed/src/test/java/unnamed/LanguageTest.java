package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/** The language list on the first start and from the main menu; the intro and the help. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanguageTest {

    @BeforeClass
    public static void start() throws Exception {
        Pf2Driver.start(true, new String[0]);
        Pf2Driver.idle();
    }

    @Test
    public void a_firstStartStoresTheChosenLanguageThenShowsTheIntro() throws Exception {
        assertEquals(0, ResourceTable.getLanguage());
        Pf2Driver.hold(Pf2Driver.DOWN, 100);
        // the focus switches the language at once
        assertEquals(1, ResourceTable.getLanguage());
        Pf2Driver.key(Pf2Driver.FIRE);
        assertEquals(1, Engine.loadBytes("langid")[0]);
        assertEquals(1, UiTheme.loadLanguageId());
        assertEquals("Hilfe", ResourceTable.getString(LocalizedStrings.helpTitle));
        // the intro, over the splash
        assertFalse(Pf2Screens.palette.isTop());
        assertFalse(Pf2Screens.mainMenu.isTop());
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.mainMenu));
    }

    @Test
    public void b_mainMenuLanguageChangesAndStoresIt() throws Exception {
        Pf2Driver.key(Pf2Driver.FIRE); // Main menu
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.hudPanel));
        Pf2Driver.hold(Pf2Driver.DOWN, 100);
        Pf2Driver.hold(Pf2Driver.DOWN, 100); // Language
        Pf2Driver.key(Pf2Driver.FIRE);
        assertFalse(Pf2Screens.hudPanel.isTop());
        Pf2Driver.hold(Pf2Driver.UP, 100); // from Deutsch to English
        Pf2Driver.key(Pf2Driver.FIRE);
        assertEquals(0, Engine.loadBytes("langid")[0]);
        assertEquals("Help", ResourceTable.getString(LocalizedStrings.helpTitle));
        // back on the warp screen, which still has no photo: the main menu
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.mainMenu));
    }

    @Test
    public void c_helpFromTheMainMenuGoesBackToIt() throws Exception {
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.hudPanel));
        Pf2Driver.hold(Pf2Driver.DOWN, 100); // Help, after Language
        Pf2Driver.key(Pf2Driver.FIRE);
        assertFalse(Pf2Screens.hudPanel.isTop());
        Pf2Driver.key(Pf2Driver.SOFT2);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.hudPanel));
    }
}
