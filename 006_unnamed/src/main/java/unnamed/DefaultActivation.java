package unnamed;

/**
 * The activation step of builds without the services' pages: while the navigator has no user
 * id, the main menu is shown once, with nothing in front of it, before the activation goes on.
 */
public final class DefaultActivation implements ActivationCheck {

    private final AppContext engine;
    private final CommandDispatcher dispatcher;
    private final Preferences store;
    private boolean done;

    public DefaultActivation(AppContext engine, CommandDispatcher dispatcher, Preferences store) {
        this.engine = engine;
        this.dispatcher = dispatcher;
        this.store = store;
    }

    public final boolean isOpen() {
        return !done && store.isLocatorEmpty();
    }

    public final boolean isClosed() {
        done = true;
        engine.ready = true;
        dispatcher.selectScreen(0);
        return true;
    }
}
