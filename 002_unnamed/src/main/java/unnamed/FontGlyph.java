/*
 * Holds one font glyph: its code point, advance, draw offsets and a 4-bit opacity bitmap packed
 * eight pixels per int, with the first pixel in the most significant nibble. Glyphs come from a
 * stream through read or from a per-pixel byte array. Drawing blends one ARGB colour into a
 * Bitmap's pixel array, scaled per pixel by that pixel's opacity. drawGlyph walks the packed words
 * row by row over the whole glyph, while drawClipped limits drawing to a clip rectangle and
 * locates each nibble directly. A glyph without a bitmap draws nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FontGlyph {
	public final int width;
	public final int height;
	public final int codePoint;
	public final int advance;
	public final int offsetX;
	public final int offsetY;
	public final int[] bitmap;

	/*
	 * Creates a glyph without a bitmap; only the code point and the advance are kept.
	 */
	public FontGlyph(int codePoint, int advance, int height, int width) {
		this.codePoint = codePoint;
		this.advance = advance;
		this.offsetX = 0;
		this.offsetY = 0;
		this.bitmap = null;
		// Width and height stay zero whatever is passed, and the null bitmap makes both draw
		// methods return at once.
		this.width = 0;
		this.height = 0;
	}

	/**
	 * Creates a glyph from the specified data
	 * 
	 * @param glyph
	 *            packed bitmap, eight 4-bit opacity values per int
	 */
	private FontGlyph(int codePoint, int[] glyph, int animCount, int glyphHeight, int advance,
		int offsetX, int offsetY) {
		// Code points must fit in 16 bits, the range read gets from an unsigned short.
		if (codePoint < 0 || codePoint > 0xFFFF) {
			throw new IllegalArgumentException();
		}
		// Without a bitmap the size is forced to zero, so nothing is ever indexed for this glyph.
		if (glyph != null) {
			this.width = animCount;
			this.height = glyphHeight;
			this.bitmap = glyph;
		} else {
			this.bitmap = null;
			this.width = 0;
			this.height = 0;
		}
		this.codePoint = codePoint;
		this.advance = advance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * Creates a glyph from one 4-bit opacity value per byte
	 * 
	 * @param glyph
	 *            opacity values, one per pixel
	 */
	public FontGlyph(int codePoint, byte[] glyph, int animCount, int glyphHeight, int advance,
		int offsetX, int offsetY) {
		this.width = animCount;
		this.height = glyphHeight;
		// Rounds up to whole words: a 5x3 glyph has 15 pixels and needs (15 + 7) / 8 = 2 ints.
		this.bitmap = new int[(width * height + (8 - 1)) / 8];
		for (int i = 0; i < glyph.length; ++i) {
			// Pixel i goes to word i / 8 at nibble 7 - i % 8, so pixel 0 fills bits 28-31 and
			// pixel 7 bits 0-3; only each byte's low 4 bits count, and glyph.length must not pass
			// eight times the word count.
			bitmap[i >> 3] |= (glyph[i] & 0x0F) << (((8 - 1) - (i & (8 - 1))) << 2);
		}
		this.codePoint = codePoint;
		this.advance = advance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * Draws the part of the glyph that lies inside the clip rectangle.
	 */
	public final void drawClipped(Bitmap dest, int destX, int destY, int clipX, int clipY,
		int clipWidth, int clipHeight, int argb) {
		if (bitmap == null) {
			return;
		}
		// x0..x1 and y0..y1 are the clip rectangle in glyph-local coordinates; below they are
		// clamped to the glyph's bounds.
		final int x0 = (clipX - destX);
		final int x1 = x0 + clipWidth - 1;
		final int y0 = (clipY - destY);
		final int y1 = y0 + clipHeight - 1;

		if (x0 < 1 && y0 < 1 && x1 >= destX + width && destY >= destY + height) {
			drawGlyph(dest, destX, destY, argb);
			return;
		}

		int x0a = (x0 < 0) ? 0 : x0;
		int x1a = (x1 >= width) ? width - 1 : x1;
		int y0a = (y0 < 0) ? 0 : y0;
		int y1a = (y1 >= height) ? height - 1 : y1;
		// Splits the colour into red/blue and alpha/green pairs so one multiply scales two
		// channels at a time.
		int ar = argb & 0x00FF00FF;
		int gb = (argb >>> 8) & 0x00FF00FF;

		int[] dp = dest.pixels;
		int dStride = dest.width;
		for (int yo = y0a; yo <= y1a; ++yo) {
			// sPos starts at the first clamped column of this glyph row in the destination.
			int sPos = destX + x0a + (destY + yo) * dStride;
			for (int xo = x0a; xo <= x1a; ++xo) {
				// The pixel's row-major index xo + yo * width is split into word and nibble shift,
				// the same layout the byte constructor builds.
				int q = bitmap[(xo + yo * width) >>> 3];
				int sh = ((8 - 1) - ((xo + yo * width) & (8 - 1))) << 2;
				int opa = (q >>> sh & 0x0F);
				if (opa > 0) {
					int bg = dp[sPos];
					// Expands the nibble to 8 bits and adds 1, so opacity 0xF scales all four
					// colour channels, alpha included, by 256/256.
					int scol = ((ar * (((opa << 4) | opa) + 1)) >>> 8 & 0x00FF00FF)
						| ((gb * (((opa << 4) | opa) + 1)) & 0xFF00FF00);
					// The background keeps 256 minus the scaled alpha and the scaled colour is
					// added on top.
					int alpha = (0xFF + 1) - (scol >>> 24);
					dp[sPos] = ((((bg & 0x00FF00FF) * alpha) >>> 8) & 0x00FF00FF)
						+ (((scol & 0x00FF00FF)))

						| ((((((bg >>> 8) & 0x00FF00FF) * alpha) & 0xFF00FF00)))
						+ ((((scol >>> 8) & 0x00FF00FF)) << 8);
				}
				++sPos;
			}
		}
	}

	/**
	 * Draws the glyph to the specified destination.
	 */
	public final void drawGlyph(Bitmap dest, int x0, int y0, int argb) {
		if (bitmap == null) {
			return;
		}
		// dPos is the destination index of the glyph's top-left pixel.
		int shift = 0, row = 0, wordIndex = 0, dPos = x0 + y0 * dest.width;
		// limit is the index just past the last pixel of the last row, where the loop stops.
		final int limit = (dPos + (width + ((height - 1) * dest.width)));
		int color;
		shift = (8 - 1) << 2;
		int texShift = 0;
		int canvasWidth = width;

		int atrb_r = argb & 0x00FF00FF;
		int atrb_g = (argb >>> 8) & 0x00FF00FF;
		final int[] dest_p = dest.pixels;

		for (;;) {
			/*
			 * Loads the next packed word once the current one is used up
			 */
			if (texShift == 0) {
				shift = (8 - 1) << 2;
				row = bitmap[wordIndex++];
			}
			/* Stops inside the word if the current row ends there */
			if (canvasWidth << 2 <= shift) texShift = ((shift - (canvasWidth << 2)) + 4);
			else texShift = 0;
			/* Pixels of the row left after this word */
			canvasWidth -= ((shift - texShift) >>> 2) + 1;

			// Draws nibbles from shift down to texShift; with 3 pixels left and shift 28, texShift
			// is 20, so nibbles 28, 24 and 20 end the row and the rest of the word feeds the next
			// row without a reload.
			for (; shift >= texShift; shift -= 4) {
				int opa = row >>> shift & 0x0F;
				if (opa > 0) {
					final int d = dest_p[dPos];
					color = ((atrb_r * (( (opa << 4) | opa) + 1)) >>> 8 & 0x00FF00FF)
						| ((atrb_g * (( (opa << 4) | opa) + 1)) & 0xFF00FF00);
					int alpha = (0xFF + 1) - (color >>> 24);

					dest_p[dPos] = ((((color & 0x00FF00FF)) + ((
						(((d & 0x00FF00FF) * alpha) >>> 8) & 0x00FF00FF)))

						| ((color & 0xFF00FF00) + ((((d >>> 8) & 0x00FF00FF) * alpha) & 0xFF00FF00)));
				}
				++dPos;
			}

			// At a row's end dPos jumps to the next destination row unless it has reached limit,
			// which happens only after the last row.
			if (canvasWidth == 0) {
				if (dPos != limit) {
					canvasWidth = width;
					dPos += (dest.width - width);
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Loads a <code>FontGlyph</code> from the specified <code>DataInputStream</code>.
	 * 
	 * @param in
	 *            the input stream
	 */
	public static FontGlyph read(DataInputStream in) throws IOException {
		// Reads an unsigned 16-bit code point, signed advance and x/y offsets, unsigned width and
		// height, then the bitmap as big-endian ints when both sizes are non-zero.
		final int codePoint = in.readUnsignedShort();
		final int advance = in.readByte();
		final int x = in.readByte();
		final int y = in.readByte();
		final int w = in.readByte() & 0xFF;
		final int h = in.readByte() & 0xFF;
		int[] bmp = null;
		if (w > 0 && h > 0) {
			final int bitmapLength = (w * h + (8 - 1)) / 8;
			byte[] bm = new byte[bitmapLength << 2];
			// Loops because one read may return fewer bytes than asked; at end of stream the rest
			// of the buffer stays zero.
			for (int r = 0, read = 0; (bm.length - r) > 0
				&& (read = in.read(bm, r, (bm.length - r))) != -1; r += read);
			bmp = new int[bitmapLength];
			for (int c = 0, i = 0; i < bmp.length; ++i) {
				// Joins four bytes, most significant first, into one packed word of eight pixels.
				bmp[i] =
					(((bm[c]) & 0xFF) << 24) | (((bm[c + 1]) & 0xFF) << 16)
						| (((bm[c + 2]) & 0xFF) << 8) | (((bm[c + 3]) & 0xFF));
				c += 4;
			}
		}
		return new FontGlyph(codePoint, bmp, w, h, advance, x, y);
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("codePoint: ").append(codePoint);
		sb.append(", w: ").append(width);
		sb.append(", h: ").append(height);
		sb.append(", adv.w.: ").append(advance);
		sb.append(", ofsX: ").append(offsetX);
		sb.append(", ofsY: ").append(offsetY);
		return sb.toString();
	}
}
