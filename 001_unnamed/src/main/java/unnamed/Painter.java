package unnamed;

/**
 * Drawing into bitmaps. Bitmaps hold premultiplied ARGB pixels; the
 * destination is always the first argument, and only the part inside the
 * clip and the destination is drawn. PixProps change the drawn pixels.
 */
public final class Painter {

	private Painter() {
	}

	private static boolean isPlain(PixProps props) {
		return props == null || (props.lightness == 256
			&& props.saturation == 256 && props.opacity >= 256);
	}

	/** Limits r to the clip and the destination's bounds. */
	private static void clip(Rect r, Clippable clip, Bitmap dst) {
		if (clip != null) {
			Rect.intersect(r, clip);
		}
		Rect.intersect(r, new Rect(dst.width, dst.height));
	}

	/**
	 * Draws the source with its top left corner at x, y.
	 */
	public static void paint(Bitmap dst, Bitmap src, int x, int y, Clippable clip, PixProps props) {
		if (src == null || src.pixels == null) {
			return;
		}
		Rect r = Rect.obtain(x, y, src.width, src.height);
		clip(r, clip, dst);
		if (r.width > 0 && r.height > 0) {
			boolean plain = isPlain(props);
			int[] sp = src.pixels;
			int[] dp = dst.pixels;
			for (int row = r.y; row < r.y + r.height; row++) {
				int si = (r.x - x) + (row - y) * src.width;
				int di = r.x + row * dst.width;
				if (src.solid && plain) {
					System.arraycopy(sp, si, dp, di, r.width);
					continue;
				}
				for (int n = r.width; n-- > 0; si++, di++) {
					int p = sp[si];
					if (!plain) {
						p = Bitmap.applyTint(p, props);
					} else if (p >>> 24 == 0xFF) {
						dp[di] = p;
						continue;
					}
					Bitmap.blendPixel(dp, di, dp[di], p);
				}
			}
		}
		r.recycle();
	}

	/**
	 * Fills the area by repeating one source column (horizontal) or one
	 * source row (not horizontal) that starts at sx, sy.
	 */
	public static void paint(Bitmap dst, Bitmap src, int sx, int sy, boolean horizontal,
	                         Rect area, Rect clip, PixProps props) {
		Rect r = Rect.copyOf(area);
		clip(r, clip, dst);
		boolean plain = isPlain(props);
		for (int row = r.y; row < r.y + r.height; row++) {
			for (int col = r.x; col < r.x + r.width; col++) {
				int p = horizontal
					? src.getPixel(sx, sy + row - area.y)
					: src.getPixel(sx + col - area.x, sy);
				if (!plain) {
					p = Bitmap.applyTint(p, props);
				}
				int di = col + row * dst.width;
				Bitmap.blendPixel(dst.pixels, di, dst.pixels[di], p);
			}
		}
		r.recycle();
	}

	/** Fills the area, moved by x, y, with the colour. */
	public static void paint(Bitmap dst, Rect area, int x, int y, int color, Clippable clip, PixProps props) {
		fill(dst, color, area.x + x, area.y + y, area.width, area.height, clip, props);
	}

	/** Fills the rectangle with the colour. */
	public static void fill(Bitmap dst, int color, int x, int y, int w, int h, Clippable clip, PixProps props) {
		Rect r = Rect.obtain(x, y, w, h);
		clip(r, clip, dst);
		if (r.width > 0 && r.height > 0) {
			dst.blendRect(Bitmap.applyTint(color, props), r.x, r.y, r.width, r.height);
		}
		r.recycle();
	}

	/**
	 * Draws the source part scaled to the destination rectangle.
	 */
	public static void blitScaled(Bitmap dst, Rect dstRect, Bitmap src, Rect srcRect, int flags, Rect clip) {
		Rect r = Rect.copyOf(dstRect);
		clip(r, clip, dst);
		for (int row = r.y; row < r.y + r.height; row++) {
			int sy = srcRect.y + (row - dstRect.y) * srcRect.height / dstRect.height;
			for (int col = r.x; col < r.x + r.width; col++) {
				int sx = srcRect.x + (col - dstRect.x) * srcRect.width / dstRect.width;
				int di = col + row * dst.width;
				Bitmap.blendPixel(dst.pixels, di, dst.pixels[di], src.getPixel(sx, sy));
			}
		}
		r.recycle();
	}

