package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The commands the screens share, labelled from the string table when the
 * dispatcher starts (load). Screens build their own commands from these
 * templates (new CommandAdapter(Strings.back, this)). Each spelling the screens
 * use is labelled for what they do with it; a screen whose command of a shared
 * spelling does something else names its own string.
 */
public final class Strings {

    public static Command ok, OK, okLabel, b;
    public static Command cancel, CANCEL, cancelLabel;
    public static Command back, BACK, backLabel;
    public static Command SELECT, bookmark, MENU, exit, i;
    public static Command help, HELP, v;
    public static Command EXIT, route, q, p;
    public static Command exitLabel;
    public static Command home, HOME, homeLabel, quit, close;
    public static Command about, ABOUT;
    public static Command DONE;
    public static Command NEXT;
    public static Command PREVIOUS;
    public static Command settings, j;
    public static Command map, QUIT;
    public static Command search;
    public static Command save;
    public static Command reload, finish;
    public static Command play;
    public static Command nearby;
    public static Command actionLabel;
    public static Command titleText, k, l, a;

    private Strings() {
    }

    private static Command command(LaneIconLoader strings, int id, int type, int priority) {
        return new CommandAdapter(strings.lookupString((short) id), type, priority, null);
    }

    // Each spelling is labelled for what the screens that use it do with it.
    public static void load(LaneIconLoader strings) {
        ok = OK = okLabel = b = command(strings, 701, Command.OK, 1);
        cancel = CANCEL = cancelLabel = command(strings, 705, Command.CANCEL, 1);
        back = BACK = backLabel = command(strings, 123, Command.BACK, 1);
        SELECT = bookmark = MENU = exit = i = command(strings, 700, Command.OK, 0);
        HELP = v = command(strings, 118, Command.HELP, 10);
        // the places list's Edit submenu (MenuScreen2): the chosen place edited, deleted
        help = command(strings, 17, Command.SCREEN, 10);
        quit = command(strings, 249, Command.SCREEN, 11);
        exitLabel = command(strings, 776, Command.EXIT, 20);
        home = HOME = homeLabel = close = command(strings, 610, Command.SCREEN, 5);
        about = ABOUT = command(strings, 94, Command.SCREEN, 11);
        DONE = command(strings, 841, Command.OK, 1);
        NEXT = command(strings, 612, Command.SCREEN, 2);
        PREVIOUS = command(strings, 613, Command.SCREEN, 3);
        settings = j = command(strings, 809, Command.SCREEN, 9);
        map = QUIT = command(strings, 218, Command.SCREEN, 4);
        search = command(strings, 458, Command.SCREEN, 3);
        save = command(strings, 248, Command.SCREEN, 6);
        reload = finish = command(strings, 249, Command.SCREEN, 7);
        play = command(strings, 616, Command.SCREEN, 8);
        EXIT = route = q = p = command(strings, 220, Command.SCREEN, 4);
        nearby = command(strings, 618, Command.SCREEN, 6);
        actionLabel = command(strings, 619, Command.OK, 1);
        // the search results (CommandScreen2, RouteListScreen): a hit's details, on the map, sent
        titleText = k = command(strings, 620, Command.OK, 1);
        l = command(strings, 313, Command.SCREEN, 4);
        a = command(strings, 319, Command.SCREEN, 9);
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
