/*
 * Stateless math helpers: a 2D cross product, in-place normalization, a polynomial arctangent and
 * signed bit counts. The static block creates three buffers from GraphicsFactory and records the
 * sizes of two of them once, at class load.
 */
package unnamed;

/**
 * 2D vector math, an arctangent approximation, bit length utilities,
 * and shared buffers.
 */
public final class MathUtil {

    public static final TextRenderer origin;
    public static final TextRenderer unitPoint;
    public static final TextRenderer font;
    public static final int originIndex;
    public static final int unitIndex;

    public static int counterA;
    public static int counterB;

    static {
        origin = GraphicsFactory.getInstance().createBuffer(0, 0);
        unitPoint = GraphicsFactory.getInstance().createBuffer(0, 1);
        font = GraphicsFactory.getInstance().createBuffer(1, 1);
        originIndex = origin.size();
        unitIndex = unitPoint.size();
    }

    /**
     * 2D cross product (z-component): a.x * b.y - a.y * b.x
     */
    public static float cross2D(float[] a, float[] b) {
        return a[0] * b[1] - a[1] * b[0];
    }

    /**
     * Approximates atan(input) in radians, reducing the argument in 30 degree steps.
     */
    public static float arctan(float input) {
        boolean negative = (input < 0.0f);
        if (negative) {
            input = -input;
        }

        // Arguments above 1 use atan(x) = π/2 − atan(1/x), so the reduction loop only sees values
        // in [0, 1].
        boolean inverted = (input > 1.0f);
        if (inverted) {
            input = 1.0f / input;
        }

        int reductionSteps = 0;
        while (input > 0.2617994f) {
            // Applies atan(x) = 30° + atan((x·√3 − 1)/(x + √3)) until x is at most 15° in radians;
            // the reduced value can go negative. Example: input 1 becomes 0.268, then −0.268 after
            // two steps, the polynomial gives about −0.262, and adding two 30° steps yields about
            // 0.785, which is π/4.
            input = (input * 1.7320508f - 1.0f) * (1.0f / (input + 1.7320508f));
            reductionSteps++;
        }

        float squared = input * input;
        float result = (0.5591371f / (squared + 1.4087812f) + 0.6031058f - 0.05160454f * squared) * input;

        while (reductionSteps > 0) {
            result += 0.5235988f;
            reductionSteps--;
        }

        if (inverted) {
            result = 1.5707964f - result;
        }
        if (negative) {
            result = -result;
        }
        return result;
    }

    /**
     * Returns the number of bits needed to represent the value, including sign.
     */
    public static int signedBitLength(int value) {
        if (value == 0) {
            return 1;
        }
        if (value < 0) {
            // Two's complement negation; for example −5 becomes 5, bitLength gives 3, and the sign
            // bit makes 4.
            value = ~value + 1;
        }
        return bitLength(value) + 1;
    }

    private static int bitLength(long value) {
        if (value == 0L) {
            return 1;
        }
        int result = 0;
        while (value != 0L) {
            value >>= 1;
            result++;
        }
        return result;
    }

    /**
     * Normalizes a 2D vector in-place to unit length.
     */
    public static float[] normalize(float[] vec) {
        // A zero vector gives 0/0, so both components become NaN.
        float len = vectorLength(vec);
        vec[0] /= len;
        vec[1] /= len;
        return vec;
    }

    private static float vectorLength(float[] vec) {
        return (float) Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1]);
    }
}
