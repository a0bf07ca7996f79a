/*
 * Keeps a status StringItem updated from continuous location updates. init subscribes a listener
 * on the shared provider with a one-second interval. run loops on its own thread, taking each
 * location from the listener, and quit stops the loop and removes the listener. A
 * SecurityException while subscribing exits the application.
 */
package com.sonyericsson.example;

import javax.microedition.lcdui.StringItem;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

public class PositioningRunner implements Runnable {

    /**
     * volatile because quit runs on the UI thread while run loops on another; the flag is checked
     * only after waitForLocation returns.
     */
    private volatile boolean running = true;

    private final PositioningListener plistener;

    private LocationProvider lp;

    private long subscrStart = 0;
    private long timeToFirstFix = 0;

    private StringItem s1;

    private final GPSTestApp app;

    public PositioningRunner(GPSTestApp midlet, StringItem s1) {
        this.s1 = s1;
        plistener = new PositioningListener();
        lp = LocationProviderAdapter.getLocationProvider();
        app = midlet;
    }

    public void showStatusMessage(String s) {
        s1.setText(s);
    }

    public void init() {
        s1.setText("Acquiring GPS fix");

        subscrStart = System.currentTimeMillis();
        try {
            lp.setLocationListener(plistener, 1, -1, -1);
        } catch (SecurityException s) {
            //Exit
            app.exitMIDlet();
        }
        running = true;
    }

    public void quit() {
        running = false;
        lp.setLocationListener(null, -1, -1, -1);
    }

    public void run() {
        boolean firstFixTimeSaved = false;

        while (running) {
            StringBuffer sb = new StringBuffer("");

            Location l = plistener.waitForLocation();

            if (l.isValid()) {
                // Measured once from init's subscription time; a first valid fix 4200 ms after
                // init shows 4200ms on every later update too.
                if (!firstFixTimeSaved) {
                    timeToFirstFix = System.currentTimeMillis() - subscrStart;
                    firstFixTimeSaved = true;
                }
                sb.append("Time to first fix: " + timeToFirstFix + "ms\n");
                sb.append("Location method: " +
                        Utils.getLocationMethodString(l));
                sb.append("\n" + Utils.locationToString(l));
            } else {
                sb = new StringBuffer("Acquiring GPS fix");
            }
            s1.setText(new String(sb));
        }
    }

}
