package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The search as the user drives its screens, against the navigation server stand-in, behind the
 * activation (the test's own setup stores a user id as an activation reply would): the form (8)
 * with what and where, a category of one's own (category list 14, own category 32), the progress
 * screen (13), the results (27) with the focused row drawn (white on the dark focus box, scrolled into view
 * above the soft keys), a street's details, their next page and
 * the way back to the form, a place's details with the server's POI info (6), its place screen (5) and the hit on the map
 * (2); a past search made again from the history (37); no hits and a server's error reply bring the
 * form back with a message.
 */
public class SearchScreensTest {

    private static AppContext app;
    private static CommandDispatcher screens;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 300 && ((app = AppContext.getInstance()) == null || app.activation == null
                || app.screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        screens = app.screen;
        Preferences.getInstance().updateLocator("1234");
        app.writeHeader(true);
        for (int i = 0; i < 300 && (app.account == null || app.options == null || app.allItems == null); i++) {
            Thread.sleep(100);
        }
        ui(new Runnable() {
            public void run() {
                screens.currentAction().finish(); // the refused activation's dialog
            }
        });
    }

    /** Runs on the display's thread, as the keys and commands do, and waits for it. */
    private static void ui(final Runnable action) throws InterruptedException {
        final boolean[] done = {false};
        screens.post(new Runnable() {
            public void run() {
                try {
                    action.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            for (int i = 0; i < 100 && !done[0]; i++) {
                done.wait(100);
            }
        }
    }

    private static void command(final BaseScreen screen, final javax.microedition.lcdui.Command command)
            throws InterruptedException {
        ui(new Runnable() {
            public void run() {
                screen.commandAction(command, null);
            }
        });
    }

    private static void waitForScreen(int id) throws InterruptedException {
        for (int i = 0; i < 300 && CommandDispatcher.currentState() != id; i++) {
            Thread.sleep(50);
        }
        assertEquals(id, CommandDispatcher.currentState());
    }

    private static SettingsForm search(final String what, final String where) throws InterruptedException {
        ui(new Runnable() {
            public void run() {
                ((MainMenu) screens.currentScreen).openSearch();
            }
        });
        waitForScreen(8);
        final SettingsForm form = (SettingsForm) screens.screens[8];
        ui(new Runnable() {
            public void run() {
                form.setName(what); // as the fields' editors hand their text over
                form.setValue(where);
            }
        });
        command(form, form.owner);
        return form;
    }

    /** Waits for the shown screen to hold this many rows. */
    private static void assertRows(int rows) throws InterruptedException {
        for (int i = 0; i < 200 && shown().getSize() != rows; i++) {
            Thread.sleep(50);
        }
        assertEquals(((TextItem) shown().title).text, rows, shown().getSize());
    }

    /** Fire on the row: its own command, as the key gives it. */
    private static void fire(final BaseScreen screen, final int row) throws InterruptedException {
        ui(new Runnable() {
            public void run() {
                shown().setSelectedIndex(row);
            }
        });
        command(screen, (javax.microedition.lcdui.Command) shown().getItem(row).getCommand());
    }

    /** The colour the shown list paints in the middle of the row's left edge. */
    private static int pixel(final int row) throws InterruptedException {
        final int[] rgb = new int[1];
        ui(new Runnable() {
            public void run() {
                javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 400);
                shown().paintContent(image.getGraphics());
                Widget item = shown().getItem(row);
                image.getRGB(rgb, 0, 1, item.x + 3, item.y + item.getHeight(240) / 2, 1, 1);
            }
        });
        return rgb[0] & 0xffffff;
    }

    /** The colours the shown list paints inside the row's focus box (200 pixels wide, 3 in from its edges). */
    private static int[] inside(final int row) throws InterruptedException {
        final int[][] rgb = new int[1][];
        ui(new Runnable() {
            public void run() {
                javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 400);
                shown().paintContent(image.getGraphics());
                Widget item = shown().getItem(row);
                rgb[0] = new int[200 * (item.getHeight(240) - 6)];
                image.getRGB(rgb[0], 0, 200, item.x + 3, item.y + 3, 200, item.getHeight(240) - 6);
            }
        });
        return rgb[0];
    }

    private static Screen shown() {
        return (Screen) Screen3.getCurrentScreen();
    }

    private static void home() throws InterruptedException {
        ui(new Runnable() {
            public void run() {
                if (screens.currentAction() != null) {
                    screens.currentAction().finish();
                }
                screens.selectScreen(0);
                app.setSelectedOption(app.options[0]);
            }
        });
    }

    @Test
    public void fromTheFormToTheResultsTheDetailsAndTheMap() throws Exception {
        home();
        SettingsForm form = search("gata", "lund");
        waitForScreen(27);
        MainMenuScreen2 results = (MainMenuScreen2) screens.screens[27];
        // the search's title, the first 20 of the 21 streets, the row for the next ones
        assertRows(22);
        assertEquals(20, app.lastRequest.getItemCount());
        assertEquals("the focused first hit is drawn on the focus box", 1, shown().getSelectedIndex());
        assertEquals("an other row on white", 0xffffff, pixel(2));
        assertTrue("the focused row on the box", pixel(1) != 0xffffff);
        int[] box = inside(1);
        int white = 0;
        for (int i = 0; i < box.length; i++) {
            white += (box[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        assertTrue("the box dark at its top, as the first commit's focused BoxedItem", (box[199] & 0xff) < 0x80);
        assertTrue("its text white", white > 20);

        fire(results, 1); // a street
        waitForScreen(6);
        ConnectionScreen details = (ConnectionScreen) screens.screens[6];
        assertEquals("Adelgatan", details.getSelectedIndex());
        command(details, details.cancelCommand);
        waitForScreen(27);
        ui(new Runnable() {
            public void run() {
                shown().setSelectedIndex(21);
            }
        });
        Widget more = shown().getItem(21);
        assertTrue("the last row scrolled above the soft keys", more.y + more.getHeight(240) <= shown().getCanvasHeight());
        command(results, results.backCommand);
        for (int i = 0; i < 200 && (CommandDispatcher.currentState() != 27 || screens.screens[27] == results); i++) {
            Thread.sleep(50);
        }
        assertEquals("the next page came", 21, app.lastRequest.getItemCount());
        assertRows(22);

        // a category of one's own: the hotels in Lund, details and map
        results = (MainMenuScreen2) screens.screens[27];
        command(results, results.closeCommand);
        waitForScreen(8);
        command(form, form.categoryCommand);
        waitForScreen(14);
        CategoryScreen categories = (CategoryScreen) screens.screens[14];
        for (int i = 0; i < 100 && shown().getSize() < 1 + app.allItems.length; i++) {
            Thread.sleep(50);
        }
        ui(new Runnable() {
            public void run() {
                shown().setSelectedIndex(0);
            }
        });
        command(categories, (javax.microedition.lcdui.Command) shown().getItem(0).getCommand());
        waitForScreen(32);
        final ConfigScreen own = (ConfigScreen) screens.screens[32];
        ui(new Runnable() {
            public void run() {
                EditableTextItem.setText((EditableTextItem) shown().getItem(0), "hotel");
            }
        });
        command(own, own.okCommand);
        waitForScreen(8);
        assertEquals("hotel", app.currentItem.sortKey);
        assertEquals("kept with the recent categories", app.currentItem, app.recent.get(0));
        ui(new Runnable() {
            public void run() {
                ((SettingsForm) screens.screens[8]).setName("");
            }
        });
        command(form, form.owner);
        waitForScreen(27);
        results = (MainMenuScreen2) screens.screens[27];
        assertEquals("kept in the history", "hotel", ((ItemRecord) app.history.get(app.history.size - 1)).address);
        assertRows(2);
        command(results, results.selectCommand); // Place: the hit's place screen, its POI info fetched first
        waitForScreen(5);
        ExitScreen place = (ExitScreen) screens.screens[5];
        assertEquals("Grand Hotel", place.item.getTitle());
        assertEquals("its phone number to call", "+46462806100", place.item.getTitle2().replace(" ", ""));
        command(place, place.backCommand);
        waitForScreen(27);
        command(results, results.exitCommand);
        waitForScreen(6);
        details = (ConnectionScreen) screens.screens[6];
        assertEquals("Grand Hotel", details.getSelectedIndex());
        assertEquals("Grand Hotel, Lund", details.getRecordName());
        assertRows(3);
        assertEquals("the POI info's phone", "+46462806100", ((LabeledItem) shown().getItem(2)).secondaryText.replace(" ", ""));

        command(details, details.cancelCommand);
        waitForScreen(27);
        command(results, results.cancelCommand);
        waitForScreen(2);
        // the map's centre (x, y) is the hit's latitude and longitude
        assertEquals(UnitConverter.encodeLatitude(55.7036), app.renderer.getSessionKeyA(), 1);
        assertEquals(UnitConverter.encodeLatitude(13.1927), app.renderer.getSessionKeyB(), 1);
    }

    @Test
    public void aPastSearchRunsAgainFromTheHistory() throws Exception {
        home();
        final SettingsForm form = search("gata", "lund");
        waitForScreen(27);
        MainMenuScreen2 results = (MainMenuScreen2) screens.screens[27];
        command(results, results.closeCommand);
        waitForScreen(8);
        ItemSlots before = app.lastRequest;
        ui(new Runnable() {
            public void run() {
                form.setName("hotel");
                form.keep();
            }
        });
        command(form, form.aboutCommand);
        waitForScreen(37);
        assertEquals("the newest first", "gata, lund", ((LabeledItem) shown().getItem(0)).text);
        fire(screens.screens[37], 0);
        waitForScreen(27);
        assertTrue("searched again", app.lastRequest != before);
        assertEquals("gata", app.lastRequest.title);
        assertRows(22);
        results = (MainMenuScreen2) screens.screens[27];
        command(results, results.closeCommand);
        waitForScreen(8);
        assertEquals("the form shows the search", "gata", form.getName());
    }

    @Test
    public void noHitsAndAServerErrorBringTheFormBack() throws Exception {
        home();
        search("no such place", "lund");
        for (int i = 0; i < 200 && screens.currentAction() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(8, CommandDispatcher.currentState());
        DialogScreen message = (DialogScreen) screens.currentAction();
        assertNotNull(message);
        assertEquals(app.device.lookupString((short) 806), message.header.text);

        home();
        app.setSelectedOption(new RecordKey(0, 99, "Atlantis")); // a country the server no longer has
        search("hotel", "");
        for (int i = 0; i < 200 && (screens.currentAction() == null || screens.currentAction() == message); i++) {
            Thread.sleep(50);
        }
        assertEquals(8, CommandDispatcher.currentState());
        assertEquals(app.device.lookupString((short) 296), ((DialogScreen) screens.currentAction()).header.text);
    }
}
