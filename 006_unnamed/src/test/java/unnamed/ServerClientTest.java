package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The navigator's exchanges with its server through the ServerClient the started program holds,
 * against the navigation server stand-in (stubs.navigator, this JVM's HTTP proxy). Activation is
 * refused and the user-id gate holds; behind it (the test stores a user id as an activation
 * reply would) a search and a route come back into the client's objects; an HTTP error moves
 * the client to the next host, and a status code ends a request with that code.
 */
public class ServerClientTest {

    private static AppContext app;
    private static ServerClient client;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        Emulator.startWithoutScreen(new String[] { "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
        for (int i = 0; i < 300 && (AppContext.getInstance() == null || AppContext.getInstance().resources == null
                || AppContext.getInstance().activation == null || !AppContext.getInstance().activation.isBlocked()); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
        client = app.resources;
    }

    /** As the activation reply does: a user id, then the start-up sync of regions and search descriptor. */
    private static void activated() throws Exception {
        if (Preferences.getInstance().isLocatorEmpty()) {
            Preferences.getInstance().updateLocator("1234");
            app.writeHeader(true);
        }
        for (int i = 0; i < 100 && (app.account == null || app.options == null); i++) {
            Thread.sleep(100);
        }
    }

    private static CacheEntry position(double lat, double lon) {
        return new CacheEntry("", "", UnitConverter.encodeLatitude(lat), UnitConverter.encodeLatitude(lon), (short) -1);
    }

    @Test
    public void activationIsRefusedAndTheGateHolds() throws Exception {
        assertEquals(ServerClient.combine(0x40000, -201), client.fetchWithRetry("1234", true));
        assertTrue(Preferences.getInstance().isLocatorEmpty());
        try {
            client.fetchRecords(new ItemSlots());
            fail("searched without a user id");
        } catch (InterruptedException gated) {
        }
    }

    @Test
    public void searchRoundTrip() throws Exception {
        activated();
        ItemSlots hotels = new ItemSlots("hotel", "lund", -1, null, false, null, -1L, app.options[0]);
        assertEquals(0, client.fetchRecords(hotels));
        assertEquals(1, hotels.getStoredCount());
        SearchItem hit = (SearchItem) hotels.getCurrentList().elementAt(0);
        assertTrue(hit instanceof ResourceRecord);
        assertEquals("Grand Hotel", hit.label);
        assertEquals("Lund", hit.region);
        assertEquals(UnitConverter.encodeLatitude(55.7036), hit.latitude, 1);
    }

    @Test
    public void routeRequestParsed() throws Exception {
        activated();
        Route route = new Route(position(55.7036, 13.1927), position(55.6050, 13.0010), 0);
        assertEquals(0, client.fetch(route));
        assertNotNull(route.title);
        assertTrue(route.loaded);
        assertTrue(route.steps.size() >= 2);
    }

    @Test
    public void errorPaths() throws Exception {
        activated();
        // A status code: no route to a position outside the server's map
        assertEquals(ServerClient.combine(0x60000, -302), client.fetch(new Route(position(55.7, 13.2), position(0, 0), 0)));
        // An HTTP error: the first host can't be reached (502 from the proxy), the next group answers
        String server = client.url;
        client.setRoutes("failover", new HostGroup[] { new HostGroup(0, 2, new String[] { "http://down.invalid:80" }),
                new HostGroup(0, 2, new String[] { server }) });
        assertEquals("http://down.invalid:80", client.url);
        ItemSlots cafes = new ItemSlots("cafe", "", -1, null, false, null, -1L, app.options[0]);
        assertEquals(0, client.fetchRecords(cafes));
        assertEquals(server, client.url);
        assertEquals(2, cafes.getStoredCount());
    }
}
