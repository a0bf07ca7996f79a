/*
 * Runs a fixed-point inverse transform on a 4x4 block in two passes. The column pass reads
 * coefficients with a stride of 8 into a scratch buffer. The row pass reads that buffer and writes
 * each row to output, stepping outOffset by outStride per row.
 */
package unnamed;

public final class InverseDct3 extends Idct {
	/**
	 * This scratch buffer is shared by every call on the instance, so one instance must not
	 * transform two blocks at the same time.
	 */
	private final int[] values = new int[4 * 4];
	
	public InverseDct3() {
		super(25, 4, 4);
	}
	
	public final void transform(int[] coefficients, int[] output, int outOffset, int outStride) {
		int rowOffset = 0;
		int[] values = this.values;
		
		// column pass, descaled by 11 bits
		for (int col = 0; col < 4; col++)
		{
			int c0 = coefficients[col];
			int c2 = coefficients[col + 16];
			int even0 = c0 + c2 << 2;
			int even1 = c0 - c2 << 2;
			int c1 = coefficients[col + 8];
			int c3 = coefficients[col + 24];
			int rotation;
			// The product (c1 + c3) * 4433 is computed once and feeds both odd terms.
			int odd1 = (rotation = (c1 + c3) * 4433) - c3 * 15137 >> 11;
			int odd0 = rotation + c1 * 6270 >> 11;
			values[col] = even0 + odd0;
			values[col + 12] = even0 - odd0;
			values[col + 4] = even1 + odd1;
			values[col + 8] = even1 - odd1;
		}
		
		// row pass, descaled by 18 bits into the output
		for (int row = 0; row < 4; row++)
		{
			int c0 = values[rowOffset];
			int c2 = values[rowOffset + 2];
			int even0 = c0 + c2 << 13;
			int even1 = c0 - c2 << 13;
			int c1 = values[rowOffset + 1];
			int c3 = values[rowOffset + 3];
			int rotation;
			int odd1 = (rotation = (c1 + c3) * 4433) - c3 * 15137;
			int odd0 = rotation + c1 * 6270;
			output[outOffset] = even0 + odd0 >> 18;
			output[outOffset + 3] = even0 - odd0 >> 18;
			output[outOffset + 1] = even1 + odd1 >> 18;
			output[outOffset + 2] = even1 - odd1 >> 18;
			outOffset += outStride;
			rowOffset += 4;
		}
	}
}
