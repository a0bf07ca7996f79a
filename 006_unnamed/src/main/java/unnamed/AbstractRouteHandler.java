/*
 * Drives a dialog flow from the state of the shared GpsSession and reports the user's outcome
 * through the abstract hooks onSuccess, onFailure and onCancel. requestRoute takes one of three
 * paths: an idle session gets a two-button dialog, a session that can connect and is recent gets
 * no dialog, and any other state registers this handler as a session listener and shows a pending
 * dialog kept in pendingOp. onUpdate finishes that pending dialog once GpsSession.isConnectable
 * accepts the event and status. The complete and failure callbacks remove the listener before
 * calling their hook.
 */
package unnamed;

public abstract class AbstractRouteHandler implements UpdateListener {
    private GpsSession state;
    private AppContext app;
    private LaneIconLoader strings;
    private CommandDispatcher controller;
    private ActionItem pendingOp;
    private Callback completeCallback = new Callback() {
        private final AbstractRouteHandler outer;

        {
            this.outer = AbstractRouteHandler.this;
        }

        public final void run() {
            releaseRequest(this.outer);
            this.outer.onSuccess();
        }
    };
    private Callback failureCallback = new Callback() {
        private final AbstractRouteHandler outer;

        {
            this.outer = AbstractRouteHandler.this;
        }

        public final void run() {
            releaseRequest(this.outer);
            this.outer.onFailure();
        }
    };
    /**
     * Calls onFailure without removing the listener. It is passed only in the idle branch of
     * requestRoute, where addListener is not called.
     */
    private Callback cancelCallback = new Callback() {
        private final AbstractRouteHandler outer;

        {
            this.outer = AbstractRouteHandler.this;
        }

        public final void run() {
            this.outer.onFailure();
        }
    };

    public AbstractRouteHandler(AppContext app, CommandDispatcher controller) {
        this.app = app;
        this.state = this.app.network;
        this.strings = this.app.device;
        this.controller = controller;
    }

    /**
     * Only the event and status arguments are read; a match finishes the dialog and drops the
     * reference so a later match does not finish it again.
     */
    public final void onUpdate(int x, int y, float value, short type, short status, byte event) {
        if (GpsSession.isConnectable(event, status)) {
            this.pendingOp.finish();
            this.pendingOp = null;
        }

    }

    /**
     * Returns false only when the session can already connect and is recent; both other branches
     * show a dialog and return true.
     */
    public final boolean requestRoute(short idleTitleId, short idleTextId, short promptTitleId, short promptTextId) {
        if (this.state.isIdle()) {
            String title = this.strings.lookupString(idleTitleId);
            String text = this.strings.lookupString(idleTextId);
            Callback confirmCallback = new Callback() {
                private final AbstractRouteHandler outer;

                {
                    this.outer = AbstractRouteHandler.this;
                }

                public final void run() {
                    this.outer.onCancel();
                    getController(this.outer).dispatch(35, true);
                }
            };
            this.controller.show(ObjectFactory.getInstance().create(title, text, confirmCallback, this.cancelCallback, false));
            return true;
        } else if (this.state.canConnect() && this.state.isRecent()) {
            return false;
        } else {
            String title = this.strings.lookupString(promptTitleId);
            String text = this.strings.lookupString(promptTextId);
            // Registers before the dialog is shown so that session updates arriving while it is
            // open reach onUpdate.
            this.state.addListener(this);
            this.pendingOp = ObjectFactory.getInstance().create(title, text, ServiceLocator.getInstance().getSettings(), this.completeCallback, this.failureCallback, false);
            this.controller.show(this.pendingOp);
            return true;
        }
    }

    private void unregister() {
        this.state.removeListener(this);
    }

    public abstract void onSuccess();

    public abstract void onFailure();

    public abstract void onCancel();

    /**
     * Static accessors let the anonymous callbacks reach the private controller and unregister
     * method through their captured outer reference.
     */
    public static CommandDispatcher getController(AbstractRouteHandler handler) {
        return handler.controller;
    }

    public static void releaseRequest(AbstractRouteHandler handler) {
        handler.unregister();
    }
}
