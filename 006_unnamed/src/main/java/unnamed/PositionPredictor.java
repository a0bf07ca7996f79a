/*
 * Predicts a smoothed position at a given time from a list of samples, each with a timestamp.
 * setPoints swaps in a new list and records the time since the previous update. sampleAt finds the
 * two samples on either side of the time and moves along that segment by the distance that
 * constant acceleration between their scale values would cover. Just after an update, the
 * prediction starts from the last returned point.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class PositionPredictor {

    private Vector points;
    private long lastUpdateTime = -1L;
    private long timeDelta;
    private SamplePoint currentPoint = null;

    public PositionPredictor() {
    }

    public final synchronized void setPoints(Vector points) {
        this.points = points;
        this.timeDelta = System.currentTimeMillis() - this.lastUpdateTime;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public final synchronized boolean isMoving() {
        // Counts as moving when there are at least two samples and the last update was within 1.5
        // seconds.
        return this.points != null && this.points.size() > 1 && System.currentTimeMillis() - this.lastUpdateTime < 1500L;
    }

    public final synchronized SamplePoint sampleAt(long time) {
        this.currentPoint = this.computeAt(time);
        return this.currentPoint;
    }

    private SamplePoint computeAt(long time) {
        SamplePoint from = new SamplePoint(0, 0);
        SamplePoint to = new SamplePoint(0, 0);
        Object unused = null;
        SamplePoint result;
        if (this.locateSegment(time, from, to)) {
            if (this.hasRecentSample()) {
                (result = this.interpolate(time, this.currentPoint, to)).flags = this.currentPoint.flags;
            } else {
                (result = this.interpolate(time, from, to)).flags = from.flags;
            }

            result.timestamp = time;
            return result;
        } else {
            // Outside the samples' time range, a copy of the last sample is returned.
            return to;
        }
    }

    private SamplePoint interpolate(long time, SamplePoint from, SamplePoint to) {
        if (time <= from.timestamp) {
            return from;
        } else if (time >= to.timestamp) {
            return to;
        } else {
            float distance = UnitConverter.distanceNm(from.y, from.x, to.y, to.x);
            if (distance == 0.0F) {
                return new SamplePoint(from.x, from.y);
            }
            float fraction = quadraticY(time, from, to);
            // Turns the distance travelled into a share of the segment: 12 travelled on a 30-unit
            // segment gives 0.4.
            fraction /= distance;
            float dx = (float) (to.x - from.x);
            float dy = (float) (to.y - from.y);
            int newX = (int) (from.x + dx * fraction);
            int newY = (int) (from.y + dy * fraction);
            return new SamplePoint(newX, newY);
        }
    }

    // Distance travelled since the first sample under constant acceleration
    private static float quadraticY(long time, SamplePoint from, SamplePoint to) {
        float duration = (to.timestamp - from.timestamp) / 1000.0F;
        // Treating scale as speed, this is s = a·t²/2 + v0·t, floored. Scales 10 and 20 over 2 s
        // give a = 5, and 1 s in gives 12.5, floored to 12.
        float speedChange = to.scale - from.scale;
        float acceleration = speedChange / duration;
        float elapsed = (time - from.timestamp) / 1000.0F;
        return (float) Math.floor(acceleration * (elapsed * elapsed / 2.0F) + from.scale * elapsed);
    }

    private boolean locateSegment(long time, SamplePoint from, SamplePoint to) {
        int index = 0;
        Enumeration elements = this.points.elements();
        Object unused = null;

        SamplePoint point;
        // Counts the samples earlier than time. With timestamps 1000, 2000 and 3000 and time 2500,
        // the index is 2, which picks the segment from 2000 to 3000. An index of 0 or of the list
        // size means the time is out of range. The list must be non-null and non-empty, because
        // lastElement throws otherwise.
        while (elements.hasMoreElements() && (point = (SamplePoint) elements.nextElement()).timestamp < time) {
            ++index;
        }

        if (index < this.points.size() && index != 0) {
            point = (SamplePoint) this.points.elementAt(index - 1);
            from.x = point.x;
            from.y = point.y;
            from.flags = point.flags;
            from.scale = point.scale;
            from.timestamp = point.timestamp;
            point = (SamplePoint) this.points.elementAt(index);
            to.x = point.x;
            to.y = point.y;
            to.flags = point.flags;
            to.scale = point.scale;
            to.timestamp = point.timestamp;
            return true;
        } else {
            point = (SamplePoint) this.points.lastElement();
            to.x = point.x;
            to.y = point.y;
            to.flags = point.flags;
            to.scale = point.scale;
            to.timestamp = point.timestamp;
            return false;
        }
    }

    private boolean hasRecentSample() {
        // Recent means within a fifth of the last update interval: with updates every 1000 ms,
        // that is 200 ms.
        return this.currentPoint != null && System.currentTimeMillis() - this.lastUpdateTime < (long) (0.2F * this.timeDelta);
    }
}
