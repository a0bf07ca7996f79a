package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Following a route with the guidance the navigator builds at its start (AppContext.initEngine): a route
 * file as the server sends it (ResourceParser's format, MiniMap's offsets), positions as the GPS session
 * hands them on; the guidance state tells the next step and the metres to it, the trip summary (28) its
 * distance and time left and the speed, and driving away from the route asks for a new route from where
 * the car is.
 */
public class RouteFollowingTest {
    private static final int LAT = UnitConverter.encodeLatitude(55.7047);
    private static final int LON = UnitConverter.encodeLatitude(13.1910);
    private static final double UNITS_PER_METRE = 1.0 / 0.009330692;

    private static AppContext context;
    private static int refreshed;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        // the start is done when its activation is set: the screens' worker (GameScreen.worker) is started before it
        for (int i = 0; i < 600 && ((context = AppContext.getInstance()) == null || context.runner == null
                || context.screen == null || UnitFormatter.getInstance() == null || context.activation == null); i++) {
            Thread.sleep(50);
        }
        assertNotNull("the guidance is built at the start", context.runner);
        context.runner.addListener(new Refreshable() {
            public void refresh() {
                synchronized (RouteFollowingTest.class) {
                    ++refreshed;
                    RouteFollowingTest.class.notifyAll();
                }
            }
        });
    }

    @Test
    public void nextTurnDistanceAndOffTrack() throws Exception {
        Route route = new Route(null, new CacheEntry("Kungsgatan", "", LAT, LON, (short) 0), 0);
        route.load(new ByteArrayInputStream(routeFile()));
        context.runner.setRoute(route);
        GuidanceState guidance = context.engine;
        TextElement turn = route.secondStep();
        TextElement destination = (TextElement) route.steps.lastElement();

        fix(100, 0, 90);
        assertSame(turn, guidance.currentLinkRef);
        assertEquals(200, guidance.stepWidth, 2);
        assertEquals(400, guidance.routeOffset, 2);
        context.screen.dispatch(28, true);
        HomeScreen summary = (HomeScreen) context.screen.currentScreen;
        assertEquals("Kungsgatan", HomeScreen.getTitle(summary));
        assertEquals("the trip summary's distance left", "440 yd", HomeScreen.getFooterText(summary));
        assertEquals("the whole trip", "550 yd", HomeScreen.getSubtitle(summary));
        assertEquals("the time left", "00:00:28", HomeScreen.getSecondRowValue(summary));
        assertEquals("the speed (20 knots)", "23 mph", HomeScreen.getThirdRowValue(summary));
        context.screen.dispatch(20, true);
        final LocationScreen guide = (LocationScreen) context.screen.currentScreen;
        assertEquals("the guide view's distance left", "440 yd", LocationScreen.getThirdValue(guide));

        fix(300, 100, 0);
        UserDriver.await("the guide view's distance left follows the drive", new UserDriver.Condition() {
            public boolean holds() {
                return "110 yd".equals(LocationScreen.getThirdValue(guide));
            }
        });
        assertSame(destination, guidance.currentLinkRef);
        assertNull(guidance.nextElement);
        assertEquals(100, guidance.stepWidth, 2);
        assertEquals("Kungsgatan", guidance.streetName);

        fix(320, 100, 90);
        fix(340, 100, 90);
        assertTrue(!guidance.hadOffTrack);
        int[] away = fix(360, 100, 90);
        assertTrue(guidance.hadOffTrack);
        assertEquals(4, guidance.state);
        CacheEntry from = (CacheEntry) context.getController().activeTransition.start;
        assertEquals(away[0], from.mapX, 2);
        assertEquals(away[1], from.mapY, 2);
    }

    /** A position east and north of the route's start, driving at the course; waits until it is followed. */
    private static int[] fix(int east, int north, int course) throws InterruptedException {
        int lat = LAT + (int) Math.round(north * UNITS_PER_METRE);
        int lon = LON + (int) Math.round(east * UNITS_PER_METRE / Math.cos(UnitConverter.decodeLongitude(LAT)));
        synchronized (RouteFollowingTest.class) {
            int before = refreshed;
            context.runner.onUpdate(lat, lon, 20.0F, (short) course, (short) 2, (byte) 1);
            for (int i = 0; i < 50 && refreshed == before; i++) {
                RouteFollowingTest.class.wait(100);
            }
            assertTrue("the position is followed", refreshed > before);
        }
        return new int[] {lat, lon};
    }

    /** A route of two links: 300 m east to a left turn onto Kungsgatan, then 200 m north to the destination. */
    private static byte[] routeFile() throws IOException {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(records);
        out.write(new byte[12]);
        out.writeShort(0x8000);
        out.writeInt(LAT);
        out.writeInt(LON);
        out.writeShort(0);
        out.writeShort(0x8001);
        out.write(new byte[10]);
        point(out, 13, 0, 0, 0, 500, 36);
        point(out, 7, 300, 0, 1, 200, 14);
        point(out, 0, 300, 200, 1, 0, 0);
        byte[] names = "Storgatan\0Kungsgatan\0".getBytes("US-ASCII");
        int padded = names.length + names.length % 2;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(file);
        header.writeByte(2);
        header.writeInt(50 + 2 + padded + records.size() + 12);
        header.writeByte(11);
        header.write(new byte[44]);
        header.writeShort(names.length);
        header.write(names);
        header.write(new byte[padded - names.length]);
        records.writeTo(header);
        header.write(new byte[12]);
        return file.toByteArray();
    }

    /** A point: the turn code of the next point's step, metres east and north, the street's name, what is left. */
    private static void point(DataOutputStream out, int turn, int east, int north, int name, int metres, int seconds)
            throws IOException {
        out.writeShort(turn);
        out.writeByte(0);
        out.writeByte(50);
        out.writeShort(east);
        out.writeShort(north);
        out.writeShort(0);
        out.writeShort(name);
        if (turn != 0) {
            out.writeShort(0x8006);
            out.writeShort(0);
            out.writeInt(metres);
            out.writeInt(seconds);
        }
    }
}
