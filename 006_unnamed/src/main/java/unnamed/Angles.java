package unnamed;

/** Compass bearings in radians: 0 is north (+y), growing clockwise towards east (+x). */
public final class Angles {

    private static final double TWO_PI = 2.0D * Math.PI;

    /** The bearing of the vector (dx, dy), in [0, 2 pi). */
    public static double angleOf(int dx, int dy) {
        if (dy == 0) {
            return dx >= 0 ? Math.PI / 2.0D : 3.0D * Math.PI / 2.0D;
        }
        double angle = ArcTangent.atan((double) dx / (double) dy);
        if (dy < 0) {
            angle += Math.PI;
        } else if (angle < 0.0D) {
            angle += TWO_PI;
        }
        return angle;
    }

    /** The smaller angle between two bearings, in [0, pi]. */
    public static double circularDistance(double a, double b) {
        double d = Math.abs(a - b) % TWO_PI;
        return d > Math.PI ? TWO_PI - d : d;
    }
}
