package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * The navigator's screens and dialogs (AppContext.screen, GameDisplay). It holds the screens by
 * their id (createScreen makes each when it is first shown), shows one at a time
 * (dispatch(id, forward): forward keeps the screen it leaves for goBack; the screen's onShow
 * may load what it shows, or send the user elsewhere) and keeps the dialogs
 * shown over the current screen, the topmost first: it is the canvas's popup tree (ItemTree).
 * Its constructor makes it the program's dispatcher before the first screen is made, since
 * the screens reach the program through AppContext.screen.
 */
public abstract class CommandDispatcher implements ItemTree {

    private static CommandDispatcher instance;

    public final BaseScreen[] screens = new BaseScreen[38];
    public int currentIndex = -1;
    public BaseScreen currentScreen;
    public final LaneIconLoader strings;
    public final ItemFactory handler;
    public final AppContext context;

    /** The title and the text of the error dialog (screen id 29). */
    public String label;
    public String screenTitle;

    private final Vector popups = new Vector();
    private final Vector history = new Vector();
    /** The ids of the screens posted and not yet shown. */
    private final Vector posted = new Vector();

    public CommandDispatcher(ItemFactory factory, DefaultFactory defaults) {
        instance = this;
        this.handler = factory;
        this.context = AppContext.getInstance();
        this.strings = context.device;
        this.context.screen = this;
        ObjectFactory.getInstance().backend = factory;
        ServiceLocator.getInstance().factory = defaults;
        factory.setLabels(strings.lookupString((short) 701), strings.lookupString((short) 705),
                strings.lookupString((short) 787), strings.lookupString((short) 788), null, null);
    }

    public static CommandDispatcher getDefault() {
        return instance;
    }

    /** The id of the screen on show (-1 before the first). */
    public static int currentState() {
        return instance == null ? -1 : instance.currentIndex;
    }

    // ── the program's own parts (GameDisplay, BaseMidlet) ─────────────

    public abstract BaseScreen createScreen(int id);

    public abstract void showScreen(int id);

    public abstract boolean supportsTouch();

    public abstract TextWrapper createItem(String text, int priority, int timeout);

    public abstract void onItemChanged(TextWrapper message);

    public abstract void onSelect();

    public abstract ActionItem createAction(ViewController controller, int mode);

    public abstract boolean openUrl(String url);

    public abstract void invokeLater(Runnable runnable);

    /** The alternative title of a screen (the map's, by the GPS state), or -1. */
    public short getAltResourceId(int id) {
        return -1;
    }

    // ── screens ────────────────────────────────────────────────────────

    /** The first screen, with no way back. */
    public final void selectScreen(int id) {
        history.removeAllElements();
        dispatch(id, false);
    }

    /**
     * Shows the screen of this id, made when first asked for; forward: back returns here, unless
     * this is the progress screen (13), a step on the way, not a place to go back to.
     */
    public void dispatch(int id, boolean forward) {
        if (forward && currentIndex >= 0 && currentIndex != id && currentIndex != 13) {
            history.addElement(new Integer(currentIndex));
        }
        BaseScreen screen = screens[id];
        if (screen == null) {
            screens[id] = screen = createScreen(id);
        }
        if (forward && currentIndex != id) {
            screen.phase = currentIndex;
        }
        if (screen.onShow()) {
            showScreen(id);
        }
    }

    /** Back to the screen left last, or to the main menu. */
    public final void goBack() {
        int id = 0;
        if (!history.isEmpty()) {
            id = ((Integer) history.lastElement()).intValue();
            history.removeElementAt(history.size() - 1);
        }
        dispatch(id, false);
    }

    /** Whether the screen of this id is posted (post(int)) and not shown yet. */
    public final boolean hasPending(int id) {
        return posted.contains(new Integer(id));
    }

    /** The search category of this name (its title), or null. */
    public final MapIcon findItem(String name) {
        MapIcon[] categories = context.allItems;
        for (int i = 0; categories != null && i < categories.length; i++) {
            if (name.equalsIgnoreCase(categories[i].sortKey)) {
                return categories[i];
            }
        }
        return null;
    }

    public final boolean hasHistory() {
        return !history.isEmpty();
    }

    /** Drops the screen of this id; it is made again when next shown. */
    public final void clearScreen(int id) {
        if (id >= 0 && id < screens.length) {
            screens[id] = null;
        }
    }

    /** Shows the screen of this id from another thread, in the display's turn; false when there is no screen yet. */
    public final boolean post(final int id) {
        if (currentIndex < 0) {
            return false;
        }
        final Integer key = new Integer(id);
        posted.addElement(key);
        post(new Runnable() {
            public final void run() {
                posted.removeElement(key);
                dispatch(id, true);
            }
        });
        return true;
    }

    public final void post(Runnable runnable) {
        invokeLater(runnable);
    }

    /** Opens a page in the services browser. */
    public final void navigate(String url) {
        context.getPanel().showUrlPage(url);
    }

    /** The phone's own browser at the shop. */
    public final void openDefaultShop() {
        openUrl(ConfigFlags.getExtensionUrl());
    }

    /** A place came in by SMS from the sender: the user is told, and OK shows the places received so (36). */
    public final void onMessageReceived(String sender) {
        show(ObjectFactory.getInstance().create(strings.lookupString((short) 74) + " " + sender,
                strings.lookupString((short) 390), new Callback() {
                    public final void run() {
                        new ShowListAction(UserMessage.toPlaces(Preferences.getInstance().loadUserMessages())).execute();
                    }
                }, false));
    }

    /** Whether screens are on show, so that messages can be shown. */
    public final boolean isAvailable() {
        return currentScreen != null;
    }

    /** Whether the current screen is free of dialogs. */
    public final boolean isValid() {
        return getFirstItem() == null;
    }

    // ── dialogs ────────────────────────────────────────────────────────

    /** Shows the dialog over the current screen, on top of the others. */
    public final void show(ActionItem item) {
        synchronized (popups) {
            popups.removeElement(item);
            popups.insertElementAt(item, 0);
        }
        open(item);
    }

    /** Shows the dialog under those already shown: it comes up once they are done. */
    public final void enqueue(ActionItem item) {
        synchronized (popups) {
            popups.removeElement(item);
            popups.addElement(item);
        }
        open(item);
    }

    private void open(ActionItem item) {
        item.manager = this;
        Displayable current = Screen3.getDisplay() == null ? null : Screen3.getDisplay().getCurrent();
        item.execute(current);
        Screen3.refresh2();
    }

    /** The dialog on top, or null. */
    public final ActionItem currentAction() {
        return getFirstItem();
    }

    public final ActionItem getFirstItem() {
        synchronized (popups) {
            return popups.isEmpty() ? null : (ActionItem) popups.firstElement();
        }
    }

    public final ActionItem[] getAllItems() {
        synchronized (popups) {
            if (popups.isEmpty()) {
                return null;
            }
            ActionItem[] items = new ActionItem[popups.size()];
            popups.copyInto(items);
            return items;
        }
    }

    public final void removeItem(ActionItem item) {
        synchronized (popups) {
            popups.removeElement(item);
        }
        item.manager = null;
        Screen3.refresh2();
    }
}
