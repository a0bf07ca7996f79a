package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The main menu's actions (MainMenu, screen 0): the three entries and the route (handleAction,
 * onMenuKey: 0 search, 1 favourites, 2 map, 3 route planner, 4 about), the options' position
 * tracking (finish), help, the upgrade, the sync with the server, and the exit, which the user
 * confirms.
 */
public abstract class MainMenuScreen3 extends BaseScreen {

    /** Whether the "Back" submenu (edit, delete) is offered; the debug menu's command (none in this build). */
    public boolean extended;
    public Command debugCommand;

    public final void handleAction(short action) {
        switch (action) {
        case 0:
            openSearch();
            break;
        case 1:
            navigator.dispatch(30, true);
            break;
        case 2:
            openMapView();
            break;
        case 3:
            startNavigation();
            break;
        case 4:
            openAbout();
            break;
        }
    }

    public final void onMenuKey(short key) {
        handleAction(key);
    }

    /** The options' answer: position tracking on (the GPS is connected) or off. */
    public final void finish(boolean tracking) {
        app.setDisplayMode(tracking ? 1 : 0);
    }

    public final void confirmExit() {
        ActionMenuItem[] buttons = new ActionMenuItem[] {
                new ActionMenuItem(strings.lookupString((short) 776), Command.OK, 1, new Callback() {
                    public final void run() {
                        app.bootstrap.exit();
                    }
                }),
                new ActionMenuItem(strings.lookupString((short) 705), Command.CANCEL, 1, null) };
        showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 777),
                strings.lookupString((short) 778), null, buttons, false));
    }

    /** Help's first entry: the services' main page (the browser's start page, with the news and the user terms). */
    public final void openMainMenu() {
        navigator.navigate(StartPage.MAIN_PAGE);
    }

    public final void openHome() {
        openMainMenu();
    }

    public final void exitToMain() {
        navigator.dispatch(21, true);
    }

    public final void showInfo() {
        helpAction.run();
    }

    /** The account can't use the services: the shop. */
    public final void showWarning() {
        app.openMobileShop();
    }

    public final void handleResult(boolean edit) {
        navigator.dispatch(edit ? 31 : 30, true);
    }

    public final void openMapView() {
        SavedState gps = app.network;
        if (gps.isValid()) {
            // the own position at the map's centre, near enough to see the places around it
            app.renderer.renderer.scroller.setPosition(gps.rawLat, gps.rawLon);
            app.renderer.renderer.scroller.setZoom(MapModel.zoomLevelFor(50));
        }
        navigator.dispatch(2, true);
    }

    public final void openSearch() {
        navigator.dispatch(8, true);
    }

    public final void openAbout() {
        showAbout();
    }

    public final void startNavigation() {
        navigator.dispatch(3, true);
    }

    /** Asks whether to calculate the route again. */
    public final void confirmReroute() {
        showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 219),
                strings.lookupString((short) 739), new Callback() {
                    public final void run() {
                        app.getController().reload();
                    }
                }, BaseAction.EMPTY, false));
    }
}
