package unnamed;

/** A form's state given to the program on the worker's thread, after the form is left (CommandScreen). */
public final class DeferredCall implements Runnable {

    private final AppContext engine;
    private final int state;

    public DeferredCall(AppContext engine, int state) {
        this.engine = engine;
        this.state = state;
    }

    public final void run() {
        engine.state = state;
    }
}
