/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * A Location is one fix read from the NMEA file of the stand-in provider.
 */
package javax.microedition.location;

public class Location {

    public static final int MTE_SATELLITE = 0x00000001;
    public static final int MTE_CELLID = 0x00000008;
    public static final int MTY_TERMINALBASED = 0x00010000;
    public static final int MTY_NETWORKBASED = 0x00020000;
    public static final int MTA_ASSISTED = 0x00040000;
    public static final int MTA_UNASSISTED = 0x00080000;

    static final String NMEA_MIME = "application/X-jsr179-location-nmea";

    private final boolean valid;
    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final long timestamp;
    private final int method;
    private final String nmea;

    Location(boolean valid, QualifiedCoordinates coordinates, float speed, float course,
            long timestamp, int method, String nmea) {
        this.valid = valid;
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
        this.timestamp = timestamp;
        this.method = method;
        this.nmea = nmea;
    }

    public boolean isValid() {
        return valid;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLocationMethod() {
        return method;
    }

    public String getExtraInfo(String mimeType) {
        return NMEA_MIME.equals(mimeType) ? nmea : null;
    }
}
