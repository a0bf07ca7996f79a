package unnamed;

import static unnamed.UserDriver.awaitScreen;
import static unnamed.UserDriver.command;
import static unnamed.UserDriver.key;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.navigator.NavigationServer;

/**
 * The services pages (screen 34) behind the activation check (the test's own setup stores a user id
 * as an activation reply would): the main menu's Help > Home opens the browser's start page, whose
 * links lead to the news, the user terms and the shop's extensions, fetched through the server's
 * tunnel request from the navigation server stand-in and shown with their titles; the browser's back
 * soft key goes back a page, then to the main menu. The upgrade of a disabled profile opens the shop.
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

    /** The start page's link of this place followed, its page shown, and back to the start page. */
    private static void link(int place, String url, String title) throws InterruptedException {
        for (int i = 0; i < place; i++) {
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
        shown(url, title);
        command(Browser.getInstance().menu.backCommand.getLabel());
        shown(StartPage.MAIN_PAGE, "Services");
    }

    @Test
    public void servicesPagesFromHelpHome() throws Exception {
        awaitScreen(0);
        command(Strings.homeLabel.getLabel());
        shown(StartPage.MAIN_PAGE, "Services");
        link(1, NavigationHost.serviceUrl + "news.php", "News");
        link(2, NavigationHost.serviceUrl + "terms.php", "User terms");
        link(3, ConfigFlags.getExtensionUrl(), "Extensions");
        command(Browser.getInstance().menu.backCommand.getLabel());
        awaitScreen(0);
        ((MainMenuScreen3) app.screen.currentScreen).showWarning();
        shown(ConfigFlags.getExtensionUrl(), "Extensions");
    }
}
