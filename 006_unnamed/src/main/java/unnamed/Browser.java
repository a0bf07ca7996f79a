package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The web browser of the services pages: loads a page for its host (the
 * WebPage it was created for) through a ResourceLoader2, keeps the pages it
 * has shown and hands each loaded page to the browser's screen (ViewerScreen,
 * through BrowserContext) as a PageView. The host's own pages (below its main
 * page, the "mainPage" parameter) come from the host's resources; urls with
 * the host's schemes go to the host.
 */
public final class Browser {

    private static Browser instance;

    // the host: its labels, parameters, back command and worker
    public final BaseScreen4 menu;
    public final BaseScreen4 worker;
    public final ImageCache imageCache = new ImageCache();
    // the loading of the current page
    public ResourceLoader2 session;

    private final Vector history = new Vector();
    private String currentUrl;
    private String pendingUrl;
    private boolean loading;
    private boolean paused;

    private Browser(BaseScreen4 host) {
        this.menu = host;
        this.worker = host;
    }

    public static Browser getInstance() {
        return instance;
    }

    public static Browser createInstance(BaseScreen4 host) {
        instance = new Browser(host);
        return instance;
    }

    // The image format the image server is asked for.
    public static String getImageMode() {
        return "png";
    }

    public final String getString(int index) {
        return menu.getString(index);
    }

    public final Object getProperty(Object key) {
        Hashtable params = menu.getParams();
        return params == null ? null : params.get(key);
    }

    public final Image loadResourceImage(String path) {
        return menu.loadResourceImage(path);
    }

    // ////////////////////////////////////////////////////////////////////

    public final void load(String url, boolean addToHistory, boolean reload) {
        open(url, addToHistory, reload);
    }

    public final void open(String url, boolean addToHistory, boolean reload) {
        if (url == null) {
            return;
        }
        if (BaseScreen4.startsWithPrefix(url)) {
            menu.handleUrl(url);
            return;
        }
        if (session != null) {
            session.cancel();
        }
        if (addToHistory && currentUrl != null && !currentUrl.equals(url)) {
            history.addElement(currentUrl);
        }
        pendingUrl = url;
        ChildVisitor page = new ChildVisitor(url);
        session = new ResourceLoader2(this, page, !reload);
        setLoading(true);
        String mainPage = (String) getProperty("mainPage");
        if (mainPage != null && url.startsWith(mainPage) && menu instanceof WebPage) {
            String path = url.substring(mainPage.length());
            InputStream in = ((WebPage) menu).openStream("/" + (path.length() == 0 ? "index.html" : path));
            if (in != null) {
                ContentLoadTask task = new ContentLoadTask(session, session.progress, page, null);
                task.handleStream(in);
                return;
            }
        }
        session.load();
    }

    // The loaded page replaces the shown one.
    public final void showContent(ChildVisitor page, boolean cacheable) {
        page.loaded = true;
        currentUrl = page.url;
        pendingUrl = null;
        setLoading(false);
        BrowserContext context = BrowserContext.getInstance();
        if (context != null && context.currentScreen != null) {
            context.currentScreen.setView(new PageView(page));
        }
    }

    public final void refresh(boolean relayout) {
        BrowserContext context = BrowserContext.getInstance();
        if (context != null && context.currentScreen != null) {
            context.currentScreen.refreshMenu();
        }
    }

    public final boolean back() {
        if (history.isEmpty()) {
            return false;
        }
        String url = (String) history.lastElement();
        history.removeElementAt(history.size() - 1);
        open(url, false, false);
        return true;
    }

    public final void stop() {
        if (session != null) {
            session.cancel();
        }
        pendingUrl = null;
        setLoading(false);
    }

    public final String getCurrentUrl() {
        return currentUrl;
    }

    public final String getPendingUrl() {
        return pendingUrl;
    }

    public final boolean hasHistory() {
        return !history.isEmpty();
    }

    public final boolean isLoading() {
        return loading;
    }

    /** The screen's soft keys follow: back, and stop while loading (ViewerScreen.setMenuState). */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        BrowserContext context = BrowserContext.getInstance();
        if (context != null && context.currentScreen != null) {
            context.currentScreen.setMenuState(loading ? 8 : 0);
        }
        refresh(false);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        refresh(false);
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setFullScreen(boolean fullScreen) {
        refresh(true);
    }

    public final void dispose() {
        stop();
        history.removeAllElements();
        instance = null;
    }
}
