/*
 * Static conversions between speed units and between double coordinates and scaled integers, plus
 * an approximate distance and a rounding helper.
 */
package unnamed;

public final class UnitConverter {

    public static float knotsToMps(float f) {
        return 0.5144456F * f;
    }

    public static float mpsToKnots(float f) {
        return f / 0.5144456F;
    }

    /**
     * Encoders truncate toward zero; decodeLongitude and encodeLongitude use reciprocal factors.
     */
    public static int encodeLatitude(double d) {
        return (int) (d * 1.19304647111E7D);
    }

    public static double decodeLatitude(int i) {
        return (double) i / 1.19304647111E7D;
    }

    public static double decodeLongitude(int i) {
        return 1.4629180792671596E-9D * (double) i;
    }

    public static int encodeLongitude(double d) {
        return (int) (d * 6.835652755764316E8D);
    }

    /**
     * Flat approximation: k - i is scaled by the cosine of decodeLongitude() at the midpoint of j
     * and l, then combined with l - j by Pythagoras.
     */
    private static final int approxDistance(int i, int j, int k, int l) {
        int i1 = (j + l) / 2;
        long l1 = l - j;
        long l2 = (long) (Math.cos(decodeLongitude(i1)) * (double) (k - i));
        return (int) Math.sqrt((double) (l2 * l2 + l1 * l1));
    }

    public static float distanceNm(int i, int j, int k, int l) {
        return 0.009330692F * (float) approxDistance(i, j, k, l);
    }

    /**
     * Rounds i to the nearest multiple of j, halves up: i 17, j 5 gives 15, i 18 gives 20; j of 0
     * throws ArithmeticException.
     */
    public static int roundToStep(int i, int j) {
        return (i + (j / 2)) / j * j;
    }
}
