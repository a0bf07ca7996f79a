package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import javame.test.Emulator;
import wmmg.MIDletBoot;

/**
 * The main menu (screen 0) from the navigator's start: its about and help dialogs, which the
 * soft key closes, and the exit, which asks first: cancel stays in the menu, the exit ends the
 * MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NavigatorMenuTest {

    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static AppContext app;
    private static MainMenu menu;

    @BeforeClass
    public static void start() throws Exception {
        app = NavigatorStart.toActivationDialog();
        answer(LEFT_SOFT); // the refused activation's OK
        menu = (MainMenu) app.screen.currentScreen;
    }

    /** Presses a soft key on the dialog shown and waits until the dialog is gone. */
    private static void answer(int softKey) throws InterruptedException {
        Emulator.key(softKey);
        for (int i = 0; i < 100 && app.screen.currentAction() != null; i++) {
            Thread.sleep(50);
        }
        assertNull("the dialog is closed", app.screen.currentAction());
    }

    private static DialogScreen dialog() throws InterruptedException {
        for (int i = 0; i < 100 && app.screen.currentAction() == null; i++) {
            Thread.sleep(50);
        }
        return (DialogScreen) app.screen.currentAction();
    }

    private static String text(int id) {
        return app.device.lookupString((short) id);
    }

    @Test
    public void aboutAndHelpAreShownOverTheMenu() throws Exception {
        menu.handleAction((short) 4);
        assertEquals(text(94), dialog().header.text);
        answer(LEFT_SOFT);

        menu.commandAction(menu.helpCommand, null);
        assertEquals(text(118), dialog().header.text);
        answer(LEFT_SOFT);
        assertSame(menu, app.screen.currentScreen);
    }

    @Test
    public void theExitAsksFirst() throws Exception {
        menu.commandAction(menu.exitCommand, null);
        assertEquals(text(777), dialog().header.text);
        answer(RIGHT_SOFT);
        assertSame("cancel stays in the menu", menu, app.screen.currentScreen);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MIDletBoot);

        menu.commandAction(menu.exitCommand, null);
        dialog();
        answer(LEFT_SOFT);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof MIDletBoot; i++) {
            Thread.sleep(50);
        }
        assertFalse("the navigator has ended", MIDletBridge.getCurrentMIDlet() instanceof MIDletBoot);
    }
}
