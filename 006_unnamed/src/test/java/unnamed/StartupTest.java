package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The navigator's start as its MIDlet runs it (MIDletBoot: Installer.install on its own thread):
 * the one canvas, the program's parts and the main menu (screen 0), then the activation, which
 * the navigation server stand-in refuses: the refusal is shown with its code, and the navigator
 * stays without a user id.
 */
public class StartupTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        Emulator.start(new String[] { "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
        for (int i = 0; i < 150 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        app = AppContext.getInstance();
    }

    @Test
    public void theStartReachesTheMainMenu() {
        assertNotNull("the program is built", app);
        assertSame("the screens are on the one canvas", Screen3.getGameCanvas(), Emulator.current());
        assertEquals(0, CommandDispatcher.currentState());
        assertTrue(app.screen.currentScreen instanceof MainMenu);
        assertNotNull("the map is opened", app.renderer.screen);
        assertEquals("the lists are as wide as the screen", Screen3.getGameCanvas().getWidth(), app.width);
    }

    @Test
    public void theRefusedActivationIsShownAndTheNavigatorStaysWithoutUserId() {
        assertTrue("refused with a licence status", app.activation.isBlocked());
        DialogScreen dialog = (DialogScreen) app.screen.currentAction();
        assertEquals(app.device.lookupString((short) 842), dialog.header.text);
        assertTrue(Preferences.getInstance().isLocatorEmpty());
    }
}
