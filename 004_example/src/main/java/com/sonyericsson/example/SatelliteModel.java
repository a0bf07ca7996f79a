/*
 * Feeds the satellite canvas. init subscribes a listener on the shared provider with a one-second
 * interval. start runs a thread that takes each location and reads its NMEA extra info, then
 * passes the parsed satellites and the location to the canvas and repaints it. init must come
 * before start, since the thread waits on the listener that init creates.
 */
package com.sonyericsson.example;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

public class SatelliteModel {
    private PositioningListener posListener;
    private LocationProvider lp;

    private final SatelliteCanvas canvas;
    /**
     * Set from the UI thread by quit; the loop sees it only after its current wait returns.
     */
    private volatile boolean quit = false;

    private final GPSTestApp app;

    SatelliteModel(GPSTestApp midlet) {
        canvas = new SatelliteCanvas(midlet, this);
        app = midlet;
    }

    void quit() {
        quit = true;
    }

    Canvas getView() {
        return canvas;
    }

    void start() {
        new Thread(new Runnable() {
            public void run() {
                handleLocationUpdates();
            }
        }).start();
    }

    private void drawSatellites(String nmea, Location l) {

        final Vector satellites = NMEAUtil.parseNmea(nmea);

        canvas.setSateliteState(satellites);
        canvas.setLocation(l);
        canvas.repaint();
    }

    public void init() {

        posListener = new PositioningListener();
        lp = LocationProviderAdapter.getLocationProvider();

        try {
            lp.setLocationListener(posListener, 1, -1, -1);
        } catch (SecurityException s) {
            //Exit
            app.exitMIDlet();
        }
    }

    private void handleLocationUpdates() {
        try {
            while (!quit) {
                Location l = posListener.waitForLocation();
                
                String nmea = l.getExtraInfo("application/X-jsr179-location-nmea");

                if (nmea != null && nmea.length() > 0) {
                    drawSatellites(nmea, l);
                }
            }
        } catch (SecurityException s) {
            System.out.println("Catch ex: " + s);
            app.exitMIDlet();
        } finally {
            // Runs however the loop ends, removing the listener so the provider stops delivering
            // updates.
            if(lp != null) {
                lp.setLocationListener(null, -1, -1, -1);
            }
        }
    }
}
