/*
 * Runs a 6x6 inverse discrete cosine transform in integer fixed point. A column pass writes to a
 * workspace held by the instance, and a row pass writes to the caller's array. Concurrent
 * transform calls on one instance would share that workspace.
 */
package unnamed;

public final class InverseDct2 extends Idct {
    /**
     * Column-pass output, stored row-major as 6x6 and overwritten on every call.
     */
    private final int[] workspace = new int[6 * 6];

    public InverseDct2() {
        super(0x34, 6, 6);
    }

    // 6x6 inverse DCT: columns of the 8-wide coefficient block into the workspace, then rows into dst
    public final void transform(int[] src, int[] dst, int dstOff, int dstStride) {
        int rowIdx = 0;
        int[] ws = this.workspace;
        for (int col = 0; col < 6; col++) {
            // Input is read with stride 8, so only the top-left 6x6 of an 8x8 block is used. Even
            // terms carry a 13-bit scale, and the shift by 11 leaves workspace values at four
            // times the true value; that is why mid and odd1 have their own shifts.
            int even0 = src[col] << 13;
            int term4 = src[col + 32] * 5792;
            int sum04 = even0 + term4;
            int mid = even0 - term4 - term4 >> 11;
            int term2 = src[col + 16] * 10033;
            int even1 = sum04 + term2;
            int even2 = sum04 - term2;
            int s1 = src[col + 8];
            int s3 = src[col + 24];
            int s5 = src[col + 40];
            int common = (s1 + s5) * 2998;
            int odd0 = common + (s1 + s3 << 13);
            int odd2 = common + (s5 - s3 << 13);
            int odd1 = s1 - s3 - s5 << 2;
            ws[col] = even1 + odd0 >> 11;
            ws[col + 30] = even1 - odd0 >> 11;
            ws[col + 6] = mid + odd1;
            ws[col + 24] = mid - odd1;
            ws[col + 12] = even2 + odd2 >> 11;
            ws[col + 18] = even2 - odd2 >> 11;
        }
        for (int row = 0; row < 6; row++) {
            int even0 = ws[rowIdx] << 13;
            int term4 = ws[rowIdx + 4] * 5792;
            int sum04 = even0 + term4;
            int mid = even0 - term4 - term4;
            int term2 = ws[rowIdx + 2] * 10033;
            int even1 = sum04 + term2;
            int even2 = sum04 - term2;
            int s1 = ws[rowIdx + 1];
            int s3 = ws[rowIdx + 3] << 13;
            int s5 = ws[rowIdx + 5];
            int common = (s1 + s5) * 2998;
            int s1Scaled = s1 << 13;
            int s5Scaled = s5 << 13;
            int odd0 = common + s1Scaled + s3;
            int odd2 = common - s3 + s5Scaled;
            int odd1 = s1Scaled - s3 - s5Scaled;
            // The shift by 18 removes the 13-bit scale, the workspace factor of 4 and 3 more bits.
            // A block with only a DC of 64 gives 8 in all 36 outputs. dst must reach dstOff +
            // 5*dstStride + 5, and results are not clamped.
            dst[dstOff] = even1 + odd0 >> 18;
            dst[dstOff + 5] = even1 - odd0 >> 18;
            dst[dstOff + 1] = mid + odd1 >> 18;
            dst[dstOff + 4] = mid - odd1 >> 18;
            dst[dstOff + 2] = even2 + odd2 >> 18;
            dst[dstOff + 3] = even2 - odd2 >> 18;
            dstOff += dstStride;
            rowIdx += 6;
        }
    }
}
