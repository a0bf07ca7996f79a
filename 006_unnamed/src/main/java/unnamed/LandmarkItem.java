package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.location.AddressInfo;
import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;

/**
 * PlaceData implementation backed by a javax.microedition.location.Landmark.
 *
 * <p>Wraps a Landmark object and exposes its name, coordinates,
 * address, and description through the PlaceData interface.</p>
 */
public final class LandmarkItem implements LocationItem {

    /** The underlying landmark. */
    private Landmark landmark;

    /** Cached address properties. */
    private String[][] addressLines;

    /** Bitmask of application-level flags. */
    private int flags = 0;

    public PlaceCategory category;

    public LandmarkItem(Landmark landmark) {
    	this.landmark = landmark;
    }

    public final String getImagePath() {
        return null;
    }

    public final Image getImage() {
        return null;
    }

    public final void setImage(Image image) {
    }

    /**
     * An item counts as visible only when its coordinates pass hasValidCoordinates.
     */
    public final boolean isVisible() {
        return this.hasValidCoordinates();
    }

    public final String getTitle2() {
        AddressInfo address = this.landmark.getAddressInfo();
        return address != null ? address.getField(17) : null;
    }

    public final String getSubtitle2() {
        return null;
    }

    public final PlaceCategory getLocation() {
        return this.category;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Bits are only ever ORed in; nothing here clears a flag.
     */
    public final int addFlags(int flag) {
        this.flags |= flag;
        return this.flags;
    }

    /**
     * Checks whether the landmark has valid finite non-zero coordinates.
     *
     * @return true if the qualified coordinates are usable
     */
    private boolean hasValidCoordinates() {
        QualifiedCoordinates coords = this.landmark.getQualifiedCoordinates();
        if (coords == null) {
            return false;
        } else {
            double longitude = coords.getLongitude();
            double latitude = coords.getLatitude();
            // A value of exactly 0.0 counts as unset, so a point on the equator or the prime
            // meridian is treated as having no coordinates.
            return isFiniteNonZero(longitude) && isFiniteNonZero(latitude);
        }
    }

    /**
     * Checks whether a coordinate value is finite and non-zero.
     *
     * @param value the coordinate value to check
     * @return true if the value is finite and non-zero
     */
    private static boolean isFiniteNonZero(double value) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            return value != 0.0D;
        } else {
            return false;
        }
    }

    public final String getTitle() {
        return this.landmark.getName();
    }

    public final String getSubtitle() {
        return this.landmark.getDescription();
    }

    /**
     * Returns the longitude encoded through UnitConverter.encodeLatitude, or 0 without
     * coordinates. getEntry stores it as longitudeE6.
     */
    public final int getSize() {
        QualifiedCoordinates coords = this.landmark.getQualifiedCoordinates();
        return coords != null ? UnitConverter.encodeLatitude(coords.getLongitude()) : 0;
    }

    public final int getIndex() {
        QualifiedCoordinates coords = this.landmark.getQualifiedCoordinates();
        return coords != null ? UnitConverter.encodeLatitude(coords.getLatitude()) : 0;
    }

    public final String getDetail() {
        return null;
    }

    public final boolean isSelected() {
        return this.hasValidCoordinates();
    }

    /**
     * Builds a new point on every call; changing it does not touch the landmark.
     */
    public final GeoPoint getEntry() {
        GeoPoint point = new GeoPoint();
        point.name = this.getTitle();
        point.description = this.getSubtitle();
        point.latitudeE6 = this.getIndex();
        point.longitudeE6 = this.getSize();
        return point;
    }

    public final String[][] getRows() {
        AddressInfo address;
        // Cached once built. With no address info it stays null and the landmark is asked again on
        // every call.
        if (this.addressLines == null && (address = this.landmark.getAddressInfo()) != null) {
            this.addressLines = LandmarkSync.toPropertyArray(address);
        }

        return this.addressLines;
    }
}
