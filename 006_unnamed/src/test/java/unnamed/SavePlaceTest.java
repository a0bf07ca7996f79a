package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javame.test.Emulator;

/**
 * Saving a place as a favourite on the place's screen (6: ConnectionScreen on SaveScreen) in the
 * started navigator, opened as the GPS status screen opens it for the position (InfoScreen): the
 * form shows the place; Save keeps it in the favourites and in RMS, says so, and its OK goes
 * back; a name already taken gets a number; a place without a name is not saved; leaving a
 * changed form asks whether to save the changes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavePlaceTest {

    private static final int LEFT_SOFT = -6;
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        StartupTest.start(); // to the refused activation's dialog
        app = AppContext.getInstance();
        answer(); // the refused activation
        for (int i = 0; i < 200 && !app.tracker.started; i++) {
            Thread.sleep(50);
        }
        assertTrue("the favourites are read at the start", app.tracker.started);
    }

    /** The place's screen for a place, as InfoScreen.showInfo opens it for a GPS position. */
    private static ConnectionScreen open(String name, String address) {
        app.setFallback(new CacheEntry(name, address, UnitConverter.encodeLatitude(55.7047),
                UnitConverter.encodeLatitude(13.1910), (short) 0), true);
        app.screen.dispatch(6, true);
        return (ConnectionScreen) app.screen.currentScreen;
    }

    private static DialogScreen dialog() throws InterruptedException {
        for (int i = 0; i < 100 && app.screen.currentAction() == null; i++) {
            Thread.sleep(50);
        }
        return (DialogScreen) app.screen.currentAction();
    }

    /** The dialog's OK (left soft key); waits until it is gone. */
    private static void answer() throws InterruptedException {
        ok();
        assertNull("the dialog is closed", app.screen.currentAction());
    }

    private static void ok() throws InterruptedException {
        ActionItem shown = app.screen.currentAction();
        Emulator.key(LEFT_SOFT);
        for (int i = 0; i < 100 && app.screen.currentAction() == shown; i++) {
            Thread.sleep(50);
        }
    }

    private static ListItem favourite(PlaceCategory favourites, String name) {
        for (Enumeration all = favourites.elements(); all.hasMoreElements();) {
            Object item = all.nextElement();
            if (item instanceof ListItem && name.equals(((ListItem) item).getTitle())) {
                return (ListItem) item;
            }
        }
        return null;
    }

    private static String text(int id) {
        return app.device.lookupString((short) id);
    }

    @Test
    public void a_aNewPlaceIsSavedAndKept() throws Exception {
        ConnectionScreen form = open("Cathedral", "Kyrkogatan, Lund");
        assertEquals("Cathedral", form.getSelectedIndex());
        assertEquals("Kyrkogatan, Lund", form.getRecordName());

        form.commandAction(form.actionCommand, null);
        assertEquals(text(430), dialog().header.text);
        ListItem saved = favourite(FavoritesSource.getSource(), "Cathedral");
        assertNotNull("in the favourites", saved);
        assertEquals("Kyrkogatan, Lund", saved.getSubtitle());
        assertEquals(UnitConverter.encodeLatitude(55.7047), saved.getIndex());
        assertNotNull("in RMS", favourite(Preferences.getInstance().loadFavorites(), "Cathedral"));

        answer();
        assertTrue("back where it was opened from", app.screen.currentScreen instanceof MainMenu);
    }

    @Test
    public void b_aNameTakenGetsANumber() throws Exception {
        ConnectionScreen form = open("Cathedral", "");
        assertEquals("Cathedral #2", form.getSelectedIndex());
        form.commandAction(form.actionCommand, null);
        dialog();
        assertNotNull(favourite(FavoritesSource.getSource(), "Cathedral #2"));
        answer();
    }

    @Test
    public void c_aPlaceWithoutNameIsNotSaved() throws Exception {
        ConnectionScreen form = open("Square", "Stortorget");
        int count = FavoritesSource.getSource().size();
        form.setRecordName("");
        form.commandAction(form.actionCommand, null);
        assertEquals(text(20), dialog().header.text);
        answer();
        assertEquals(count, FavoritesSource.getSource().size());
        assertSame("the form stays", form, app.screen.currentScreen);

        form.setRecordName("Big square");
        form.commandAction(form.cancelCommand, null);
        assertEquals("leaving asks to save the changes", text(18), dialog().header.text);
        ok();
        assertEquals(text(430), dialog().header.text);
        assertNotNull("yes saves", favourite(FavoritesSource.getSource(), "Big square"));
        answer();
        assertTrue(app.screen.currentScreen instanceof MainMenu);
    }
}
