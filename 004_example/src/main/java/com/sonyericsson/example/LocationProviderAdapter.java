/*
 * Caches one default provider, obtained with null criteria, for the whole application; a
 * LocationException leaves it null, so the next call tries again. A provider counts as available
 * unless it is OUT_OF_SERVICE, so TEMPORARILY_UNAVAILABLE still passes.
 */
package com.sonyericsson.example;

import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

/**
 * Lazily obtains and shares the default location provider.
 */
public class LocationProviderAdapter {

    private static LocationProvider lp = null;

    /**
     * Synchronized so threads racing on first use end up sharing one instance.
     */
    public static synchronized LocationProvider getLocationProvider() {
        if (lp == null) {
            try {
                lp = LocationProvider.getInstance(null);

                System.out.println("Location provider is : " + lp);
            } catch (LocationException l) {
                l.printStackTrace();
            }
        }

        return lp;
    }

    public static synchronized boolean locationProvidersAvailable() {

        LocationProvider locProvider = getLocationProvider();

        if(locProvider == null) {
            return false;
        }

        if(locProvider.getState() == LocationProvider.OUT_OF_SERVICE) {
            return false;
        }

        return true;
    }

}
