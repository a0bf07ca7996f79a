/*
 * Moves location callbacks from the provider's thread to a worker thread. Listener callbacks store
 * the newest Location and provider state under this object's monitor, then call notifyAll. The
 * worker thread started by start2 loops in run and waits in takeLocation for a new fix, a state
 * change or stop. Only the newest untaken fix is kept, and a later callback overwrites it. stop
 * detaches the listener and clears running, which wakes the worker so its loop ends.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class LocationPoller
extends LocationHandler
implements LocationListener {
    public boolean running;
    private Location lastLocation;
    /**
     * Both states start at Integer.MIN_VALUE, so no event is reported until the provider supplies
     * a state. The worker writes reportedState outside the lock and reads it in the wait
     * condition.
     */
    private int lastState = Integer.MIN_VALUE;
    private volatile int reportedState = Integer.MIN_VALUE;

    public LocationPoller(GpsSession gpsSession, GpsLink gpsLink) {
        super(gpsSession, gpsLink);
    }

    public final void locationUpdated(LocationProvider locationProvider, Location location) {
        this.storeLocation(location, locationProvider);
    }

    public final void providerStateChanged(LocationProvider locationProvider, int newState) {
        this.storeState(newState);
    }

    private synchronized void storeLocation(Location location, LocationProvider locationProvider) {
        this.lastLocation = location;
        // Also samples the provider's state, so a state change arriving with a fix is seen even
        // without providerStateChanged.
        if (locationProvider != null) {
            this.lastState = locationProvider.getState();
        }
        this.notifyAll();
    }

    private synchronized void storeState(int state) {
        this.lastState = state;
        this.notifyAll();
    }

    private synchronized Location takeLocation() {
        // Waits until a fix is pending, the state differs from the last one reported, or running
        // is false. An interrupt is swallowed, and the condition is checked again.
        while (this.lastLocation == null && this.lastState == this.reportedState && this.running) {
            try {
                this.wait();
                continue;
            }
            catch (InterruptedException e) {
            }
        }
        Location location = this.lastLocation;
        // Clearing the slot ensures the same fix is handled only once.
        this.lastLocation = null;
        return location;
    }

    public final void start2(LocationProvider locationProvider) {
        // A 1-second interval, with timeout and maxAge at -1 to take the provider defaults.
        locationProvider.setLocationListener(this, 1, -1, -1);
        // running must be true before the thread starts, because run exits at once otherwise.
        this.running = true;
        this.startThread();
    }

    private void startThread() {
        new Thread(this).start();
    }

    public final void stop(LocationProvider locationProvider) {
        // The listener is detached first, then the pending fix and running are cleared under the
        // lock, so the waiting worker wakes and stops.
        locationProvider.setLocationListener(null, -1, -1, -1);
        synchronized (this) {
            this.lastLocation = null;
            this.running = false;
            this.notifyAll();
        }
    }

    public final void run() {
        while (this.running) {
            this.pollOnce();
        }
    }

    private void pollOnce() {
        Location location = this.takeLocation();
        if (location != null) {
            this.onLocation(location, this.lastState);
        }
        // While the session is in state 10, the state change stays unreported and is checked again
        // on later passes.
        if (this.lastState != this.reportedState && this.session.getState() != 10) {
            this.onEvent(this.lastState);
            this.reportedState = this.lastState;
        }
    }
}
