package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.navigator.NavigationServer;

/**
 * The map's tiles asked by the tile engine (NavController with its RouteCache and NetworkManager) through
 * TileMapRequester from the navigation server stand-in: the map's description comes in, then the tile of the
 * view brings the places in it into the layers as points at their positions, with their names.
 */
public class TileRequestTest {
    private static AppContext context;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 600 && ((context = AppContext.getInstance()) == null || context.renderer == null
                || context.renderer.renderer == null); i++) {
            Thread.sleep(50);
        }
        assertNotNull("the map is built at the start", context.renderer.renderer);
        // the test's own setup stores what an activation reply would: the device's ids and a user id
        context.setServiceDescriptor(new ActivationData(new ItemCollection(new HardwareKey[] {new HardwareKey(0, "0")}),
                new ObjectList(new Object[0]), null, null, null, true));
        if (Preferences.getInstance().isLocatorEmpty()) {
            Preferences.getInstance().updateLocator("1234");
        }
    }

    @Test
    public void theTileInViewBringsItsPlacesAsNamedPoints() throws Exception {
        DataStore view = context.renderer.screen.layout;
        NavController engine = new NavController(view, new SyncFlags());
        LayerSet layers = new LayerSet(view);
        layers.controller = context.renderer.renderer;
        engine.setListener(layers);
        TileMapRequester requester = new TileMapRequester(context, Preferences.getInstance(),
                "http://xml-jn-6-semcse-eu.services.example:80");
        new Thread(requester).start();
        engine.setRenderer(requester);
        engine.setUrls(MapData.buildDxCode(0, "", "", true), null);
        engine.refresh(false);

        int lat = UnitConverter.encodeLatitude(55.7036);
        int lon = UnitConverter.encodeLatitude(13.1927);
        int[] bounds = {lat - 5000, lat + 5000, lon - 5000, lon + 5000};
        Shape hotel = null;
        for (int i = 0; i < 200 && hotel == null; i++) {
            if (engine.currentMap != null) {
                layers.updateBounds(1, bounds);
            }
            engine.submitIndices(bounds, 1);
            Thread.sleep(50);
            hotel = namedPoint(layers, engine.currentMap, "Grand Hotel");
        }
        assertNotNull("the map's description came", engine.currentMap);
        assertNotNull("the place came with its name", hotel);
        assertEquals(lat, hotel.lastChild, 1);
        assertEquals(lon, hotel.prevSibling, 1);
    }

    private static Shape namedPoint(LayerSet layers, MapData map, String name) {
        if (map == null || layers.buckets == null) {
            return null;
        }
        Vector tiles = layers.buckets[map.indexOfId(0)];
        for (int i = 0; i < tiles.size(); i++) {
            Vector points = ((LabelLayout) tiles.elementAt(i)).getBucket(15);
            for (int j = 0; j < points.size(); j++) {
                Shape point = (Shape) points.elementAt(j);
                if (name.equals(point.label)) {
                    return point;
                }
            }
        }
        return null;
    }
}
