/*
 * Location item for a search hit, built from final name, label, region and coordinates. Latitude
 * and longitude serve as getIndex and getSize. Coordinate validity is computed once at
 * construction and exposed as isVisible. Every hit reports the same shared placeholder category. A
 * plain hit has no image, phone, rows or second subtitle; subclasses can override the non-final
 * getters.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** A search hit; on the place screen (ExitScreen) it is a place of no category of the user's. */
public abstract class SearchItem implements LocationItem {

    /**
     * A single category instance shared by all hits, whose apply does nothing.
     */
    private static final PlaceCategory HITS = new PlaceCategory(new Vector(), null, false) {
        public void apply(ItemSlots slots) {
        }
    };

    public final String name;
    public final String label;
    public final String region;
    public final int latitude;
    public final int longitude;
    public String extra;
    private final boolean isFlagged;
    private int flags;
    public boolean selected;

    public SearchItem(String name, String label, String region, int latitude, int longitude) {
        this.name = name;
        this.label = label;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
        // Coordinate.isValid takes longitude first. The result never changes because both values
        // are final.
        isFlagged = Coordinate.isValid(this.longitude, this.latitude);
    }

    public final String getDetail() { return region; }

    /**
     * Returns the label alone when region is null or empty. Otherwise, e.g. "Main St" and
     * "Springfield" give "Main St, Springfield".
     */
    public String getSubtitle() {
        if (region == null || region.length() == 0) return label;
        return new StringBuffer().append(label).append(", ").append(region).toString();
    }

    public final int getIndex() { return latitude; }

    public final int getSize() { return longitude; }

    public final String getTitle() { return label; }

    public final boolean isVisible() { return isFlagged; }

    /**
     * Builds a new GeoPoint on every call, so a caller may change it without affecting other
     * callers.
     */
    public final GeoPoint getEntry() {
        GeoPoint point = new GeoPoint();
        point.name = label;
        point.description = getSubtitle();
        point.latitudeE6 = latitude;
        point.longitudeE6 = longitude;
        return point;
    }

    public boolean equals(Object other) { return other instanceof SearchItem && ((SearchItem) other).name == this.name; }

    /**
     * name must be non-null for hashCode.
     */
    public int hashCode() { return name.hashCode(); }

    public final String getImagePath() { return this.extra; }

    /**
     * ORs the mask in and returns the new value, e.g. flags 1 with mask 4 gives 5.
     */
    public final int addFlags(int mask) { return this.flags |= mask; }

    public final int getFlags() { return this.flags; }

    // A search hit has no picture address (ListItem's second subtitle); the
    // POI details bring it (ListItem.image_url).
    public final String getSubtitle2() { return null; }

    public final PlaceCategory getLocation() { return HITS; }

    /** The phone number; a place's comes with its details (ResourceRecord). */
    public String getTitle2() { return null; }

    public String[][] getRows() { return null; }

    public final boolean isSelected() { return selected; }

    public final Image getImage() { return null; }

    public final void setImage(Image image) { }
}
