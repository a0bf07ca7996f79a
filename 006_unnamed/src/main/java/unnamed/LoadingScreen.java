package unnamed;

import javax.microedition.lcdui.Display;

/**
 * The progress of a server exchange (screen 13): while it runs the screen says to wait and its
 * command gives the wait up. What it runs is what the screen before it asked for
 * (AppContext.state): 3 the route the route planner made (ViewController.activeTransition;
 * then the map or the guide view), 19 a search hit's details (AppContext.source; then shown
 * on the place screen, 6), 5 the same for its place view (then ExitScreen, 5), 25 the
 * search's next hits (then the results again), else the search
 * (AppContext.lastRequest; then the results, 27, or, with no hits, the form again). A failed
 * exchange is shown with its code and the screen goes back.
 */
public final class LoadingScreen extends CancelableScreen {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 452)));
    private Thread task;
    /** The exchange onShow made, started by show. */
    private Thread starting;

    public LoadingScreen() {
        form.append(new TextLabel2(strings.lookupString((short) 69)));
        form.attachCommand(cancelCommand);
    }

    /** The exchange starts once the screen is the current one, so that its end goes back from this screen. */
    public final void show(Display display) {
        form.show(display);
        if (starting != null) {
            starting.start();
            starting = null;
        }
    }

    public final boolean onShow() {
        final int state = app.state;
        task = new Thread() {
            public final void run() {
                exchange(this, state);
            }
        };
        starting = task;
        return true;
    }

    public final void cancel() {
        task = null;
        goBack();
    }

    private void exchange(Thread self, int state) {
        ServerClient client = app.resources;
        int error;
        Route route = null;
        try {
            if (state == 3) {
                route = app.getController().activeTransition;
                error = route == null ? 0 : client.fetch(route);
            } else if (state == 19 || state == 5) {
                error = client.fetchAndApply((ResourceRecord) app.source);
            } else if (state == 25) {
                error = client.fetchWindow(app.lastRequest, 20);
            } else {
                error = client.fetchRecords(app.lastRequest);
            }
        } catch (Exception e) {
            if (task == self) {
                failed(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            return;
        }
        if (task != self) {
            return;
        }
        if (error != 0) {
            failed(strings.lookupString((short) 67) + ServerClient.formatErrorCode(error));
        } else if (state == 3) {
            if (route != null) {
                app.getController().finishTransition(route, false);
            }
        } else if (state == 5) {
            ExitScreen.open((LocationItem) app.source);
        } else if (state == 19) {
            app.setFallback((ListItem2) app.source, false);
            navigator.goBack();
            navigator.clearScreen(6);
            navigator.dispatch(6, true);
        } else if (state == 25) {
            navigator.clearScreen(27);
            navigator.goBack();
        } else if (!showHits(app.lastRequest)) {
            navigator.goBack();
            showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 806), strings.lookupString((short) 459), BaseAction.EMPTY, false));
        } else {
            navigator.clearScreen(27);
            navigator.dispatch(27, false);
        }
    }

    /** The results show the first heading (places, streets, ...) that has hits; false: none has. */
    private static boolean showHits(ItemSlots hits) {
        for (hits.currentIndex = 0; !hits.hasItems() && hits.currentIndex < hits.itemLists.length - 1; hits.currentIndex++) {
        }
        return hits.hasAnyItems();
    }

    private void failed(String message) {
        navigator.goBack();
        showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 296), message, BaseAction.EMPTY, false));
    }
}
