/*
 * Turns JSR-179 Location callbacks into GpsSession updates for one GpsLink. onLocation marks a
 * missing or invalid fix with state 10 and mode 3. A valid fix sets state 2 and a mode derived
 * from its accuracy, then sends the encoded position, speed and heading to session.onFix.
 * Subclasses supply start2 and stop, and feed onLocation and onEvent from their own delivery path.
 * Heading may fall back to the bearing from the previous fix, so the order of calls matters.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public abstract class LocationHandler
implements Runnable {
    public GpsSession session;
    public GpsLink link;
    /**
     * Coordinates of the previous valid fix; headingOf measures the bearing from them when the
     * course is not finite.
     */
    private QualifiedCoordinates lastCoords;

    static {
        String[] modeNames = new String[]{"MTE_SATELLITE", "MTE_TIMEDIFFERENCE", "MTE_TIMEOFARRIVAL", "MTE_CELLID", "MTE_SHORTRANGE", "MTE_ANGLEOFARRIVAL", null, null, null, null, null, null, null, null, null, null, "MTY_TERMINALBASED", "MTY_NETWORKBASED", "MTA_ASSISTED", "MTA_UNASSISTED", null, null, null, null, null, null, null, null, null, null, null, null};
    }

    public LocationHandler(GpsSession session, GpsLink link) {
        this.session = session;
        this.link = link;
    }

    public abstract void start2(LocationProvider provider);

    public abstract void stop(LocationProvider provider);

    public final void onLocation(Location location, int status) {
        // Returns before headingOf runs, so an invalid fix leaves lastCoords on the last valid
        // position.
        if (location == null || !location.isValid()) {
            this.session.updateState(this.link, 10);
            this.session.setMode(this.link, (byte)3);
            return;
        }
        this.session.updateState(this.link, 2);
        QualifiedCoordinates qualifiedCoordinates = location.getQualifiedCoordinates();
        float horizontalAccuracy = qualifiedCoordinates.getHorizontalAccuracy();
        // A non-finite accuracy gives mode 2; a finite one is bucketed by accuracyCode, e.g. 20 m
        // gives 2.
        if (LocationHandler.isValid(horizontalAccuracy)) {
            byte accuracy = LocationHandler.accuracyCode(horizontalAccuracy);
            this.session.setMode(this.link, accuracy);
        } else {
            this.session.setMode(this.link, (byte)2);
        }
        int lat = UnitConverter.encodeLatitude(qualifiedCoordinates.getLatitude());
        int lon = UnitConverter.encodeLatitude(qualifiedCoordinates.getLongitude());
        short speed = this.speedOf(location.getSpeed());
        short heading = this.headingOf(location.getCourse(), qualifiedCoordinates);
        this.session.onFix(this.link, lat, lon, speed, heading);
        // Only a finite altitude is stored; the short cast drops the fraction, e.g. 123.7 becomes
        // 123.
        if (LocationHandler.isValid(qualifiedCoordinates.getAltitude())) {
            this.session.minSignal = (short)qualifiedCoordinates.getAltitude();
        }
    }

    /**
     * Returns 0 for a NaN, infinite, zero or negative speed; otherwise converts m/s through
     * mpsToKnots and truncates the result to a short.
     */
    private short speedOf(float f) {
        short s = 0;
        if (LocationHandler.isValid(f) && f > 0.0f) {
            s = (short)UnitConverter.mpsToKnots(f);
        }
        return s;
    }

    /**
     * Uses the course truncated to a short when it is finite; otherwise uses the azimuth from
     * lastCoords, or 0 on the first fix. lastCoords is replaced on every call.
     */
    private short headingOf(float f, QualifiedCoordinates qualifiedCoordinates) {
        short s = 0;
        if (LocationHandler.isValid(f)) {
            s = (short)f;
        } else if (this.lastCoords != null) {
            s = (short)this.lastCoords.azimuthTo(qualifiedCoordinates);
        }
        this.lastCoords = qualifiedCoordinates;
        return s;
    }

    /**
     * Codes 1, 2 and 3 are LocationProvider.AVAILABLE, TEMPORARILY_UNAVAILABLE and OUT_OF_SERVICE;
     * they map to session states 2, 1 and 5, and other codes are ignored.
     */
    public final void onEvent(int event) {
        switch (event) {
            case 1: {
                this.session.updateState(this.link, 2);
                break;
            }
            case 2: {
                this.session.updateState(this.link, 1);
                break;
            }
            case 3: {
                this.session.updateState(this.link, 5);
            }
        }
    }

    /**
     * Rejects only infinities and NaN; zero and negative values count as valid.
     */
    private static boolean isValid(float f) {
        if (Float.isInfinite(f)) {
            return false;
        }
        if (Float.isNaN(f)) {
            return false;
        }
        return true;
    }

    /**
     * Buckets: (0,15] gives 1, (15,35] gives 2, above 35 gives 3, and zero or negative gives 4.
     */
    private static byte accuracyCode(float f) {
        if (f > 0.0f && f <= 15.0f) {
            return 1;
        }
        if (f > 15.0f && f <= 35.0f) {
            return 2;
        }
        if (f > 35.0f) {
            return 3;
        }
        return 4;
    }
}
