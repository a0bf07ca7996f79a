package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The soft key bar of the navigator's single canvas (MasterCanvas2's PanelHost). It shows the
 * commands of the current screen, or of the dialog over it (MasterCanvas.updateCommands), on
 * the two soft keys: the one negative command (back, cancel, exit, stop) on the right, the
 * others on the left, as a menu (CommandSoftkey) labelled "Options" when there are several;
 * a RouteList command is a submenu. The picked command goes to the command queue
 * (CommandDispatcher2). While the menu is open the left key reads "Select" and the right
 * "Cancel" (the labels InputEvent brings from the string table, handleEvent).
 */
public final class Screen2 implements PanelHost {

    public static final int LEFT_SOFT_KEY = -6;
    public static final int RIGHT_SOFT_KEY = -7;
    public static final int SELECT_KEY = -5;

    /** The side the menus open to: 1 to the right of the left soft key. */
    private static int orientation = 1;

    public final MasterCanvas2 canvas;
    private final CommandDispatcher2 listener;

    /** The left soft key's label while its menu is open. */
    public TextItem commandLabels;
    private String menuLabel = "Options";
    private String cancelLabel = "Cancel";

    private MenuItem left;
    private MenuItem right;
    private int width;
    private boolean covered;
    private boolean enabled = true;
    private boolean leftShown = true;
    private boolean rightShown = true;
    /** The commands the keys were built from. */
    private Command[] shown;
    private Command shownDefault;

    public Screen2(MasterCanvas2 canvas, CommandDispatcher2 listener) {
        this.canvas = canvas;
        this.listener = listener;
        Theme2.loadFrom(Theme.listItem);
    }

    public static int getOrientation() {
        return orientation;
    }

    public static boolean isSelectKey(int keyCode) {
        return keyCode == SELECT_KEY;
    }

    /** The soft key labels of the string table: the menu's "Options", "Select" and "Cancel". */
    public final void handleEvent(InputEvent event) {
        this.commandLabels = new TextItem(event.okLabel);
        this.cancelLabel = event.cancel;
        this.menuLabel = event.menu;
    }

    /** A menu entry got the focus. */
    public final void onSelect(Command command) {
        requestRepaint();
    }

    public final int getRowHeight() {
        return MenuItem.boldFont.getHeight() + 6;
    }

    public final int getScreenHeight() {
        return getRowHeight();
    }

    public final int getColorOffset() {
        return 0;
    }

    /**
     * Repaints the canvas with the bar: the canvas's height (MasterCanvas2.getHeight) leaves the
     * bar out, and MicroEmulator's repaint() repaints only that height.
     */
    public final void requestRepaint() {
        canvas.repaint(0, 0, canvas.getWidth(), barTop() + getRowHeight());
    }

    // ── the commands ───────────────────────────────────────────────────

