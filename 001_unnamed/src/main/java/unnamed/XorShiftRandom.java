/*
 * Seeded pseudo-random integer generator that mixes three streams on each call: a fixed-step
 * counter, a 13/17/5 xorshift word and an add-with-carry pair. The constructors set the first two
 * words, and the rest start from constants.
 */
package unnamed;

public final class XorShiftRandom
{
    private int seedX = 123456789;
    private int seedY = 362436069;
    private int seedZ = 21288629;
    private int seedW = 14921776;
    private int carry = 0;

    public XorShiftRandom() {
        this.setSeed(123456789, 362436069, 21288629);
    }


    public XorShiftRandom(final long seed) {
        this.setSeed((int)seed, (int)(seed >> 32), 21288629);
    }

    private void setSeed(final int seedX, final int seedY, final int seedZ) {
        this.seedX = seedX;
        this.seedY = seedY;
        this.seedZ = seedZ;
        this.seedW = 14921776;
        this.carry = 0;
    }
    

    /**
     * Returns a value in min to max inclusive; for example, (1, 6) gives 1 to 6. A span max - min
     * + 1 of zero throws ArithmeticException.
     */
    public final int nextInt(final int min, final int max) {
        final int t = this.seedZ + this.seedW + this.carry;
        this.seedX += 545925293;
        this.seedY ^= this.seedY << 13;
        this.seedY ^= this.seedY >>> 17;
        this.seedY ^= this.seedY << 5;
        this.seedZ = this.seedW;
        this.carry = t >>> 31;
        this.seedW = (t & Integer.MAX_VALUE);
        final int result = (this.seedX + this.seedY + this.seedW & Integer.MAX_VALUE) % (max - min + 1);
        return min + result;
    }
}
