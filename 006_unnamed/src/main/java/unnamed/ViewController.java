package unnamed;

/**
 * Keeps track of the current views and starts the transitions between them.
 */
public final class ViewController {
	
	/**
	 * Global state
	 */
	private final AppContext context;

	/**
	 * Task scheduler for this instance
	 */
	private final CommandDispatcher scheduler;

	/**
	 * Saved connection state
	 */
	private final SavedState connection;

	/**
	 * Text entries to be displayed in active prompts
	 */
	private final LaneIconLoader stringTable;

	/**
	 * Receives the published views and routes
	 */
	private final ResultSink resultSink;

	/**
	 * Route positioning
	 */
	private RouteGuidance progressListener;

	/**
	 * Current progress index; 0 is init
	 */
	private int loadStage = 0;
	
	/**
	 * The current first view
	 */
	public DataSource currentView;

	/**
	 * The first view before the last change
	 */
	private DataSource previousView;

	/**
	 * Request created from a saved or selected position
	 */
	private volatile CacheEntry pendingRequest;

	/**
	 * The default first view; whole world
	 */
	public final DataSource defaultView;

	/**
	 * The current second view
	 */
	public DataSource secondaryView;

	/**
	 * The second view before the last change
	 */
	private DataSource previousSecondary;

	private int zoomLevel;

	/**
	 * Transition currently being created
	 */
	public Route activeTransition;
	
	/**
	 * Callback alias
	 */
	public final Callback completionCallback;

	/**
	 * Creates a new ViewController, complete with subordinates
	 * @param iContext the global state keeper
	 * @param iDispatch the controller dispatcher
	 * @param iState saved connection state
	 * @param iStrings UI text entries
	 * @param iDisplay result receiver
	 */
	private ViewController (AppContext iContext, CommandDispatcher iDispatch,
	                        SavedState iState, LaneIconLoader iStrings, ResultSink iDisplay) {
		// Create the default view
		context = iContext;
		scheduler = iDispatch;
		connection = iState;
		stringTable = iStrings;
		resultSink = iDisplay;

		// Setup default whole world view
		defaultView = createRequest (Integer.MAX_VALUE, Integer.MAX_VALUE, (short) 0);
		currentView = defaultView;

		// Create completion callback
		completionCallback = new Callback() {
			public final void run () {
				restoreViews();
			}
		};

		// Initial zoom from the context
		zoomLevel = iContext.variant;
	}

	/**
	 * Creates a new ViewController, complete with subordinates
	 * @param iContext the global state keeper
	 * @param iDispatch the controller dispatcher
	 * @param iState saved connection state
	 * @param iStrings UI text entries
	 * @param iDisplay result receiver
	 * @param iRoute route guidance
	 */
	public ViewController (AppContext iContext, CommandDispatcher iDispatch,
	                       SavedState iState, LaneIconLoader iStrings, ResultSink iDisplay, RouteGuidance iRoute) {
		this (iContext, iDispatch, iState, iStrings, iDisplay);
		progressListener = iRoute;
	}

	/**
	 * Sets the first view and updates the state
	 * @param iView first view source
	 */
	public final synchronized void setCurrentView (DataSource iView) {
		// Saving both previous views lets restoreViews undo exactly one change.
		previousView = currentView;
		previousSecondary = secondaryView;
		currentView = iView;

		// Update name list
		publishView (0, iView);

		updateState();
	}

	/**
	 * Sets the secondary view and updates the state.
	 * @param iView second view source
	 */
	public final synchronized void setSecondaryView (DataSource iView) {
		previousView = currentView;
		previousSecondary = secondaryView;
		secondaryView = iView;

		// Update name list
		publishView (1, iView);

		updateState();
	}

	/**
	 * Sets the initial and secondary views.
	 * @param iView1 first view source
	 * @param iView2 second view source
	 */
	public final synchronized void setViews (DataSource iView1, DataSource iView2) {
		previousView = currentView;
		previousSecondary = secondaryView;
		currentView = iView1;
		secondaryView = iView2;

		// Update the name list
		publishView (0, iView1);
		publishView (1, iView2);

		updateState();	
	}

	/**
	 * Publishes a view to the result sink
	 * @param iStatus view slot, 0 or 1
	 * @param iSource the view source to publish
	 */
	private void publishView (int iStatus, DataSource iSource) {
		// Slot 0 is the first view and slot 1 the secondary view. The lane icon is chosen by slot.
		resultSink.publish (new Coordinate (iSource.getIndex(), iSource.getSize()), stringTable.getLaneIcon (iStatus), false, iStatus);
	}

	/**
	 * Adjusts appropriate state; refreshes the view.
	 */
	private synchronized void updateState () {
		// With either view missing, command 3 is dispatched and no transition starts.
		context.mode = 0;

		// Start a transition when both views are set
		if ((currentView == null) || (secondaryView == null))
			scheduler.dispatch (3, false);
		else
			beginTransition ();
	}

	/**
	 * Reloads the current route
	 */
	public final synchronized void reload () {
		progressListener.stop();
		loadNext ();
	}

	/**
	 * Enqueues the transition request.
	 */
	private synchronized void beginTransition () {
		ActionItem item = scheduler.createAction (this, zoomLevel);
		// loadStage: 1 transition queued, 3 start prompt, 4 position prompt, 5 far-apart notice, 7
		// route started, 0 idle.
		loadStage = 1;

		// Enqueue the transition request
		scheduler.enqueue (item);
	}

	/**
	 * Sets the zoom level and continues loading.
	 */
	public final synchronized void setZoom (int iZoom) {
		zoomLevel = iZoom;
		loadNext ();
	}

