package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;
import static unnamed.UserDriver.command;
import static unnamed.UserDriver.key;
import static unnamed.UserDriver.search;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * Route planning and guidance as the user drives them, behind the activation check (the test's own
 * setup stores a user id as an activation reply would), against the navigation server stand-in and
 * the GPS stand-in reading stubs/data/sample.nmea: the route planner (3) takes its origin and
 * destination from searches, on foot; the progress screen (13) fetches the route, the map shows it,
 * # switches to the guide view (20), its map to come back from, itinerary (9) and trip summary (28); a route by car from
 * the GPS position, its voice guidance picking the next step's clips and playing them on a player, and
 * driving the NMEA track off it asks for a new route; from a map point outside the server's map no route is found, and without its
 * server the route request fails: both shown.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoutePlanningTest {

    private static AppContext app;
    private static NavigationServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = NavigationServer.start();
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app = UserDriver.startActivated();
    }

    /** The place's search on the search form, its hit chosen in the results. */
    private static void searchPlace(String what, String where) throws Exception {
        search(what, where);
        key(Canvas.FIRE);
    }

    @Test
    public void routeBetweenTwoSearchedPlaces() throws Exception {
        assertEquals(0, CommandDispatcher.currentState());
        ((MainMenuScreen3) app.screen.currentScreen).startNavigation();
        awaitScreen(3);
        key(Canvas.UP);
        key(Canvas.FIRE);
        key(Canvas.DOWN);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        searchPlace("hotel", "lund");
        awaitScreen(3);
        key(Canvas.FIRE);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        searchPlace("hotel", "malmo");
        await("the route type asked", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        key(Canvas.DOWN);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        awaitScreen(2);
        final Route route = app.session;
        assertNotNull("the route is the navigator's", route);
        assertTrue(route.loaded);
        assertEquals("Grand Hotel", route.start.getTitle());
        assertEquals("Hotel Duxiana", route.end.getTitle());
        assertEquals("on foot", 1, route.mode);
        await("on foot the map draws the pedestrian's image for the own position", new Condition() {
            public boolean holds() {
                return app.renderer.renderer.mode == 1;
            }
        });

        Emulator.key('#');
        awaitScreen(20);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        Thread.sleep(3500);
        assertTrue("the guide view's menu stays open over its updates", Screen3.getGameCanvas().isScreenReady());
        Emulator.key(Screen2.RIGHT_SOFT_KEY);
        command("Map, back to guide view"); // its first Map switches to the map as '#' does
        awaitScreen(2);
        command("Back");
        awaitScreen(20);
        command("Route");
        awaitScreen(9);
        await("the itinerary lists the route's steps", new Condition() {
            public boolean holds() {
                return Screen3.getCurrentScreen() instanceof SelectionScreen
                        && ((SelectionScreen) Screen3.getCurrentScreen()).getSize() == route.steps.size();
            }
        });
        command("Back");
        awaitScreen(20);
        command("Trip summary");
        awaitScreen(28);
        HomeScreen summary = (HomeScreen) app.screen.currentScreen;
        assertEquals("the trip's destination", "Hotel Duxiana", HomeScreen.getTitle(summary));
        assertEquals("the distance left", "10 mi", HomeScreen.getFooterText(summary));
    }

    /** The map has no position yet: the point under its cursor lies outside the server's map, no route is found. */
    @Test
    public void routeFromAMapPointOutsideTheMapNotFound() throws Exception {
        final Route before = app.session;
        app.screen.dispatch(3, true);
        awaitScreen(3);
        key(Canvas.UP);
        key(Canvas.FIRE);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.DOWN); // Map
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        awaitScreen(2);
        command(app.device.lookupString((short) 128));
        await("the route type asked", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        assertEquals(app.device.lookupString((short) 186), app.getController().currentView.getTitle());
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        await("the failed route request is shown", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof DialogScreen
                        && app.device.lookupString((short) 296).equals(((DialogScreen) app.screen.currentAction()).header.text);
            }
        });
        assertEquals(3, CommandDispatcher.currentState());
        assertTrue("the route before stays", app.session == before);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        await("the dialog closed", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() == null;
            }
        });
    }

    @Test
    public void routeFromMyPositionByCarFollowsTheGps() throws Exception {
        final Route before = app.session;
        await("a GPS position from the NMEA file", new Condition() {
            public boolean holds() {
                return app.network.isValid();
            }
        });
        app.screen.dispatch(3, true);
        awaitScreen(3);
        key(Canvas.UP);
        key(Canvas.FIRE);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        await("the route type asked", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        key(Canvas.UP);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        await("a new route", new Condition() {
            public boolean holds() {
                return app.session != before && CommandDispatcher.currentState() == 2;
            }
        });
        final Route route = app.session;
        assertEquals("My position", route.start.getTitle());
        assertEquals("by car", 0, route.mode);
        await("the map follows the car (its latitude)", new Condition() {
            public boolean holds() {
                return Math.abs(app.renderer.getSessionKeyA() - app.network.rawLat) < 2000000;
            }
        });
        await("the car's course (45 degrees) is up: north up is PI/2", new Condition() {
            public boolean holds() {
                return Math.abs(app.renderer.renderer.scroller.rotation - (Math.toRadians(45) + Math.PI / 2)) < 0.01;
            }
        });
        await("the voice guidance picks the next step's message", new Condition() {
            public boolean holds() {
                return nextStepMessage() != null;
            }
        });
        NavSound message = nextStepMessage();
        assertEquals("in, the distance, turn: three clips of half a second", 2, message.duration);
        final Player player = (Player) field(field(message, "player"), "player");
        // a new route empties the voice's queue (RouteGuidance.setRoute): the guidance is held until the message plays
        synchronized (app.runner) {
            ((SoundConductor) field(app, "host")).enqueue(message); // what the voice does as the turn nears
            await("the message plays on its player", new Condition() {
                public boolean holds() {
                    return player.getState() == Player.STARTED;
                }
            });
        }
        await("driving off the route asks for a new route from where the car is", new Condition() {
            public boolean holds() {
                return app.session != route && app.session.start.getTitle().equals("My position")
                        && ((CacheEntry) app.session.start).mapX != ((CacheEntry) route.start).mapX;
            }
        });
        assertEquals("Hotel Duxiana", app.session.end.getTitle());
    }

    /** The message the guidance's voice (ScaleController) has taken for the next step from the syntax's clips. */
    private static NavSound nextStepMessage() {
        try {
            Vector all = (Vector) field(app.runner, "listeners");
            for (int i = 0; i < all.size(); i++) {
                if (all.elementAt(i) instanceof ScaleController) {
                    return (NavSound) field(all.elementAt(i), "pendingBatch");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object of, String name) throws Exception {
        Field field = of.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    /** The server can't be reached: the progress screen gives up, says so and the planner is back. */
    @Test
    public void routeRequestWithoutItsServer() throws Exception {
        server.stop();
        app.screen.dispatch(3, true);
        awaitScreen(3);
        key(Canvas.DOWN);
        key(Canvas.FIRE); // Go
        await("the failed request is shown", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof DialogScreen
                        && app.device.lookupString((short) 296).equals(((DialogScreen) app.screen.currentAction()).header.text);
            }
        });
        awaitScreen(3);
    }
}
