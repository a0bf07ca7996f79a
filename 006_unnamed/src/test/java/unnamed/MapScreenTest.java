package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;
import static unnamed.UserDriver.command;
import static unnamed.UserDriver.key;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * The map (screen 2) as the user opens it, behind the activation (the test's own setup stores a user id), against
 * the navigation server stand-in and the GPS stand-in reading stubs/data/sample.nmea: the screen's frames ask the
 * tiles in view and take them into the map's layers, key 3 held zooms in; the screen as the phone shows it (the
 * canvas painted) has the places of the tiles around a hit shown on the map (their bitmap, the stand-in's red dot)
 * with their names (black), and, with a route by car planned from the GPS position, the route's line (the stand-in's
 * blue) and the car's arrow; Back leaves the followed map for the route planner.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapScreenTest {

    private static final int PLACE = 0xE03030;
    private static final int NAME = 0x000000;
    private static final int ROUTE = 0x3366FF;
    private static final int ARROW = 7695607; // MapRenderer.drawDirectionArrow's right half

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app = UserDriver.startActivated();
    }

    private static int tilesInLayers() throws Exception {
        Field field = MapController.class.getDeclaredField("layers");
        field.setAccessible(true);
        Vector[] buckets = ((LayerSet) field.get(app.renderer.renderer)).buckets;
        int tiles = 0;
        for (int i = 0; buckets != null && i < buckets.length; i++) {
            tiles += buckets[i].size();
        }
        return tiles;
    }

    /** Holds the key down, as the user does to zoom the map, until the map has done so (10 s at most). */
    private static void hold(int keyCode, UserDriver.Condition done) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(keyCode);
        for (int i = 0; i < 200 && !done.holds(); i++) {
            Thread.sleep(50);
        }
        access.keyReleased(keyCode);
    }

    /** The screen's pixels of the colour between the rows (fractions of its height), the canvas painted as shown. */
    private static Condition shows(final int rgb, final double top, final double bottom) {
        return new Condition() {
            public boolean holds() {
                final MasterCanvas canvas = Screen3.getGameCanvas();
                final Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
                final Object[] painted = new Object[1];
                app.screen.post(new Runnable() {
                    public void run() {
                        canvas.paint(shot.getGraphics());
                        painted[0] = shot;
                    }
                });
                for (int i = 0; i < 100 && painted[0] == null; i++) {
                    Thread.yield();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                int width = shot.getWidth();
                int[] row = new int[width];
                int found = 0;
                for (int y = (int) (top * shot.getHeight()); y < bottom * shot.getHeight(); y++) {
                    shot.getRGB(row, 0, width, 0, y, width, 1);
                    for (int x = 0; x < width; x++) {
                        found += (row[x] & 0xFFFFFF) == rgb ? 1 : 0;
                    }
                }
                return found > 10;
            }
        };
    }

    @Test
    public void theMapTakesTheTilesInViewAndZooms() throws Exception {
        app.screen.post(new Runnable() {
            public void run() {
                ((MainMenu) app.screen.currentScreen).openMapView();
            }
        });
        awaitScreen(2);
        for (int i = 0; i < 300 && tilesInLayers() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("the tiles in view came into the map's layers", tilesInLayers() > 0);

        final double zoom = app.renderer.getScale();
        Condition zoomed = new Condition() {
            public boolean holds() {
                return app.renderer.getScale() < zoom;
            }
        };
        hold(Canvas.KEY_NUM3, zoomed);
        assertTrue("the map zoomed in", zoomed.holds());

        await("the zoom icons shown", new Condition() {
            public boolean holds() {
                return app.renderer.screen.zoomIcons != null && !app.renderer.isBusy();
            }
        });
        final double zoomedIn = app.renderer.getScale();
        ZoomableMap map = app.renderer.screen;
        int y = Screen3.getGameCanvas().getLayerOffset() + ((map.getHeight() - map.zoomIcons[0].height) >> 1) + 4;
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.pointerPressed(MasterCanvas.getDefaultValue() + 4, y); // on the icon left of the map, zoom_out.png
        access.pointerReleased(MasterCanvas.getDefaultValue() + 4, y);
        await("the map zoomed out", new Condition() {
            public boolean holds() {
                return app.renderer.getScale() > zoomedIn;
            }
        });
        app.renderer.stopZoomOut(); // the test's own: no touch stops a zoom the icon started
    }

    @Test
    public void theScreenShowsThePlacesAroundAHitWithTheirNamesAndARoutesLine() throws Exception {
        app.screen.dispatch(8, true);
        UserDriver.search("hotel", "lund");
        CommandDispatcher2.getInstance().enqueueCommand(((MainMenuScreen2) app.screen.screens[27]).cancelCommand);
        awaitScreen(2);
        await("the tiles' places on the screen", shows(PLACE, 0, 1));
        await("their names", shows(NAME, 0.2, 0.8));

        await("a GPS position from the NMEA file", new Condition() {
            public boolean holds() {
                return app.network.isValid();
            }
        });
        command("Route");
        awaitScreen(3);
        key(Canvas.FIRE); // the destination
        Emulator.key(Screen2.LEFT_SOFT_KEY); // by a search
        UserDriver.search("cafe", "lund"); // ahead of the car, which drives north-east
        key(Canvas.FIRE);
        await("the route type asked", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        Emulator.key(Screen2.LEFT_SOFT_KEY); // by car
        awaitScreen(2);
        await("the route's line on the screen", shows(ROUTE, 0, 1));
        await("the car's arrow at the own position", shows(ARROW, 0, 1));
        command("Back");
        awaitScreen(3); // the route planner, not the progress screen the route came from
    }
}
