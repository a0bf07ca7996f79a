package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The map (screen 2) as the user opens it from the main menu, behind the activation (the test's own
 * setup stores what an activation reply would: the device's ids and a user id): the screen's frames ask
 * the tiles in view from the navigation server stand-in and take them into the map's layers; key 3 held
 * zooms in.
 */
public class MapScreenTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && ((app = AppContext.getInstance()) == null || app.activation == null
                || app.screen.currentAction() == null || app.renderer.renderer == null); i++) {
            Thread.sleep(100);
        }
        app.setServiceDescriptor(new ActivationData(new ItemCollection(new HardwareKey[] {new HardwareKey(0, "0")}),
                new ObjectList(new Object[0]), null, null, null, true));
        Preferences.getInstance().updateLocator("1234");
        app.screen.post(new Runnable() {
            public void run() {
                app.screen.currentAction().finish(); // the refused activation's dialog
                ((MainMenu) app.screen.currentScreen).openMapView();
            }
        });
        for (int i = 0; i < 200 && CommandDispatcher.currentState() != 2; i++) {
            Thread.sleep(50);
        }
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

    @Test
    public void theMapTakesTheTilesInViewAndZooms() throws Exception {
        assertEquals(2, CommandDispatcher.currentState());
        for (int i = 0; i < 300 && tilesInLayers() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("the tiles in view came into the map's layers", tilesInLayers() > 0);

        final double zoom = app.renderer.getScale();
        UserDriver.Condition zoomed = new UserDriver.Condition() {
            public boolean holds() {
                return app.renderer.getScale() < zoom;
            }
        };
        hold(Canvas.KEY_NUM3, zoomed);
        assertTrue("the map zoomed in", zoomed.holds());
    }
}