	/**
	 * Starts the loading procedure.
	 */
	private synchronized void loadNext () {
		// A first view is set, apply the views directly
		if (currentView != defaultView) {
			applyPending();
			return;
		}

		// No record; use the saved position instead
		if (!connection.isIdle ()) {
			loadFromCache ();
			return;
		}

		// Present a prompt before starting
		String header = stringTable.lookupString ((short) 201);
		String text = stringTable.lookupString ((short) 668);
		Callback l = new Callback() {
			public final void run () {
				// Confirming the start prompt dispatches command 35.
				ViewController.getScheduler(ViewController.this).dispatch (35, true);
			}
		};

		// Create the appropriate prompt
		ActionItem item = ObjectFactory.getInstance().create (header, text, l, completionCallback, false);
		loadStage = 3;

		// Enqueue the action prompt
		scheduler.enqueue (item);
	}

	/**
	 * Loads from cache saved position
	 */
	private synchronized void loadFromCache () {
		boolean loadPos = false;

		// Use last visit?
		synchronized (connection) {
			if (connection.isValid ()) {
				loadPos = true;
				pendingRequest = createRequest (connection.rawLat, connection.rawLon, connection.course);
			}
		}

		if (loadPos) {
			applyPending ();
			return;
		}

		// No saved position; ask for one
		String header = stringTable.lookupString ((short) 145);
		String text = stringTable.lookupString ((short) 146);

		// Get default position
		Limits settings = ServiceLocator.getInstance().getSettings();

		PositionTracker callback = new PositionTracker (connection) {
			public final void run () {
				super.run ();
				// The prompt callback sets pendingRequest, which is volatile, before applying it.
				pendingRequest = createRequest (x, y, zone);
				applyPending ();
			}
		};

		// Create the action prompt
		ActionItem item = ObjectFactory.getInstance().create (header, text, settings, callback, completionCallback, false);
		loadStage = 4;

		// Push to event queue
		scheduler.enqueue (item);
	}

	private CacheEntry createRequest (int iX, int iY, short iZoom) {
		String place = stringTable.lookupString ((short) 677);
		return new CacheEntry (place, place, iX, iY, iZoom);
	}

	/**
	 * Starts a route between the first (or pending) view and the secondary view.
	 */
	private synchronized void applyPending () {
		context.mode = 0;

		// Use the pending request in place of the default view
		DataSource source1 = (currentView == defaultView) ? pendingRequest : currentView;

		// Compare target views
		if ((source1 != null) && (secondaryView != null)) {
			if (Route.isFarApart (source1, secondaryView)) {
				// If views are far apart, let the user know
				String header = stringTable.lookupString ((short) 12);
				String text = stringTable.lookupString ((short) 13);

				ActionItem item = ObjectFactory.getInstance().create (header, text, completionCallback, false);
				loadStage = 5;

				// Push to event queue
				scheduler.enqueue (item);
			}
			else {
				// canSkip always returns false, so the route is always created here.
				boolean ignore = canSkip();

				// Should the transition be ignored?
				if (ignore)
					return;

				activeTransition = new Route (source1, secondaryView, zoomLevel);

				// Stop progress events
				if (progressListener != null)
					progressListener.stop();
				loadStage = 7;

				// Start the route
				context.state = 3;
				scheduler.dispatch (13, true);
			}
		}
		else {
			loadStage = 0;
		}
	}

	/**
	 * Always false
	 */
	private boolean canSkip () {
		return false;
	}

	/**
	 * Called by a completed route transition to set it to the current one
	 */
	public final synchronized void finishTransition (Route iRoute, boolean connected) {
		// Only the transition currently in flight is accepted, so late completions of older routes
		// are ignored.
		if ((activeTransition == null) || (activeTransition != iRoute))
			return;

		context.session = iRoute;
		activeTransition = null;

		// Make sure the current progress matches the zoom level
		progressListener.setRoute (iRoute);
		// The route's mode becomes the zoom in both this controller and the context.
		context.variant = zoomLevel = iRoute.mode;
		resultSink.publish (iRoute);

		context.resetTimeout();
		loadStage = 0;

		// Dispatch the follow-up command unless the flag is set
		if (!connected)
			scheduler.dispatch (context.columns, true);
	}

	/**
	 * Restores the views from before the last change
	 */
	public final synchronized void restoreViews () {
		// Restore the old views
		currentView = previousView;
		secondaryView = previousSecondary;

		// What stage is the task at
		switch (loadStage) {
			// Only a cancelled start prompt (stage 3) re-dispatches command 3.
			case 3:
				scheduler.dispatch (3, false);
				break;
			default:
				break;
		}

		loadStage = 0;
	}

	public final synchronized void resetViews () {
		// Reset all views to their default state
		currentView = defaultView;
		secondaryView = null;
		previousSecondary = null;

		context.closeSession();
		loadStage = 0;
	}

	/**
	 * Used internally and by the map application
	 */
	public final synchronized Route createTransition (int iX, int iY, short iZoom, Route iSource) {
		// Reply with a new route transition
		CacheEntry item = createRequest (iX, iY, iZoom);
		DataSource info = iSource.end;
		// Uses context.variant, which finishTransition keeps equal to zoomLevel.
		activeTransition = new Route (item, info, context.variant);
		return activeTransition;
	}

	public static CommandDispatcher getScheduler(ViewController controller){
		return controller.scheduler;
	}

	public static CacheEntry setPendingRequest(ViewController controller, CacheEntry pendingRequest) {
		controller.pendingRequest = pendingRequest;
		return pendingRequest;
	}

	public static CacheEntry createRequestFor(ViewController controller, int iX, int iY, short iZoom) {
		return controller.createRequest(iX, iY, iZoom);
	}
	public static void applyPendingFor(ViewController controller) {
		controller.applyPending();
	}
}
