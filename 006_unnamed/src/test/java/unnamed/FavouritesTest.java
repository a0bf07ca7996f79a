package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
 * edited, it is replaced (its landmark too); deleted after the question, it is gone from the favourites, the
 * store and the landmark store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavouritesTest {

    private static final int LEFT_SOFT = -6;
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        LandmarkStore.getInstance(null).addLandmark(new Landmark("Cathedral", "Kyrkogatan, Lund",
                new QualifiedCoordinates(55.7043, 13.1939, 0, 0, 0), null), null);
        app = NavigatorStart.toActivationDialog();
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

    /** From the main menu to the place categories, and the one of this row chosen. */
    private static void openCategory(int row) throws InterruptedException {
        app.screen.dispatch(0, false);
        ((MainMenu) waitForScreen(MainMenu.class)).handleAction((short) 1);
        NavigableScreen categories = (NavigableScreen) waitForScreen(NavigableScreen.class);
        for (int i = 0; i < 5 && categories.selectedIndex() != row; i++) {
            Emulator.key(Screen3.getKeyCode(Canvas.DOWN));
        }
        assertEquals(row, categories.selectedIndex());
        categories.commandAction(categories.selectCommand, null);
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

    private static ExitScreen openFavourite(String name) throws InterruptedException {
        openCategory(0);
        AboutScreen list = (AboutScreen) waitForScreen(AboutScreen.class);
        list.commandAction(list.settingsCommand, null);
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
        openCategory(1);
        AboutScreen places = (AboutScreen) waitForScreen(AboutScreen.class);
        places.commandAction(places.settingsCommand, null);
        ExitScreen place = (ExitScreen) waitForScreen(ExitScreen.class);
        assertEquals("Cathedral", place.item.getTitle());
        place.commandAction(place.saveCommand, null);

        ConnectionScreen form = (ConnectionScreen) waitForScreen(ConnectionScreen.class);
        assertEquals("Cathedral", form.getSelectedIndex());
        form.setRecordName("Lund Cathedral");
        form.commandAction(form.actionCommand, null);
        assertEquals(app.device.lookupString((short) 430), dialogTitle());
        answer(LEFT_SOFT);

        FavoritesSource favourites = FavoritesSource.getSource();
        assertEquals(1, favourites.size());
        assertEquals("Lund Cathedral", favourites.getEntry(0).getTitle());
        assertTrue("mirrored into the phone's landmarks", inLandmarkStore("Lund Cathedral"));
        assertEquals("kept for the next start", 1, Preferences.getInstance().loadFavorites().size());

        synced(favourites);
        assertTrue("the sync leaves the landmark", inLandmarkStore("Lund Cathedral"));
        ExitScreen favourite = openFavourite("Lund Cathedral");
        favourite.commandAction(favourite.saveCommand, null);
        form = (ConnectionScreen) waitForScreen(ConnectionScreen.class);
        form.setRecordName("Domkyrkan");
        form.commandAction(form.actionCommand, null);
        assertEquals(app.device.lookupString((short) 430), dialogTitle());
        answer(LEFT_SOFT);
        waitForScreen(ExitScreen.class);
        assertEquals("the edit replaces the favourite", 1, favourites.size());
        assertEquals("Domkyrkan", favourites.getEntry(0).getTitle());
        assertTrue(inLandmarkStore("Domkyrkan"));
        assertFalse("the edited one's landmark goes", inLandmarkStore("Lund Cathedral"));

        synced(favourites);
        favourite = openFavourite("Domkyrkan");
        favourite.commandAction(favourite.reloadCommand, null);
        assertEquals(app.device.lookupString((short) 26), dialogTitle());
        answer(LEFT_SOFT);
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
}
