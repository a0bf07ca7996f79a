package unnamed;

/**
 * What the browser's screen (ViewerScreen) asks about the browser: its
 * labels, whether a page is loading, the pages it can go back to; and what
 * it asks the browser to do.
 */
public final class BrowserContext {

    private static final BrowserContext instance = new BrowserContext();
    private static boolean locked;

    public ViewerScreen currentScreen;
    // the current browser (none before its host first loads a page)
    public Browser browser;
    private boolean selecting;
    private boolean refreshing;

    private BrowserContext() {
    }

    public static BrowserContext getInstance() {
        instance.browser = Browser.getInstance();
        return instance;
    }

    public static boolean isLocked() {
        return locked;
    }

    // 0: the idle status text, 1: the loading one (the host's labels 10 and 11).
    public final String getText(int index) {
        return browser != null ? browser.getString(10 + index) : "";
    }

    public final boolean isAnimating() {
        return browser != null && browser.isLoading();
    }

    public final boolean isBusy() {
        return isAnimating() || refreshing;
    }

    public final boolean hasPending() {
        return browser != null && browser.hasHistory();
    }

    public final void navigate(String url, boolean addToHistory, boolean newWindow) {
        browser.open(url, addToHistory, false);
    }

    public final void refresh() {
        browser.open(browser.getCurrentUrl(), false, true);
    }

    public final void stop() {
        browser.stop();
    }

    // Back: to the previous page, or leave the browser.
    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && !browser.back()) {
            browser.menu.onCommand(browser.menu.backCommand);
        }
        this.refreshing = false;
    }

    public final void clearSelection() {
        selecting = false;
    }

    public final void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }
}
