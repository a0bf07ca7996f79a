/*
 * Runs a separable transform in two passes. The column pass fills a 5x5 workspace, storing output
 * sample k of each column in workspace row k. The row pass turns each workspace row into five
 * outputs, and both passes use the same multiply and butterfly steps. Every call reuses the
 * instance's workspace, so one instance serves one transform at a time.
 */
package unnamed;

/*
 * 5x5 inverse DCT in fixed point. The coefficients are read from an input
 * block with a row stride of 8; the five samples of each output row are
 * written from the given start offset, rows being the given stride apart.
 */
public final class InverseDct
    extends Idct {

    private final int workspace[];

    public InverseDct() {
        super(40, 5, 5);
        workspace = new int[25];
    }

    public final void transform(int in[], int out[], int start, int stride) {
        int s2 = 0;
        int tmp[] = workspace;
        for (int col = 0; col < 5; col++, s2++) {
            int i0 = in[s2];
            // Shifting the first coefficient left by 13 and the results right by 11 leaves two
            // extra fractional bits in the workspace.
            i0 <<= 13;
            int i1 = in[s2 + 8];
            int i2 = in[s2 + 16];
            int i3 = in[s2 + 24];
            int i4 = in[s2 + 32];
            int i5 = (i1 + i3) * 6809;
            int i6 = (i2 + i4) * 6476;
            int i7 = (i2 - i4) * 2896;
            int i8 = i0 + i7;
            int i10 = i0 - (i7 << 2);
            int i11 = i8 + i6;
            int i12 = i8 - i6;
            int i13 = i5 + i1 * 4208;
            int i14 = i5 - i3 * 17827;
            tmp[col + 0] = i11 + i13 >> 11;
            tmp[col + 20] = i11 - i13 >> 11;
            tmp[col + 5] = i12 + i14 >> 11;
            tmp[col + 15] = i12 - i14 >> 11;
            tmp[col + 10] = i10 >> 11;
        }

        s2 = 0;
        for (int row = 0; row < 5; row++) {
            int i0 = tmp[s2];
            i0 <<= 13;
            int i1 = tmp[s2 + 1];
            int i2 = tmp[s2 + 2];
            int i3 = tmp[s2 + 3];
            int i4 = tmp[s2 + 4];
            int i5 = (i1 + i3) * 6809;
            int i6 = (i2 + i4) * 6476;
            int i7 = (i2 - i4) * 2896;
            int i8 = i0 + i7;
            int i10 = i0 - (i7 << 2);
            int i11 = i8 + i6;
            int i12 = i8 - i6;
            int i13 = i5 + i1 * 4208;
            int i14 = i5 - i3 * 17827;
            // The final >> 18 removes all of that scale: a lone DC coefficient d becomes 4d in the
            // workspace and d >> 3 in all 25 outputs, so 64 yields 8.
            out[start] = i11 + i13 >> 18;
            out[start + 4] = i11 - i13 >> 18;
            out[start + 1] = i12 + i14 >> 18;
            out[start + 3] = i12 - i14 >> 18;
            out[start + 2] = i10 >> 18;
            start += stride;
            s2 += 5;
        }
    }
}
