package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.navigator.NavigationServer;

/**
 * The services pages (screen 34) behind the activation check (the test's own setup stores a user id
 * as an activation reply would): the news and the user terms the activation's steps open, and the
 * shop the main menu opens, fetched through the server's tunnel request from the navigation server
 * stand-in and shown by the browser with their titles.
 */
public class ServicesPageTest {

    private static AppContext app;

    @BeforeClass
    public static void start() throws Exception {
        NavigationServer.start();
        app = UserDriver.startActivated();
    }

    /** Waits for the browser's screen to show the page of the url with the title. */
    private static void shown(String url, String title) throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            Browser browser = Browser.getInstance();
            if (CommandDispatcher.currentState() == 34 && url.equals(browser.getCurrentUrl()) && !browser.isLoading()
                    && title.equals(BrowserContext.getInstance().currentScreen.getPageTitle())) {
                return;
            }
        }
        throw new AssertionError("not shown: " + url + " (at " + CommandDispatcher.currentState() + ", "
                + Browser.getInstance().getCurrentUrl() + ", " + BrowserContext.getInstance().currentScreen.getPageTitle() + ")");
    }

    @Test
    public void newsTermsAndShopFetchedAndShown() throws Exception {
        app.getPanel().showLatestNews(false);
        shown(NavigationHost.serviceUrl + "news.php", "News");
        app.getPanel().showUserTermsPage();
        shown(NavigationHost.serviceUrl + "terms.php", "User terms");
        app.screen.goBack();
        ((MainMenuScreen3) app.screen.currentScreen).showWarning();
        shown(ConfigFlags.getExtensionUrl(), "Extensions");
    }
}
