/*
 * Picks and builds an inverse-transform implementation from a size and a bit count, and stores the
 * width, height and bit values that subclasses pass up. Callers then run transform on source and
 * destination arrays at given offsets.
 */
package unnamed;

public abstract class Idct {
    public final int width;
    public final int height;
    public final int bits;

    protected Idct(int bits, int width, int height) {
        this.width = width;
        this.height = height;
        this.bits = bits;
    }

    public static Idct create(int extraBits, int size) {
        // Ceiling of size*8/extraBits: size 2 and extraBits 4 give (16+3)/4 = 4. A zero extraBits
        // throws ArithmeticException, and ratios above 7 fall to the default case.
        int d = (size * 8 + extraBits - 1) / extraBits;
        if (d <= 1) {
            return new Dct1();
        }
        switch (d) {
            case 2: return new Dct2();
            case 3: return new Dct3();
            case 4: return new InverseDct3();
            case 5: return new InverseDct();
            case 6: return new InverseDct2();
            case 7: return new Dct7();
            default: return new IdctFull();
        }
    }

    public abstract void transform(int[] src, int[] dst, int srcOffset, int dstOffset);

    public String toString() {
        return new StringBuffer("Idct ").append(width).append("x").append(height).toString();
    }
}
