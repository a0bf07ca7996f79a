package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * What the map (screen 2) puts over its tiles, behind the activation check (the test's own setup stores a
 * user id as an activation reply would), against the navigation server stand-in and the GPS stand-in
 * reading stubs/data/sample.nmea: the own position the GPS session has (the main menu's Map opens there), and a search hit shown on the map,
 * which stays at the map's centre (latitude, longitude) as the frames come.
 */
public class MapOverlayTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app = UserDriver.startActivated();
    }

    /** A field of the map's controller: the position it shows as its own (target), its last frame's time. */
    private static long controller(String name) {
        try {
            Field field = MapController.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getLong(app.renderer.renderer);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMapShowsTheGpsPosition() throws Exception {
        await("a GPS position from the NMEA file", new Condition() {
            public boolean holds() {
                return app.network.isValid();
            }
        });
        final int lat = app.network.rawLat, lon = app.network.rawLon;
        ((MainMenuScreen3) app.screen.screens[0]).handleAction((short) 2); // the main menu's Map
        awaitScreen(2);
        await("the map shows the GPS position as its own", new Condition() {
            public boolean holds() {
                return Math.abs(controller("targetX") - app.network.rawLat) < 100000
                        && Math.abs(controller("targetY") - app.network.rawLon) < 100000;
            }
        });
        assertEquals("the map opens at the own position", lat, app.renderer.getSessionKeyA(), 3000);
        assertEquals(lon, app.renderer.getSessionKeyB(), 3000);
    }

    @Test
    public void aSearchHitShownOnTheMapStaysAtItsCentre() throws Exception {
        app.screen.dispatch(8, true);
        UserDriver.search("hotel", "lund");
        final MainMenuScreen2 results = (MainMenuScreen2) app.screen.screens[27];
        CommandDispatcher2.getInstance().enqueueCommand(results.cancelCommand); // show on map
        awaitScreen(2);
        final long shown = System.currentTimeMillis();
        await("frames drawn after the map was shown", new Condition() {
            public boolean holds() {
                return controller("lastFrameTime") > shown + 1000;
            }
        });
        assertEquals("the map's centre is the hit's latitude", UnitConverter.encodeLatitude(55.7036),
                app.renderer.getSessionKeyA(), 1);
        assertEquals("and longitude", UnitConverter.encodeLatitude(13.1927), app.renderer.getSessionKeyB(), 1);
    }
}
