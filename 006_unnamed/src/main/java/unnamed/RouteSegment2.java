/*
 * Extends the event reader with the straight-line distance and bearing of the most recent advance
 * step.
 */
package unnamed;

import java.io.IOException;

public final class RouteSegment2 extends EventReader {
    public double bearing;
    public int distance;

    /**
     * Measures from the position before advancing, or from the new track's tileWidth and
     * tileHeight when the track changed; on a track change, isHold skips the update. Bearing
     * changes only when the distance is nonzero; for example, a 3,4 step gives distance 5.
     */
    public final void advance(boolean recalculate) throws IOException {
        int c1 = this.column;
        int r1 = this.row;
        MiniMap world = this.track;
        super.advance(recalculate);
        if (this.track != world) {
            if (this.isHold()) {
                return;
            }
            c1 = this.track.tileWidth;
            r1 = this.track.tileHeight;
        }
        int x1 = this.column - c1;
        int y1 = this.row - r1;
        this.distance = (int) Math.sqrt(x1 * x1 + y1 * y1);
        if (this.distance > 0) {
            this.bearing = Angles.angleOf(x1, y1);
        }
    }

    public final void copyFrom(RouteSegment2 other) {
        super.copyFrom(other);
        this.bearing = other.bearing;
        this.distance = other.distance;
    }

    public RouteSegment2(ResourceParser input) throws IOException {
        super(input);
    }
}
