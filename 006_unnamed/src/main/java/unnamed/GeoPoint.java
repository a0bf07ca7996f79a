package unnamed;

/** A named place: its map coordinates (the map's integer units), name, description and where it came from. */
public final class GeoPoint {
    public int latitudeE6;
    public int longitudeE6;
    public String name;
    public String description;
    public AccountInfo source;
    private boolean latitudeSet;
    private boolean longitudeSet;

    public final void setLatitude(double degrees) {
        this.latitudeE6 = UnitConverter.encodeLatitude(degrees);
        this.latitudeSet = true;
    }

    public final void setLongitude(double degrees) {
        this.longitudeE6 = UnitConverter.encodeLatitude(degrees);
        this.longitudeSet = true;
    }

    public final double getLatitude() {
        return UnitConverter.decodeLatitude(this.latitudeE6);
    }

    public final double getLongitude() {
        return UnitConverter.decodeLatitude(this.longitudeE6);
    }

    /** Whether both coordinates were given. */
    public final boolean isSet() {
        return this.latitudeSet && this.longitudeSet;
    }
}
