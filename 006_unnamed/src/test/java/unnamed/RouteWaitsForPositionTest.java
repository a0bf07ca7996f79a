package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;
import static unnamed.UserDriver.key;
import static unnamed.UserDriver.search;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * A route from My position while the GPS runs without a fix yet, behind the activation check (the test's
 * own setup stores a user id as an activation reply would): the GPS stand-in reads stubs/data/sample.nmea
 * after half a minute of fixes without a position. The route planner says "No position" and waits with
 * the position tracker; the first fix ends the wait and the route is planned from it.
 */
public class RouteWaitsForPositionTest {

    private static final int FIXES_WITHOUT_POSITION = 30;
    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        File nmea = new File("target/no-fix-first.nmea");
        OutputStream out = new FileOutputStream(nmea);
        try {
            for (int i = 0; i < FIXES_WITHOUT_POSITION; i++) {
                out.write(("$GPGGA,11" + (1000 + i) + ".00,,,,,0,00,,,M,,M,,*00\n").getBytes("US-ASCII"));
            }
            copy(new FileInputStream("../stubs/data/sample.nmea"), out);
        } finally {
            out.close();
        }
        System.setProperty("location.nmea", nmea.getPath());
        app = UserDriver.startActivated();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static boolean dialogSays(short title) {
        return app.screen.currentAction() instanceof DialogScreen && app.device.lookupString(title)
                .equals(((DialogScreen) app.screen.currentAction()).header.text);
    }

    @Test
    public void theRouteFromMyPositionWaitsForTheFirstFix() throws Exception {
        assertFalse("no fix yet", app.network.isValid());
        app.screen.dispatch(3, true);
        awaitScreen(3);
        key(Canvas.FIRE);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        search("hotel", "malmo");
        key(Canvas.FIRE);
        await("the route type asked", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() instanceof MapScreen;
            }
        });
        key(Canvas.UP);
        Emulator.key(Screen2.LEFT_SOFT_KEY);
        await("no position yet", new Condition() {
            public boolean holds() {
                return dialogSays((short) 145);
            }
        });
        for (int i = 0; i < 900 && !(app.session != null && CommandDispatcher.currentState() == 2); i++) {
            Thread.sleep(100);
        }
        assertEquals("the first fix ends the wait and the route comes", 2, CommandDispatcher.currentState());
        assertEquals("My position", app.session.start.getTitle());
        assertEquals("Hotel Duxiana", app.session.end.getTitle());
    }
}
