package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import javame.test.Emulator;

/**
 * How the jobs' tests drive the started navigator as its user does: the start behind the activation
 * check (the refused activation's dialog closed, then the test's own setup stores a user id as an
 * activation reply would and the start-up sync runs), keys, soft key menu commands, a search typed
 * on the search form and a hit chosen, and waits for screens and conditions.
 */
final class UserDriver {

    interface Condition {
        boolean holds();
    }

    private UserDriver() {
    }

    /** Starts the navigator (its server stand-in already started) and activates it as a test's setup. */
    static AppContext startActivated() throws Exception {
        return startActivated(new String[] { "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
    }

    /** The same, started with these emulator arguments. */
    static AppContext startActivated(String[] args) throws Exception {
        Emulator.start(args);
        for (int i = 0; i < 150 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        final AppContext app = AppContext.getInstance();
        Emulator.key(Screen2.LEFT_SOFT_KEY); // OK on the refused activation
        Preferences.getInstance().updateLocator("1234");
        app.writeHeader(true);
        await("the start-up sync", new Condition() {
            public boolean holds() {
                return app.account != null && app.options != null;
            }
        });
        return app;
    }

    static void await(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.holds());
    }

    static void awaitScreen(final int id) throws InterruptedException {
        await("screen " + id + " (at " + CommandDispatcher.currentState() + ")", new Condition() {
            public boolean holds() {
                return CommandDispatcher.currentState() == id;
            }
        });
        synchronized (((BaseMidlet) AppContext.getInstance().screen).display) {
            // the state is set before its screen is shown under this lock (BaseMidlet.showScreen): the keys and
            // commands that follow go to the screen of the state, not to the one before it
        }
    }

    static void key(int action) throws InterruptedException {
        Emulator.key(Screen3.getKeyCode(action));
    }

    /** Runs the current screen's command of the label, as its soft key menu does. */
    static void command(String label) throws InterruptedException {
        StringBuffer labels = new StringBuffer();
        for (int tries = 0; tries < 100; tries++, Thread.sleep(50)) {
            labels.setLength(0);
            Command command = find(Screen3.getCurrentScreen().commands, label, labels);
            if (command != null) {
                CommandDispatcher2.getInstance().enqueueCommand(command);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on screen " + CommandDispatcher.currentState() + ": " + labels);
    }

    /** The command of the label among the commands and their submenus (RouteList). */
    private static Command find(Vector commands, String label, StringBuffer labels) {
        for (int i = 0; commands != null && i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            labels.append(command.getLabel()).append(',');
            Command found = label.equals(command.getLabel()) ? command
                    : command instanceof RouteList ? find(((RouteList) command).items, label, labels) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The search form (what and where typed, as its text editor does) searched; the results listed. */
    static void search(String what, String where) throws Exception {
        awaitScreen(8);
        SettingsForm form = (SettingsForm) AppContext.getInstance().screen.currentScreen;
        form.setName(what);
        form.setValue(where);
        form.search();
        awaitScreen(27);
        await("the hits listed", new Condition() {
            public boolean holds() {
                return Screen3.getCurrentScreen() instanceof Screen && ((Screen) Screen3.getCurrentScreen()).getSize() > 0;
            }
        });
    }
}