    public final void addCommand(Vector commands, Command defaultCommand, boolean update) {
        if (isMenuOpen() && isShown(commands, defaultCommand)) {
            return; // the same commands again (the guide view's update): the open menu stays open
        }
        shown = null;
        if (commands != null) {
            commands.copyInto(shown = new Command[commands.size()]);
        }
        shownDefault = defaultCommand;
        Command back = null;
        Vector positive = new Vector();
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                int type = command.getCommandType();
                if (back == null && !(command instanceof RouteList)
                        && (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT || type == Command.STOP)) {
                    back = command;
                } else {
                    positive.addElement(command);
                }
            }
        }
        if (positive.size() == 0 && defaultCommand != null) {
            positive.addElement(defaultCommand);
        }
        this.right = back == null ? null : softKey(new MenuItem(this, back));
        if (positive.size() == 0) {
            this.left = null;
        } else if (positive.size() == 1 && !(positive.elementAt(0) instanceof RouteList)) {
            this.left = softKey(new MenuItem(this, (Command) positive.elementAt(0)));
        } else {
            Command menu = new Command(menuLabel, Command.SCREEN, 0);
            this.left = softKey(new CommandSoftkey(this, menu, entries(positive)));
        }
        if (update) {
            requestRepaint();
        }
    }

    /** Whether the keys were built from these commands. */
    private boolean isShown(Vector commands, Command defaultCommand) {
        if (shown == null || commands == null || commands.size() != shown.length || defaultCommand != shownDefault) {
            return false;
        }
        for (int i = 0; i < shown.length; i++) {
            if (commands.elementAt(i) != shown[i]) {
                return false;
            }
        }
        return true;
    }

    private MenuItem softKey(MenuItem item) {
        item.setCompact(true);
        item.setWidth(width / 2 - 4);
        return item;
    }

    private Vector entries(Vector commands) {
        Vector items = new Vector();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command instanceof RouteList) {
                items.addElement(new CommandMenu2(this, command, entries(((RouteList) command).items), true));
            } else {
                items.addElement(new MenuItem(this, command));
            }
        }
        return items;
    }

    private CommandSoftkey menu() {
        return left instanceof CommandSoftkey ? (CommandSoftkey) left : null;
    }

    private boolean isMenuOpen() {
        CommandSoftkey menu = menu();
        return menu != null && menu.expanded;
    }

    private void closeMenu() {
        CommandSoftkey menu = menu();
        if (menu != null) {
            menu.collapse();
            menu.setActive(false);
        }
    }

    private void pick(MenuItem key) {
        if (key == null) {
            return;
        }
        if (key instanceof CommandSoftkey) {
            key.activate(listener, canvas);
            if (!((CommandSoftkey) key).expanded) {
                key.setActive(false);
            }
        } else {
            closeMenu();
            listener.commandAction(key.command, canvas);
        }
        requestRepaint();
    }

    // ── keys and pointer ───────────────────────────────────────────────

    public final boolean onKeyPressed(int keyCode) {
        if (covered || !enabled) {
            return false;
        }
        if (keyCode == LEFT_SOFT_KEY) {
            pick(leftShown ? left : null);
            return true;
        }
        if (keyCode == RIGHT_SOFT_KEY) {
            if (isMenuOpen()) {
                closeMenu();
                requestRepaint();
            } else if (rightShown) {
                pick(right);
            }
            return true;
        }
        if (isMenuOpen()) {
            int action = canvas.getGameAction(keyCode);
            if (isSelectKey(keyCode) || action == Canvas.FIRE) {
                pick(left);
                return true;
            }
            menu().handleKeyEvent(keyCode, listener, canvas);
            return true;
        }
        return false;
    }

    public final boolean onKeyReleased(int keyCode) {
        return isMenuOpen();
    }

    public final boolean isFocused() {
        return isMenuOpen();
    }

    public final boolean onPointerPressed(int x, int y) {
        if (covered) {
            return false;
        }
        if (isMenuOpen()) {
            menu().isHit(x, y);
            requestRepaint();
            return true;
        }
        return y >= barTop();
    }

    public final boolean onPointerDragged(int x, int y) {
        return isMenuOpen() || (!covered && y >= barTop());
    }

    public final boolean onPointerReleased(int x, int y) {
        if (covered) {
            return false;
        }
        if (isMenuOpen()) {
            CommandSoftkey menu = menu();
            if (!menu.dispatchCommand(x, y, listener, canvas)) {
                closeMenu();
            }
            requestRepaint();
            return true;
        }
        if (y < barTop()) {
            return false;
        }
        pick(x < width / 2 ? left : right);
        return true;
    }

    // ── state ──────────────────────────────────────────────────────────

    public final int getScrollOffset() {
        return covered ? 0 : getRowHeight();
    }

    /** Whether the soft key menu is open over the view (MasterCanvas.isScreenReady: the map then draws in paint). */
    public final boolean isVisible() {
        return !covered && isMenuOpen();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A screen that covers the whole canvas (the splash) hides the bar. */
    public final void setState(boolean covered, boolean update) {
        this.covered = covered;
        if (update) {
            requestRepaint();
        }
    }

    public final void setFullScreen(boolean leftShown) {
        this.leftShown = leftShown;
    }

    public final void setDirty(boolean rightShown) {
        this.rightShown = rightShown;
    }

    public final boolean isLoaded() {
        return false;
    }

    public final void setBusy(boolean busy) {
    }

    public final void onPointChanged(int width, int height) {
        this.width = width;
        if (left != null) {
            left.setWidth(width / 2 - 4);
        }
        if (right != null) {
            right.setWidth(width / 2 - 4);
        }
    }

    private int barTop() {
        return canvas.getHeight() + canvas.getLayerOffset();
    }

    // ── painting ───────────────────────────────────────────────────────

    public final void paint(Graphics g) {
        if (covered) {
            return;
        }
        int top = barTop();
        int full = width > 0 ? width : canvas.getWidth();
        g.setColor(Theme2.getText());
        g.fillRect(0, top, full, getRowHeight());
        if (left != null && leftShown) {
            left.paintItem(g, full / 4, top);
        }
        if (isMenuOpen()) {
            MenuItem cancel = softKey(new MenuItem(this, new Command(cancelLabel, Command.CANCEL, 0)));
            cancel.setWidth(full / 2 - 4);
            cancel.paintItem(g, full * 3 / 4, top);
            menu().drawMenu(g, full, top);
        } else if (right != null && rightShown) {
            right.paintItem(g, full * 3 / 4, top);
        }
    }
}
