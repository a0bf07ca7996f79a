/*
 * Acts as the Navigator for the services browser. It supplies the service base address, the url
 * schemes it handles itself and the page labels, and turns requests into pages shown through the
 * command dispatcher. page: urls open a page, tel: and mailto: go to the midlet's dial and mail
 * hooks, and any other url returns false. refreshUi decides where leaving a page goes.
 */
package unnamed;

public final class NavigationHost extends NavigationController implements Navigator {

	public static String serviceUrl = "http://services-1-eu.navigation.example/";

	public final MapController getHistory() {
		return mapController;
	}

	public final SessionInfo getUser() {
		return tracker;
	}

	public final void setLoadingState(boolean state) {
		settings.writeHeader(state);
	}

	private AppContext settings;

	private CommandDispatcher navigator;

	private MapController mapController;

	private SessionInfo tracker;

	/**
	 * Built once at class load; two entries depend on what ConfigFlags.isVibrationEnabled returns
	 * at that moment.
	 */
	private static short menuIds[] = { 339, 446, 330, 334, 330, 335,
			ConfigFlags.isVibrationEnabled() ? (short) 330 : (short) 332, 338,
			ConfigFlags.isVibrationEnabled() ? (short) 338 : (short) 336, 333, 452, 453 };

	public final void refreshUi() {

		// State 13 resets the map controller's actions. Otherwise a pending pageIndex is
		// dispatched once and then cleared to -1, and with none pending the dispatcher goes back.
		if (CommandDispatcher.currentState() == 13) {

			mapController.resetActions();

		} else if (pageIndex >= 0) {

			navigator.dispatch(pageIndex, false);
			pageIndex = -1;

		} else {

			navigator.goBack();

		}
	}

	public final void showPage(String pageName) {
		navigator.navigate(pageName);
	}

	public final String getLabel(int index) {
		LaneIconLoader dev = settings.device;
		// Indexes past the table give an empty string.
		if (index < menuIds.length) {
			return dev.lookupString(menuIds[index]);
		}
		return "";
	}

	public final void onFirstPageShown() {
		settings.writeCount = 0;
		int d = (int) (System.currentTimeMillis() / 8640L);
		settings.buildNumber = d;
	}

	public NavigationHost() {
		settings = AppContext.getInstance();

		navigator = settings.screen;

		mapController = settings.renderer.renderer;

		tracker = new SessionInfo();

	}

	// The services browser's host (Navigator): the urls it handles itself
	// and the pages the activation shows.
	private static final String[] schemes = { "page:", "tel:", "mailto:" };

	public final String[] getSchemes() {
		return schemes;
	}

	public final String getIndexUrl() {
		return serviceUrl + "index.php";
	}

	public final void reloadPage() {
		refreshUi();
	}

	public final boolean handleUrl(String url) {
		if (url.startsWith("page:")) {
			// Strips the five-character prefix: "page:news" shows page "news".
			showPage(url.substring(5));
			return true;
		}
		if (url.startsWith("tel:")) {
			return ((BaseMidlet) navigator).dialPhone(url.substring(4));
		}
		if (url.startsWith("mailto:")) {
			return ((BaseMidlet) navigator).openMail(url.substring(7));
		}
		return false;
	}

	/** The dispatcher the pages are shown on and return to. */
	public final void attach(CommandDispatcher dispatcher) {
		navigator = dispatcher;
	}

	/** The services for a position (map units). */
	public final void showLocation(int lat, int lon) {
		// Example: lat 100 and lon 200 show index.php?lat=100&lon=200 under the service address.
		showPage(getIndexUrl() + "?lat=" + lat + "&lon=" + lon);
	}

	/** The services for a place the server names (its id). */
	public final void showServerString(String id) {
		showPage(getIndexUrl() + "?id=" + id);
	}

	public final void showUserTermsPage() {
		showPage(serviceUrl + "terms.php");
	}

	public final void showLatestNews(boolean force) {
		showPage(serviceUrl + "news.php");
	}
}
