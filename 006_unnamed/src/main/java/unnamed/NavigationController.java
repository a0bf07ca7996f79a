package unnamed;

/**
 * The program's side of the services browser (NavigationHost, AppContext.getPanel): the page
 * host it shows pages with (handle, the StartPage MIDletBoot.createHandle makes), the screen
 * to return to after a page (pageIndex, -1 for the one shown before), and the pages the
 * program opens: a url, the shop, a page the server names in a reply (status_uri).
 */
public abstract class NavigationController {

    public WebPage handle;
    public int pageIndex = -1;

    /** Shows the page in the services browser (screen 34). */
    public final void showUrlPage(String url) {
        handle.load(url, true, false);
    }

    public final void showBuyExtension() {
        showUrlPage(NavigationHost.serviceUrl + "extension.php");
    }

    /** A page the server sends the user to with its reply. */
    public final void handleUri(String uri) {
        if (uri != null && uri.length() > 0) {
            showUrlPage(uri);
        }
    }

    /** Whether the browser is loading a page. */
    public final boolean isBusy() {
        Browser browser = Browser.getInstance();
        return browser != null && browser.isLoading();
    }
}
