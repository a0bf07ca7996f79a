package unnamed;

import static unnamed.UserDriver.await;
import static unnamed.UserDriver.awaitScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;
import unnamed.UserDriver.Condition;

/**
 * The main menu's Options for a user whose rights include the locator (the server stand-in grants it only at this
 * test's own call), behind the activation, with the GPS on the NMEA file: with a fix the Options turn the
 * position reporting on (display mode 1), and asked again turn it off.
 */
public class LocatorOptionsTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        NavigationServer.grant("locator");
        System.setProperty("location.nmea", "../stubs/data/sample.nmea");
        app = UserDriver.startActivated();
    }

    private static String text(int id) {
        return app.device.lookupString((short) id);
    }

    /** Runs the Options and answers their dialog with the left soft key. */
    private static void options() throws Exception {
        app.screen.dispatch(0, false); // the menu shown again has the rights the sync brought
        awaitScreen(0);
        UserDriver.command(text(689));
        await("the Options' dialog", new Condition() {
            public boolean holds() {
                return app.screen.currentAction() != null;
            }
        });
        Emulator.key(Screen2.LEFT_SOFT_KEY);
    }

    @Test
    public void theOptionsTurnThePositionReportingOnWithAGpsFixAndOff() throws Exception {
        await("the locator right and a GPS fix", new Condition() {
            public boolean holds() {
                return app.profile != null && app.profile.flagged && app.network.isValid();
            }
        });
        options(); // "The options need a GPS position": connect; the fix is there
        await("the position reporting on", new Condition() {
            public boolean holds() {
                return app.displayMode == 1 && PositionSampler.getInstance().mode == 1;
            }
        });
        options(); // the Options again ask to leave it
        await("the position reporting off", new Condition() {
            public boolean holds() {
                return app.displayMode == 0 && PositionSampler.getInstance() == null;
            }
        });
    }
}
