package unnamed;

/**
 * Inverse DCT that makes n x n samples from the lowest n x n coefficients
 * of an 8 x 8 block, with cosine tables. Like the other Idcts it reads the
 * coefficients with a row stride of 8 and writes the samples less 128.
 */
abstract class CosineIdct extends Idct {

	private final int n;

	/** 2^12 * C(u) / 2 * cos((2x + 1) u pi / 2n), at x * n + u. */
	private final int[] table;

	private final int[] workspace;

	CosineIdct(int coefficients, int n) {
		super(coefficients, n, n);
		this.n = n;
		table = new int[n * n];
		workspace = new int[n * n];
		for (int x = 0; x < n; x++) {
			for (int u = 0; u < n; u++) {
				double c = u == 0 ? Math.sqrt(0.5) : 1.0;
				table[x * n + u] = (int) Math.floor(4096 * 0.5 * c
					* Math.cos((2 * x + 1) * u * Math.PI / (2 * n)) + 0.5);
			}
		}
	}

	public final void transform(int[] in, int[] out, int offset, int stride) {
		int[] ws = workspace;
		for (int u = 0; u < n; u++) {
			for (int y = 0; y < n; y++) {
				int sum = 0;
				for (int v = 0; v < n; v++) {
					sum += in[v * 8 + u] * table[y * n + v];
				}
				ws[y * n + u] = (sum + 2048) >> 12;
			}
		}
		for (int y = 0; y < n; y++) {
			int o = offset + y * stride;
			for (int x = 0; x < n; x++) {
				int sum = 0;
				for (int u = 0; u < n; u++) {
					sum += ws[y * n + u] * table[x * n + u];
				}
				out[o + x] = (sum + 2048) >> 12;
			}
		}
	}
}
