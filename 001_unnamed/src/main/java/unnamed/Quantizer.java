package unnamed;

/**
 * Reduces the colours of an image to a palette of at most 256 by median
 * cut: the colours of one pixel in sample, at five bits a channel, are
 * split into boxes at the median of their widest channel until there are 256
 * boxes; each box gives the average of its colours, and each pixel gets the
 * nearest palette colour.
 */
public final class Quantizer {

	private final int sample;

	private final int[] histogram = new int[32768];

	/** palette index + 1 of each 15-bit colour, 0 if not yet known. */
	private final int[] lookup = new int[32768];

	/** @param sample take one pixel in sample to make the palette */
	public Quantizer(int sample) {
		this.sample = sample < 1 ? 1 : sample;
	}

	/**
	 * @param argb the pixels
	 * @param indexOut receives the palette index of each pixel
	 * @param palette receives 256 RGB entries
	 */
	public final void quantize(int[] argb, int width, int height, byte[] indexOut, byte[] palette) {
		int count = width * height;
		for (int i = 0; i < histogram.length; i++) {
			histogram[i] = 0;
			lookup[i] = 0;
		}
		// a prime step spreads the samples over rows and columns alike
		int step = count % 499 != 0 ? 499 : count % 491 != 0 ? 491 : 487;
		for (int k = 0, i = 0; k < count; k += sample, i = (i + step) % count) {
			histogram[key(argb[i])]++;
		}
		int[] colors = new int[32768];
		int n = 0;
		for (int i = 0; i < histogram.length; i++) {
			if (histogram[i] > 0) {
				colors[n++] = i;
			}
		}
		// boxes as ranges [start, end) of the colours array
		int[] starts = new int[256];
		int[] ends = new int[256];
		int boxes = 1;
		starts[0] = 0;
		ends[0] = n;
		while (boxes < 256) {
			int best = -1;
			int bestRange = 0;
			int bestShift = 0;
			for (int b = 0; b < boxes; b++) {
				if (ends[b] - starts[b] < 2) {
					continue;
				}
				for (int shift = 0; shift <= 10; shift += 5) {
					int range = range(colors, starts[b], ends[b], shift);
					if (range > bestRange) {
						best = b;
						bestRange = range;
						bestShift = shift;
					}
				}
			}
			if (best < 0) {
				break;
			}
			sort(colors, starts[best], ends[best], bestShift);
			int total = 0;
			for (int i = starts[best]; i < ends[best]; i++) {
				total += histogram[colors[i]];
			}
			int half = 0;
			int split = starts[best];
			do {
				half += histogram[colors[split++]];
			} while (split < ends[best] - 1 && half * 2 < total);
			starts[boxes] = split;
			ends[boxes] = ends[best];
			ends[best] = split;
			boxes++;
		}
		int[] rgb = new int[boxes];
		for (int b = 0; b < 256; b++) {
			int r = 0, g = 0, bl = 0, w = 0;
			if (b < boxes) {
				for (int i = starts[b]; i < ends[b]; i++) {
					int c = colors[i];
					int h = histogram[c];
					r += (c >> 10) * h;
					g += ((c >> 5) & 31) * h;
					bl += (c & 31) * h;
					w += h;
				}
			}
			if (w > 0) {
				r = (r * 255 + w * 15) / (w * 31);
				g = (g * 255 + w * 15) / (w * 31);
				bl = (bl * 255 + w * 15) / (w * 31);
				rgb[b] = r << 16 | g << 8 | bl;
			}
			palette[b * 3] = (byte) r;
			palette[b * 3 + 1] = (byte) g;
			palette[b * 3 + 2] = (byte) bl;
		}
		for (int i = 0; i < count; i++) {
			int k = key(argb[i]);
			if (lookup[k] == 0) {
				lookup[k] = nearest(rgb, k) + 1;
			}
			indexOut[i] = (byte) (lookup[k] - 1);
		}
	}

	private static int key(int argb) {
		return (argb >> 9) & 0x7C00 | (argb >> 6) & 0x3E0 | (argb >> 3) & 0x1F;
	}

	private static int range(int[] colors, int start, int end, int shift) {
		int min = 31, max = 0;
		for (int i = start; i < end; i++) {
			int v = (colors[i] >> shift) & 31;
			if (v < min) {
				min = v;
			}
			if (v > max) {
				max = v;
			}
		}
		return max - min;
	}

	/** Sorts the range by the channel at the shift (insertion into counts). */
	private static void sort(int[] colors, int start, int end, int shift) {
		int[] counts = new int[33];
		for (int i = start; i < end; i++) {
			counts[((colors[i] >> shift) & 31) + 1]++;
		}
		for (int i = 1; i < 33; i++) {
			counts[i] += counts[i - 1];
		}
		int[] sorted = new int[end - start];
		for (int i = start; i < end; i++) {
			sorted[counts[(colors[i] >> shift) & 31]++] = colors[i];
		}
		System.arraycopy(sorted, 0, colors, start, sorted.length);
	}

	private static int nearest(int[] rgb, int k) {
		int r = (k >> 10) * 255 / 31;
		int g = ((k >> 5) & 31) * 255 / 31;
		int b = (k & 31) * 255 / 31;
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < rgb.length; i++) {
			int dr = (rgb[i] >> 16) - r;
			int dg = ((rgb[i] >> 8) & 0xFF) - g;
			int db = (rgb[i] & 0xFF) - b;
			int d = dr * dr + dg * dg + db * db;
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
