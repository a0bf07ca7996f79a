/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * The GPS is a device: the one provider reads NMEA sentences from the file named by
 * the system property "location.nmea". With the property unset there is no provider,
 * as on a phone without a GPS accessory.
 */
package javax.microedition.location;

public abstract class LocationProvider {

    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    protected LocationProvider() {
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String file = System.getProperty("location.nmea");
        if (file == null || file.length() == 0) {
            return null;
        }
        return new NmeaLocationProvider(file);
    }

    public abstract int getState();

    public abstract Location getLocation(int timeout) throws LocationException, InterruptedException;

    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);
}
