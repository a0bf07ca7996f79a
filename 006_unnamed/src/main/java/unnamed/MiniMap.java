package unnamed;

import java.io.IOException;

/**
 * A part of a route file (ResourceParser reads one at each tag 0x8000): the origin that the short
 * offsets of its points are measured from. Its record after the tag: the origin's latitude and longitude
 * (ints in the map's units, 2^32 to the full circle), then two bytes not used (0). The offsets are metres,
 * x to the east and y to the north of the origin; a part begins at its origin, where the part before it
 * ended (the first at the route's start). The parts are chained through next, so that a reader
 * (EventReader) goes on in the next one; zoom is where the part's records begin in the route data.
 */
public final class MiniMap {
    /** Metres per unit of the map's coordinates (on the equator, along a meridian). */
    private static final double METRES_PER_UNIT = 0.009330692;

    public MiniMap next;
    /** Where a reader starts in this part (x, y): its origin. */
    public short tileWidth;
    public short tileHeight;
    public int zoom;
    private final int originLat;
    private final int originLon;
    private final double metresPerUnitX;

    public MiniMap(LongDataInputStream in, MiniMap previous, int level, int flag, String name) throws IOException {
        this.originLat = in.readInt();
        this.originLon = in.readInt();
        in.skipBytes(2);
        this.metresPerUnitX = METRES_PER_UNIT * Math.cos(UnitConverter.decodeLongitude(this.originLat));
        if (previous != null) {
            previous.next = this;
        }
    }

    /** The offset east, in metres, of a longitude (radians). */
    public final int projectX(float longitude) {
        return round((UnitConverter.encodeLongitude(longitude) - this.originLon) * this.metresPerUnitX);
    }

    /** The offset north, in metres, of a latitude (radians). */
    public final int projectY(float latitude) {
        return round((UnitConverter.encodeLongitude(latitude) - this.originLat) * METRES_PER_UNIT);
    }

    /** The longitude (map units) of an offset east. */
    public final int unprojectX(int x) {
        return this.originLon + round(x / this.metresPerUnitX);
    }

    /** The latitude (map units) of an offset north. */
    public final int unprojectY(int y) {
        return this.originLat + round(y / METRES_PER_UNIT);
    }

    /** Puts a reader at this part's start and reads its first point. */
    public final void render(EventReader reader) throws IOException {
        this.renderPlaceholder(reader);
        reader.advance(false);
    }

    /** Puts a reader at this part's start, before its first record. */
    public final void renderPlaceholder(EventReader reader) {
        reader.track = this;
        reader.column = this.tileWidth;
        reader.row = this.tileHeight;
        reader.buffer.seek(this.zoom);
        reader.state = 1;
    }

    private static int round(double value) {
        return (int) Math.floor(value + 0.5D);
    }
}
