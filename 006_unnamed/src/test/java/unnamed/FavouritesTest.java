package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkStore;
import javax.microedition.location.QualifiedCoordinates;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javame.test.Emulator;

/**
 * The favourites from the navigator's start, behind the activation (the test stores a user id
 * as an activation reply would), on a phone whose landmark store holds a place: the place
 * categories (30) are the favourites and the phone's landmark store; the favourites say they
 * are empty; a landmark's place (1, 5) saved as a favourite (6) is in the favourites, in the
 * store the next start reads (RMS "favorites") and mirrored into the phone's landmark store;
 * edited, it is replaced (its landmark too) and listed by its new name; deleted on the place screen the edit
 * came back to, after the question and the sync, it is gone from the favourites, the store, the server and the
 * landmark store. The soft key menus' commands are chosen by their labels. A favourite saved
 * is there at the phone's next start (main below, another JVM), after the server's sync.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavouritesTest {

    private static final int LEFT_SOFT = -6;
    private static AppContext app;
    private static String home;

    @BeforeClass
    public static void start() throws Exception {
        LandmarkStore.getInstance(null).addLandmark(new Landmark("Cathedral", "Kyrkogatan, Lund",
                new QualifiedCoordinates(55.7043, 13.1939, 0, 0, 0), null), null);
        home = Files.createTempDirectory("phone").toString();
        System.setProperty("navigator.favourites", Files.createTempDirectory("favourites").toString());
        app = NavigatorStart.toActivationDialog(home);
        answer(LEFT_SOFT);
        Preferences.getInstance().updateLocator("1234");
        app.writeHeader(true);
        for (int i = 0; i < 100 && (app.account == null || !app.tracker.started); i++) {
            Thread.sleep(100);
        }
    }

    private static void answer(int softKey) throws InterruptedException {
        Emulator.key(softKey);
        for (int i = 0; i < 100 && app.screen.currentAction() != null; i++) {
            Thread.sleep(50);
        }
        assertNull("the dialog is closed", app.screen.currentAction());
    }

    private static String dialogTitle() throws InterruptedException {
        for (int i = 0; i < 100 && app.screen.currentAction() == null; i++) {
            Thread.sleep(50);
        }
        return ((DialogScreen) app.screen.currentAction()).header.text;
    }

    private static BaseScreen waitForScreen(Class type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(app.screen.currentScreen); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(app.screen.currentScreen), type.isInstance(app.screen.currentScreen));
        return app.screen.currentScreen;
    }

    /** From the main menu to the place categories, down to this row from the first, and Fire on it. */
    private static void openCategory(int row) throws InterruptedException {
        app.screen.dispatch(0, false);
        ((MainMenu) waitForScreen(MainMenu.class)).handleAction((short) 1);
        waitForScreen(NavigableScreen.class);
        for (int i = 0; i < row; i++) {
            UserDriver.key(Canvas.DOWN);
        }
        UserDriver.key(Canvas.FIRE);
    }

    private static boolean inLandmarkStore(String name) throws Exception {
        Enumeration landmarks = LandmarkStore.getInstance(null).getLandmarks(null, name);
        return landmarks != null && landmarks.hasMoreElements();
    }

    /** The favourites' sync with the server (started by each change) has ended. */
    private static void synced(FavoritesSource favourites) throws InterruptedException {
        for (int i = 0; i < 100 && (favourites.loggedIn || ((ListItem) favourites.getEntry(0)).category == 0); i++) {
            Thread.sleep(100);
        }
    }

    private static ExitScreen openFavourite(final String name) throws InterruptedException {
        openCategory(0);
        waitForScreen(AboutScreen.class);
        UserDriver.await("the list's row shows " + name, new UserDriver.Condition() {
            public boolean holds() {
                return name.equals(((Screen) Screen3.getCurrentScreen()).getLabel(0));
            }
        });
        UserDriver.command("Place");
        ExitScreen favourite = (ExitScreen) waitForScreen(ExitScreen.class);
        assertEquals(name, favourite.item.getTitle());
        return favourite;
    }

    @Test
    public void aTheCategoriesAreTheFavouritesAndThePhonesLandmarks() throws Exception {
        PlaceCategory[] categories = PlaceCategory.getAll();
        assertEquals(2, categories.length);
        assertEquals(app.device.lookupString((short) 430), categories[0].name);
        assertEquals(app.device.lookupString((short) 821), categories[1].name);
        openCategory(0);
        assertEquals("no favourites yet", app.device.lookupString((short) 430), dialogTitle());
        answer(LEFT_SOFT);
    }

    @Test
    public void bAPlaceSavedAsFavouriteIsKeptMirroredEditedAndDeleted() throws Exception {
        ConnectionScreen form = saveLandmark();
        assertEquals("Cathedral", form.getSelectedIndex());
        form.setRecordName("Lund Cathedral");
        UserDriver.command("Save");
        assertEquals(app.device.lookupString((short) 430), dialogTitle());
        answer(LEFT_SOFT);

        FavoritesSource favourites = FavoritesSource.getSource();
        assertEquals(1, favourites.size());
        assertEquals("Lund Cathedral", favourites.getEntry(0).getTitle());
        assertTrue("mirrored into the phone's landmarks", inLandmarkStore("Lund Cathedral"));
        assertEquals("kept for the next start", 1, Preferences.getInstance().loadFavorites().size());

        synced(favourites);
        assertTrue("the sync leaves the landmark", inLandmarkStore("Lund Cathedral"));
        openFavourite("Lund Cathedral");
        UserDriver.command("Edit");
        form = (ConnectionScreen) waitForScreen(ConnectionScreen.class);
        form.setRecordName("Domkyrkan");
        UserDriver.command("Save");
        assertEquals(app.device.lookupString((short) 430), dialogTitle());
        answer(LEFT_SOFT);
        waitForScreen(ExitScreen.class);
        UserDriver.command("Back");
        waitForScreen(AboutScreen.class); // the list the place came from
        assertEquals("the edit replaces the favourite", 1, favourites.size());
        assertEquals("Domkyrkan", favourites.getEntry(0).getTitle());
        assertTrue(inLandmarkStore("Domkyrkan"));
        assertFalse("the edited one's landmark goes", inLandmarkStore("Lund Cathedral"));

        synced(favourites);
        openFavourite("Domkyrkan");
        UserDriver.command("Edit"); // saved again: the place screen it comes back to shows the copy the sync replaces
        waitForScreen(ConnectionScreen.class);
        UserDriver.command("Save");
        answer(LEFT_SOFT);
        waitForScreen(ExitScreen.class);
        synced(favourites);
        UserDriver.command("Delete");
        assertEquals(app.device.lookupString((short) 26), dialogTitle());
        answer(LEFT_SOFT);
        assertTrue("back on the list, without it", ((AboutScreen) waitForScreen(AboutScreen.class)).isReady());
        assertEquals(0, favourites.size());
        assertFalse("its landmark copy goes", inLandmarkStore("Domkyrkan"));
        assertTrue("the phone's own landmark stays", inLandmarkStore("Cathedral"));
        // the sync the deletion starts tells the server, which gives none of them back
        for (int i = 0; i < 30 && !favourites.loggedIn; i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && favourites.loggedIn; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, favourites.size());
        assertEquals(0, Preferences.getInstance().loadFavorites().size());
    }

    /** A place of the phone's landmarks (the second category) on the form that saves it as a favourite. */
    private static ConnectionScreen saveLandmark() throws InterruptedException {
        openCategory(1);
        waitForScreen(AboutScreen.class);
        UserDriver.command("Place");
        assertEquals("Cathedral", ((ExitScreen) waitForScreen(ExitScreen.class)).item.getTitle());
        UserDriver.command("Edit");
        return (ConnectionScreen) waitForScreen(ConnectionScreen.class);
    }

    @Test
    public void cAFavouriteIsThereAtThePhonesNextStart() throws Exception {
        saveLandmark();
        UserDriver.command("Save");
        answer(LEFT_SOFT);
        synced(FavoritesSource.getSource());
        assertEquals("found at the next start", 0, NavigatorStart.inAnotherJvm(FavouritesTest.class, home));
        openCategory(0);
        waitForScreen(AboutScreen.class);
        UserDriver.command(app.device.lookupString((short) 249)); // the list's Edit submenu
        answer(LEFT_SOFT);
        assertEquals("deleted from the list", 0, FavoritesSource.getSource().size());
    }

    /** The next start on the phone of args[0]: exit 0 when the place categories open the favourite. */
    public static void main(String[] args) throws Exception {
        int status = 1;
        try {
            app = NavigatorStart.toActivationDialog(args[0]);
            answer(LEFT_SOFT);
            FavoritesSource favourites = null;
            for (int i = 0; i < 100 && (favourites = FavoritesSource.getSource()) == null; i++) {
                Thread.sleep(100);
            }
            // the start's sync with the server, which has it
            for (int i = 0; i < 50 && !favourites.loggedIn; i++) {
                Thread.sleep(100);
            }
            synced(favourites);
            openFavourite("Cathedral");
            status = 0;
        } finally {
            System.exit(status);
        }
    }
}
