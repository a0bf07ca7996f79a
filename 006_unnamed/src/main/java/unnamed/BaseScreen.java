package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The root of the navigator's screens (GameDisplay.createScreen makes each by its id). A screen
 * shows itself (show(Display), with the toolkit's Screen it holds), takes its commands
 * (commandAction) and reaches the program through the statics below: the AppContext, the
 * string and icon table, the dispatcher (AppContext.screen). The screens reach each of these
 * by several names; each name here is the one object.
 */
public abstract class BaseScreen implements CommandListener {

    /** The program (AppContext), by the names the screens use. */
    public static AppContext app, appContext, context, game;

    /** The string and icon table (AppContext.device). */
    public static LaneIconLoader strings, stringTable, resources, iconLoader, laneIcons;

    /** The dispatcher (AppContext.screen). */
    public static CommandDispatcher navigator, messageService, dispatcher, controller, screens;

    /** The compact or full layout of the guide and trip views (GameDisplay.toggleMode). */
    public static boolean toggled;

    /** The id this screen is shown under, where it reads it. */
    public int screenId = -1;
    public int screenType;
    /** Seconds between the updates of a screen that follows the guidance (NavUpdater). */
    public int retryDelay = 1;
    public int displayMode;
    public int mode = 4;
    public int progress;
    /** The id of the screen this one was opened from (dispatch forward), -1 none. */
    public int phase = -1;

    public BaseScreen() {
        attach();
    }

    /** Takes the program's objects once they are there (the splash comes before them). */
    private static void attach() {
        AppContext program = AppContext.getInstance();
        if (program == null) {
            return;
        }
        app = appContext = context = game = program;
        strings = stringTable = resources = iconLoader = laneIcons = program.device;
        navigator = messageService = dispatcher = controller = screens = program.screen;
    }

    public abstract void show(Display display);

    public void commandAction(Command command, Displayable displayable) {
    }

    /** Asked before the screen is shown; false keeps it from showing. */
    public boolean onShow() {
        return true;
    }

    public void onHide() {
    }

    /** A regular update (WatchDog). */
    public void onUpdate() {
    }

    /** The GPS state (BaseMidlet.onItemSelected: 4 a fix, 6 none); its icon goes in the title. */
    public void setMode(int mode) {
        this.mode = mode;
        setImage(mode);
    }

    /** Puts the icon of this index (the string and icon table's lane icons) in the screen's title. */
    public void setImage(int icon) {
    }

    /** Back to the screen shown before. */
    public void goBack() {
        dispatcher.goBack();
    }

    /** Leaves the screen while it is shown (a form asks first whether to keep its changes). */
    public void confirmExit() {
        if (dispatcher.currentScreen == this) {
            goBack();
        }
    }

    /** The place answers the route planner's question (AppContext.mode: 1 the origin, else the destination). */
    public final void answerPlanner(DataSource place) {
        if (app.mode == 1) {
            app.getController().setCurrentView(place);
        } else {
            app.getController().setSecondaryView(place);
        }
        app.mode = 0;
        dispatcher.dispatch(3, false);
    }

    /** Leaves the screen for the main menu. */
    public void close() {
        dispatcher.dispatch(0, false);
    }

    /** Whether a screen to go back to was left for this one. */
    public boolean canGoBack() {
        return dispatcher.hasHistory();
    }

    /** The chosen entry taken: back where the screen was opened from. */
    public void confirmSelection() {
        goBack();
    }

    public void onCancel() {
        goBack();
    }

    public final void showDialog(ActionItem dialog) {
        dispatcher.show(dialog);
    }

    /** Shows the screen of this id; the way back leads here. */
    public final void openScreen(int id) {
        dispatcher.dispatch(id, true);
    }

    /** The help of a screen: how its keys work. */
    public final Callback helpAction = new Callback() {
        public final void run() {
            showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 118),
                    strings.lookupString((short) 846), BaseAction.EMPTY, false));
        }
    };

    /** The program's name and version. */
    public static void showAbout() {
        dispatcher.show(ObjectFactory.getInstance().create(strings.lookupString((short) 94),
                strings.lookupString((short) 396) + " " + ConfigFlags.getVersionName(), BaseAction.EMPTY, false));
    }

    public void repaint() {
        Screen3.repaintAll();
    }
}
