package com.sonyericsson.example;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

/**
 * Hands the locations the provider reports to a thread waiting for them.
 */
public class PositioningListener implements LocationListener {

    private Location location;

    /**
     * Blocks until the provider hands over its next location, and returns it.
     */
    public synchronized Location waitForLocation() {
        location = null;
        while (location == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                // keep waiting for the provider
            }
        }
        return location;
    }

    public synchronized void locationUpdated(LocationProvider provider, Location location) {
        this.location = location;
        notifyAll();
    }

    public void providerStateChanged(LocationProvider provider, int newState) {
    }
}