	/**
	 * Draws the source turned by rotation quarter turns clockwise and scaled
	 * to the destination rectangle.
	 */
	public static void drawSource(Bitmap dst, Rect dstRect, Bitmap src, Rect srcBounds, int rotation, Rect clip) {
		Rect r = Rect.copyOf(dstRect);
		clip(r, clip, dst);
		int w = srcBounds.width;
		int h = srcBounds.height;
		int rw = (rotation & 1) == 0 ? w : h;
		int rh = (rotation & 1) == 0 ? h : w;
		for (int row = r.y; row < r.y + r.height; row++) {
			int v = (row - dstRect.y) * rh / dstRect.height;
			int di = r.x + row * dst.width;
			for (int col = r.x; col < r.x + r.width; col++) {
				int u = (col - dstRect.x) * rw / dstRect.width;
				dst.pixels[di++] = src.pixels[sourceIndex(u, v, w, h, rotation)];
			}
		}
		r.recycle();
	}

	/**
	 * @return the index in a w x h source of the point u, v of the source
	 * turned by rotation quarter turns clockwise
	 */
	static int sourceIndex(int u, int v, int w, int h, int rotation) {
		int x = u;
		int y = v;
		if (rotation == 1) {
			x = v;
			y = h - 1 - u;
		} else if (rotation == 2) {
			x = w - 1 - u;
			y = h - 1 - v;
		} else if (rotation == 3) {
			x = w - 1 - v;
			y = u;
		}
		return (x < 0 ? 0 : x >= w ? w - 1 : x) + (y < 0 ? 0 : y >= h ? h - 1 : y) * w;
	}

	/** Multiplies each channel of each pixel by that of the colour. */
	public static void tint(Bitmap bitmap, int argb) {
		int a = (argb >>> 24) + 1;
		int r = ((argb >> 16) & 0xFF) + 1;
		int g = ((argb >> 8) & 0xFF) + 1;
		int b = (argb & 0xFF) + 1;
		int[] p = bitmap.pixels;
		for (int i = p.length; i-- > 0;) {
			int c = p[i];
			p[i] = ((c >>> 24) * a >> 8) << 24 | (((c >> 16) & 0xFF) * r >> 8) << 16
				| (((c >> 8) & 0xFF) * g >> 8) << 8 | ((c & 0xFF) * b >> 8);
		}
	}

	/** Gives each pixel the colour, keeping its opacity. */
	public static void colorize(Bitmap bitmap, int rgb) {
		int[] p = bitmap.pixels;
		for (int i = p.length; i-- > 0;) {
			int a = (p[i] >>> 24) + 1;
			p[i] = (a - 1) << 24 | (((rgb >> 16) & 0xFF) * a >> 8) << 16
				| (((rgb >> 8) & 0xFF) * a >> 8) << 8 | ((rgb & 0xFF) * a >> 8);
		}
	}

	/**
	 * @return a 1 x height bitmap going from the top to the bottom colour
	 */
	public static Bitmap createGradient(int top, int bottom, int height, boolean dither) {
		Bitmap b = new Bitmap(1, height);
		for (int i = 0; i < height; i++) {
			b.pixels[i] = Bitmap.blendColors(top, bottom, height > 1 ? i * 256 / (height - 1) : 0);
		}
		return b;
	}

	/** Decodes big-endian RGB565 pixels into the bitmap. */
	public static void decodeRgb565(byte[] data, Bitmap bitmap) {
		int[] p = bitmap.pixels;
		for (int i = 0, n = p.length; i < n; i++) {
			int v = (data[i << 1] & 0xFF) << 8 | (data[(i << 1) + 1] & 0xFF);
			int r = v >>> 11;
			int g = (v >>> 5) & 0x3F;
			int b = v & 0x1F;
			p[i] = 0xFF000000 | (r << 3 | r >>> 2) << 16 | (g << 2 | g >>> 4) << 8 | (b << 3 | b >>> 2);
		}
	}
}
