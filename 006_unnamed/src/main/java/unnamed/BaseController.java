/*
 * Base for screens that react to keys and menu actions by setting shared game fields (timeout,
 * mode, state) and asking the navigator to dispatch numbered targets. onKeyAction dispatches only
 * while game.session exists. Otherwise it shows a two-string dialog wired to a do-nothing
 * callback. handleAction and handleBack first set game.mode to 1 or 2, then share one switch that
 * maps action codes to dispatch targets. updateStatus fills the title and body from the host's
 * views, and subclasses supply setTitle, setBody and getListener.
 */
package unnamed;

public abstract class BaseController extends GameScreen {
    private Callback callback;

    public BaseController() {}

    public final void onKeyAction(final int n) {
        final Route worker = game.session;
        if (worker != null) {
            // Key 2 also sets game.timeout before dispatching: 2 in legacy mode, 6 otherwise.
            // Other keys dispatch with the timeout unchanged.
            if (n == 2) {
                if (ConfigFlags.isLegacyMode()) {
                    game.timeout = 2;
                }
                else {
                    game.timeout = 6;
                }
            }
            navigator.dispatch(n, true);
        }
        else {
            final String error = strings.lookupString((short)852);
            final String ok = strings.lookupString((short)67);
            this.showDialog(ObjectFactory.getInstance().create(error, ok, getCallback(), false));
        }
    }
    
    public void refresh() {
        host.reload();
        // Runs after host.reload(), so the title and body show the views that the reload leaves in
        // place.
        this.updateStatus();
    }
    
    public final void updateStatus() {
        final String s = strings.lookupString((short)61);
        // Each missing view falls back to the same lookup string, so both lines can show string 61
        // at once.
        final DataSource primarySource = host.currentView;
        if (primarySource != null) {
            this.setTitle(primarySource.getTitle());
        }
        else {
            this.setTitle(s);
        }
        final DataSource secondarySource = host.secondaryView;
        if (secondarySource != null) {
            this.setBody(secondarySource.getTitle());
        }
        else {
            this.setBody(s);
        }
    }

    public abstract void setTitle(final String title);
    
    public abstract void setBody(final String body);
    
    public final void finish() {
        game.state = 3;
    }
    
    public final void resetProgress(final int n) {
        this.progress = 0;
    }
    
    public void onCancel() {
        game.mode = 0;
        super.onCancel();
    }
    
    /**
     * The same condition onKeyAction uses to choose between dispatching and showing the error
     * dialog.
     */
    public static boolean isActive() {
        return game.session != null;
    }
    
    public final void showDialog() {
        final String confirm = strings.lookupString((short)219);
        final String message = strings.lookupString((short)739);
        this.showDialog(ObjectFactory.getInstance().create(confirm, message, getListener(), BaseAction.EMPTY, BaseAction.EMPTY, false));
    }
    
    public abstract Callback getListener();
    
    /**
     * Created on the first call and reused after that, so every error dialog from onKeyAction
     * shares one no-op callback.
     */
    public final Callback getCallback() {
    	if(callback == null){
    		callback = new Callback() {
    			public final void run() {
    				
    			}
    		};
    	}
        return callback;
    }
    
    public final void handleAction(final int n) {
        // Action 0 only switches the host back to its default view. It leaves game.mode untouched
        // and does not dispatch.
        if (n == 0) {
            host.setCurrentView(host.defaultView);
            return;
        }
        game.mode = 1;
        dispatchAction(n);
    }
    
    public final void handleBack(final int n) {
        game.mode = 2;
        dispatchAction(n);
    }
    
    /**
     * Code 1 dispatches target 8 and code 2 dispatches target 30. Code 3 sets game.timeout to 5
     * and then dispatches target 2. Any other code does nothing, even though the caller has
     * already changed game.mode.
     */
    private static void dispatchAction(final int n) {
        switch (n) {
            case 1: {
                navigator.dispatch(8, true);
                return;
            }
            case 2: {
                navigator.dispatch(30, true);
                return;
            }
            case 3: {
                game.timeout = 5;
                navigator.dispatch(2, true);
                break;
            }
            default:
                break;
        }
    }
}
