package unnamed;

/**
 * Picks one numbered step per call and runs it. Steps 2 to 5 call advance() again when they
 * finish, so one call can run several steps. A pass ends at idle (0), at restart (1), at failure
 * (6), or at a step 2 or 3 that has not completed.
 */
public abstract class ActivationStateMachine {

    /* Step chosen by chooseState() and run by runState() */
    private int state;

    /* Set once the first-run step has been done; cleared by resume() */
    private boolean paused;

    /* When set, the next step clears it and reports status 1 */
    private boolean restartPending;

    private final ActivationCheck activation;

    /**
     * The activation check is required because chooseState() queries it on every pass that is
     * neither blocked nor ready.
     */
    public ActivationStateMachine(ActivationCheck activation) {
        if (activation == null) {
            throw new IllegalArgumentException("No ActivationType specified");
        }
        this.activation = activation;
    }

    /**
     * Chooses the next step and runs it
     */
    public final void advance() {
        // runState() only reads the step stored here, so these two calls must stay in this order.
        chooseState();
        runState();
    }

    /**
     * Allows the first-run step to run again
     */
    public final void resume() {
        paused = false;
    }

    /**
     * The checks run in priority order and the first match wins. Blocked comes first, then ready,
     * restart, expiry, the open activation step, the first run and readiness to activate.
     */
    private void chooseState() {
        if (!isBlocked()) {

            /* Nothing to do */
            if (isReady()) {
                state = 0;
                return;
            }

            /* Restart requested */
            if (restartPending) {
                state = 1;
                return;
            }

            /* Out of date: fetch new activation data */
            if (isExpired()) {
                state = 2;
                return;
            }

            /* Activation step still open: run it */
            if (activation.isOpen()) {
                state = 3;
                return;
            }

            /* First run not done yet */
            if (!paused) {
                state = 4;
                return;
            }

            if (isReadyToActivate()) {
                state = 5;
                return;
            }
        }

        /* Blocked, or nothing else applies */
        state = 6;
    }

    /**
     * Determines if we're in a non-functional state
     * 
     * @return true if we can't move forward from the current state, else false
     */
    public abstract boolean isBlocked();

    /**
     * Determines if current resources are available and up-to-date
     * 
     * @return true if the activation does not need to be performed
     */
    public abstract boolean isReady();

    /**
     * Determines if current resources are out-of-date
     * 
     * @return true if a new activation is required
     */
    public abstract boolean isExpired();

    private void runState() {
        switch (state) {
        /* Ready: idle */
            case 0: {
                onIdle();
                return;
            }
        /* Restart requested */
            case 1: {
                // Cleared before reporting so that the next pass does not choose this step again.
                restartPending = false;
                setState(1);
                return;
            }
        /* Fetch new activation data */
            case 2: {
                // On failure tryActivate() has already reported a status, so the pass ends here
                // without onFailed().
                if (tryActivate()) {
                    advance();
                    return;
                }
                break;
            }
        /* Run the open activation step */
            case 3: {
                // While the step stays open the pass ends here, and a later advance() call tries
                // it again.
                if (activation.isClosed()) {
                    advance();
                    return;
                }
                break;
            }
            /* This is our first run */
            case 4: {
                onFirstRun();
                 // Set after onFirstRun() so that the next choice skips step 4 until resume() is
                 // called.
                 paused = true;
                 advance();
                 return;
            }
            case 5: {
                 onActive();
                 advance();
                 return;
            }
            case 6: {
                 onFailed();
            }
        }
    }

    /**
     * If our state is "good", just idle
     */
    public abstract void onIdle();

    /**
     * The first execution of the ActivationStateMachine
     */
    public abstract void onFirstRun();

    /**
     * Called when isReadyToActivate() holds after the first run
     */
    public abstract void onActive();

    /**
     * Called when blocked or when no other step applies
     */
    public abstract void onFailed();

    /**
     * Checked after the first run when no other step applies
     * 
     * @return true if onActive() should be called
     */
    public abstract boolean isReadyToActivate();

    /**
     * Reports status 0 for a DataException, 2 for missing hardware keys with code 1, and 1 for any
     * other key code, then returns false. On success the attributes and the profile list are
     * bundled and handed to onActivated().
     */
    private boolean tryActivate() {
        AbstractRequest carrierCallback = createService();
        ItemCollection activationData;
        try {
            activationData = carrierCallback.execute();
        } catch (DataException _e) {
            setState(0);
            return false;
        } catch (NoHardwareKeysException nhke) {
            int nextState;
            switch (nhke.keyCode) {
            case 1: {
                nextState = 2;
                break;
            }
            default: {
                nextState = 1;
                break;
            }
            }
            setState(nextState);
            return false;
        }
        String token = getAttribute("WF-Activation");
        String tokenId = getAttribute("WF-Uin");
        String appId = getAttribute("CarrierDeviceId");
        String verified = getAttribute("MIDlet-For-Java-Verified");
        // Only the exact value "1" counts; a missing attribute gives false.
        boolean midletVerified = (verified != null) && verified.equals("1");

        ListBuilder profileStore;
        ObjectList profiles = (profileStore = getProfileStore()).build();

        onActivated(new ActivationData(activationData, profiles, token, tokenId, appId, midletVerified));
        return true;
    }

    /**
     * Called to create the service that fetches new activation data
     * 
     * @return the service to fetch from
     */
    public abstract AbstractRequest createService();

    /**
     * Retrieves the profile store currently in use
     * 
     * @return the profile store
     */
    public abstract ListBuilder getProfileStore();

    /**
     * Called as soon as we have new data
     * 
     * @param response
     */
    public abstract void onActivated(ActivationData response);

    /**
     * Gets an attribute value for the given key
     * 
     * @param key the name of the attribute
     * 
     * @return the value for the attribute
     */
    public abstract String getAttribute(String key);

    /**
     * Called with a status code
     * 
     * @param state the status code
     */
    public abstract void setState(int state);
}
