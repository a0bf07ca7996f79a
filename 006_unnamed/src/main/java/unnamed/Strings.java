package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The commands the screens share, labelled from the string table when the
 * dispatcher starts (load). Screens build their own commands from these
 * templates (new CommandAdapter(Strings.back, this)); each command is here
 * under every spelling the screens use.
 */
public final class Strings {

    public static Command ok, OK, okLabel, b;
    public static Command cancel, CANCEL, cancelLabel, l;
    public static Command back, BACK, backLabel, i;
    public static Command SELECT, j;
    public static Command help, HELP, v;
    public static Command MENU, a;
    public static Command exit, EXIT, exitLabel, k, quit, QUIT;
    public static Command home, HOME, homeLabel;
    public static Command about, ABOUT;
    public static Command DONE;
    public static Command NEXT, q;
    public static Command PREVIOUS, p;
    public static Command close;
    public static Command settings;
    public static Command map;
    public static Command search;
    public static Command save;
    public static Command reload;
    public static Command finish;
    public static Command play;
    public static Command bookmark;
    public static Command route;
    public static Command nearby;
    public static Command actionLabel;
    public static Command titleText;

    private Strings() {
    }

    private static Command command(LaneIconLoader strings, int id, int type, int priority) {
        return new CommandAdapter(strings.lookupString((short) id), type, priority, null);
    }

    public static void load(LaneIconLoader strings) {
        ok = OK = okLabel = b = command(strings, 701, Command.OK, 1);
        cancel = CANCEL = cancelLabel = l = command(strings, 705, Command.CANCEL, 1);
        back = BACK = backLabel = i = command(strings, 123, Command.BACK, 1);
        SELECT = j = command(strings, 128, Command.OK, 0);
        help = HELP = v = command(strings, 118, Command.HELP, 10);
        MENU = a = command(strings, 138, Command.SCREEN, 1);
        exit = EXIT = exitLabel = k = quit = QUIT = command(strings, 776, Command.EXIT, 20);
        home = HOME = homeLabel = command(strings, 610, Command.SCREEN, 5);
        about = ABOUT = command(strings, 94, Command.SCREEN, 11);
        DONE = command(strings, 611, Command.OK, 1);
        NEXT = q = command(strings, 612, Command.SCREEN, 2);
        PREVIOUS = p = command(strings, 613, Command.SCREEN, 3);
        close = command(strings, 614, Command.BACK, 1);
        settings = command(strings, 694, Command.SCREEN, 9);
        map = command(strings, 218, Command.SCREEN, 4);
        search = command(strings, 309, Command.SCREEN, 3);
        save = command(strings, 391, Command.SCREEN, 6);
        reload = command(strings, 693, Command.SCREEN, 7);
        finish = command(strings, 615, Command.OK, 1);
        play = command(strings, 616, Command.SCREEN, 8);
        bookmark = command(strings, 617, Command.SCREEN, 5);
        route = command(strings, 220, Command.SCREEN, 4);
        nearby = command(strings, 618, Command.SCREEN, 6);
        actionLabel = command(strings, 619, Command.OK, 1);
        titleText = command(strings, 620, Command.SCREEN, 8);
    }

    // Adds both commands to the screen (Screen3.removeCommand is its adding
    // call); setCommands and bindCommands are the other spellings callers use.
    public static void addNavigationCommands(Screen screen, Command first, Command second) {
        screen.removeCommand(first);
        screen.removeCommand(second);
    }

    public static void setCommands(Screen screen, Command first, Command second) {
        addNavigationCommands(screen, first, second);
    }

    public static void bindCommands(Screen screen, Command first, Command second) {
        addNavigationCommands(screen, first, second);
    }
}
