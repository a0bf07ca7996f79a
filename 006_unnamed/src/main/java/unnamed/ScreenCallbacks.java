package unnamed;

import wmmg.MIDletBoot;

/**
 * The activation of this phone with the navigation server, run once the program is up
 * (Installer: advance()). The navigator is activated when it holds a user id (RMS userdata,
 * Preferences.isLocatorEmpty); then it only starts its sync with the server. Else it reads the
 * phone's hardware keys and platform properties (the activation data) and asks the server for
 * a user id (activate_request, ServerClient.fetchWithRetry). A server that refuses the phone
 * (a licence status, request type 4) blocks the navigator: the refusal is shown with its code,
 * and every request that needs the user id stays refused. A failed connection is offered again.
 */
public final class ScreenCallbacks extends ActivationStateMachine {

    private final MIDletBoot boot;
    private final AppContext engine;
    private final CommandDispatcher dispatcher;

    /** The code of the last registration (ServerClient's combined code; 0 none). */
    private int status;
    private boolean offered;

    public ScreenCallbacks(ActivationCheck coordinator, MIDletBoot boot, AppContext engine, CommandDispatcher dispatcher) {
        super(coordinator);
        this.boot = boot;
        this.engine = engine;
        this.dispatcher = dispatcher;
    }

    public final boolean isBlocked() {
        return status >> 16 == 4;
    }

    public final boolean isReady() {
        return !Preferences.getInstance().isLocatorEmpty();
    }

    public final boolean isExpired() {
        return engine.serviceInfo == null;
    }

    public final AbstractRequest createService() {
        return new DeviceIdReader(null);
    }

    public final ListBuilder getProfileStore() {
        return new NetworkInfoProbe();
    }

    public final String getAttribute(String key) {
        return boot.getProperty(key);
    }

    public final void onActivated(ActivationData data) {
        engine.setServiceDescriptor(data);
    }

    /** Activated: the program's start-up exchanges with the server. */
    public final void onIdle() {
        engine.writeHeader(false);
    }

    /** The first attempt of this run: asks the server for a user id. */
    public final void onFirstRun() {
        register();
    }

    public final boolean isReadyToActivate() {
        return status != 0 && !offered;
    }

    /** The registration failed on the way: the user may try again. */
    public final void onActive() {
        offered = true;
        LaneIconLoader strings = engine.device;
        Callback retry = new Callback() {
            public final void run() {
                new Thread() {
                    public final void run() {
                        offered = false;
                        resume();
                        advance();
                    }
                }.start();
            }
        };
        dispatcher.show(ObjectFactory.getInstance().create(strings.lookupString((short) 296),
                strings.lookupString((short) 297) + ServerClient.formatErrorCode(status), retry, BaseAction.EMPTY, false));
    }

    /** Refused: the server's answer, with its code. */
    public final void onFailed() {
        if (isBlocked()) {
            showError(843, status);
        }
    }

    /** The activation data could not be read: 0 the keys may not be used, 1 and 2 none found. */
    public final void setState(int state) {
        showError(844, state);
    }

    private void register() {
        try {
            status = engine.resources.fetchWithRetry(engine.serviceCode, true);
        } catch (Exception e) {
            status = ServerClient.combine(0x10000, 0);
        }
        if (status == 0 && !isReady()) {
            status = ServerClient.combine(0x40000, 0);
        }
    }

    private void showError(int text, int code) {
        LaneIconLoader strings = engine.device;
        dispatcher.show(ObjectFactory.getInstance().create(strings.lookupString((short) 842),
                strings.lookupString((short) text) + ServerClient.formatErrorCode(code), BaseAction.EMPTY, false));
    }
}
