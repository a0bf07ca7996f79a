/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * Distances and azimuths are computed on a sphere of the earth's mean radius.
 */
package javax.microedition.location;

public class Coordinates {

    private static final double EARTH_RADIUS = 6371009.0;

    private final double latitude;
    private final double longitude;
    private final float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude >= 180) {
            throw new IllegalArgumentException("coordinates out of range");
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    /** The great-circle distance to to, in metres. */
    public float distance(Coordinates to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The initial bearing towards to, in degrees clockwise from north, in [0, 360). */
    public float azimuthTo(Coordinates to) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double degrees = Math.toDegrees(Math.atan2(y, x));
        return (float) (degrees < 0 ? degrees + 360 : degrees);
    }
}
