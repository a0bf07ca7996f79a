/*
 * Base for screens that show a located entry. It picks the display mode from the application state
 * and waits for the shown data's owner to become active before showing a one-time info dialog. It
 * then routes the entry to the controller's views or to the map panel.
 */
package unnamed;

public abstract class ContentScreen2 extends GameScreen {
    public float spacingX = 4.5f;
    public float spacingY = 4.5f;

    private boolean loading;

    /**
     * States 0, 1 and 6 take the application's current mode, state 3 forces 0, state 5 forces 3,
     * and only the remaining states use newMode.
     */
    public final void applyMode(int newMode) {
	switch (app.state) {
	case 1:
	case 0:
	case 6:
	    displayMode = app.currentMode;
	    return;
	case 3:
	    displayMode = 0;
	    return;
	case 5:
	    displayMode = 3;
	    return;
	default:
	    displayMode = newMode;
	    return;
	}
    }

    public static boolean isActive() {
	switch (app.state) {
	case 1:
	case 0:
	case 2:
	case 6:
	    return true;
	default:
	    return false;
	}
    }

    public static boolean isSpecialMode() {
	if (app.state == 2) {
	    return true;
	}
	return false;
    }

    public boolean canRetry() {
	return true;
    }

    public ResultSink model = app.renderer;

    public final void load() {
	final SyncFlags target = model.getOwner();
	if (!target.isActive()) {
	    String title = strings.lookupString((short) 69);
	    String message = strings.lookupString((short) 339);
	    final Limits settings = ServiceLocator.getInstance()
		    .getSettings();
	    // While the owner is inactive a dialog waits. The actor observes the owner and shows the
	    // info dialog when run, and the cancel action stops observing and closes the screen.
	    final Actor actor = new Actor(target) {
		public final void run() {
		    super.run();
		    showInfoOnce();
		}
	    };
	    BaseAction action = new BaseAction() {
		public final void run() {
		    target.removeObserver(actor);
		    ContentScreen2.this.close();
		}
	    };
	    showDialog(ObjectFactory.getInstance().create(title, message,
						     settings, actor, action,
						     false));
	    target.addObserver(actor);
	} else {
	    showInfoOnce();
	}

	if(isActive()) {
	    displayMode = app.currentMode;
	} else if(app.state == 3) {
	    displayMode = 0;
	}
    }

    public final void showInfoOnce() {
	// loading is only ever set here, so the dialog appears at most once per screen and never
	// before the owner is ready.
	if (loading || !model.getOwner().isReady()) {
	    return;
	}
	loading = true;

	showDialog(ObjectFactory.getInstance().create
			     (strings.lookupString((short)798),
			      strings.lookupString((short)799),
			      null,
			      5000, false));
    }

    public final void navigateTo() {
        String string = model.renderer.describeLabel();
        CacheEntry entry = model.getEntry();

        if (!app.getPanel().isBusy()) {
            app.getPanel().attach(CommandDispatcher.getDefault());
        }

        // An empty label means there is nothing to describe, so the panel shows the entry's map
        // position instead.
        if(string.equals("")) {
	    app.getPanel()
		.showLocation(entry.mapX, entry.mapY);
	} else {
	    app.getPanel()
		.showServerString(string);
	}
    }

    public final void dispatchAction() {
	int mode = app.mode;
	if(mode == 1) {
	    CacheEntry entry = model.getEntry();
	    app.getController().setCurrentView(entry);
	} else if(mode == 2) {
	    showDetails();
	} else navigateTo();
    }

    public final void showDetails() {
	CacheEntry entry = model.getEntry();
	app.getController().setSecondaryView(entry);
    }

    public final void addSpot() {
	long[] _xy = model.getCoordinates();
	String name = strings.lookupString((short)186);
	CacheEntry entry = new CacheEntry(name, name, (int)_xy[0], (int)_xy[1], (short)-1);
	app.setFallback(entry, model.getAccuracy());
    }
}
