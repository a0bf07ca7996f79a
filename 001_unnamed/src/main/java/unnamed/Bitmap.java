package unnamed;

/**
 * Pixels are packed ARGB ints, row-major, at pixels[x + y * width]. When solid is set, blendImage
 * copies this bitmap without blending.
 */
public final class Bitmap
{
	public int width;
	public int height;
	public int[] pixels;
	public boolean solid;

	public Bitmap()
	{
	}
	
	/**
	 * Creates a new bitmap that is an exact copy of the one supplied.
	 * @param src bitmap to copy.
	 */
	public Bitmap(Bitmap src)
	{
		// setSize allocates a fresh array of the same count, so the copy never shares pixels with
		// src. An empty src leaves pixels null.
		setSize(src.width, src.height);
		if(src.pixels != null)
			System.arraycopy(src.pixels, 0, pixels, 0, src.pixels.length);
	}
	
	/**
	 * Creates an empty array of pixels with dimensions width x height.
	 * @param width must be positive, else the bitmap is empty
	 * @param height must be positive, else the bitmap is empty
	 */
	public Bitmap(int width, int height)
	{
		setSize(width, height);
	}

	public Bitmap(int width, int height, int colour)
	{
		setSize(width, height);
		fill(colour);
	}

	/**
	 * Resizes the pixel array; the existing array is kept when the pixel count is unchanged.
	 * A non-positive dimension empties the bitmap.
	 */
	public final void setSize(int width, int height)
	{
		if(width <= 0 || height <= 0)
		{
			this.height = this.width = 0;
			pixels = null;
			return;
		}
		this.width = width;
		this.height = height;
		// The array is only reallocated when the pixel count changes. Resizing 2x3 to 3x2 keeps
		// the old contents, read with the new row width.
		if(pixels == null || (width * height) != pixels.length)
		{
			pixels = null;
			pixels = new int[width * height];
		}
	}

	/**
	 * Premultiplies the colour channels of every pixel by its alpha.
	 */
	public final void fade()
	{
		for(int i = width * height; i-- > 0;)
		{
			int pixel = pixels[i];
			// Using alpha + 1 makes alpha 255 a multiply by 256, so >>> 8 leaves channels
			// unchanged. Alpha 0 clears them. Example: alpha 128, red 200 gives 129 * 200 >>> 8 =
			// 100.
			int alpha = (pixel >>> 24) + 1;
			pixels[i] = alpha - 1 << 24
				| ((alpha * ((pixel >>> 16) & 0xFF)) >>> 8) << 16
				| ((alpha * ((pixel >>> 8) & 0xFF)) >>> 8) << 8
				| ((alpha * (pixel & 0xFF)) >>> 8);
		}
	}

	public final int getPixel(int x, int y)
	{
		return pixels[x + y * width];
	}
	
	private void fill(int colour)
	{
		for(int i = width * height; i-- > 0;)
		{
			pixels[i] = colour;
		}
	}
	
	/**
	 * Draws a rectangle of pixels bounded by x and y.
	 * @param colour to draw with, even if transparent.
	 * @param x position relative to destination
	 * @param y position relative to destination
	 * @param w width of rectangle. If < 0, no rectangle is drawn.
	 * @param h height of rectangle. If < 0, no rectangle is drawn.
	 */
	public final void fillRect(int colour, int x, int y, int w, int h)
	{
		// There is no clipping, so the rectangle must lie inside the bitmap. After each row,
		// destOffset sits w past the row start, and adding width - w moves it to the next row.
		int destOffset = x + y * width, destPadding = width - w, rightEdge;

		for (int xMax = x + (y + h) * width; destOffset < xMax; destOffset += destPadding)
		{
			for (rightEdge = destOffset + w; destOffset < rightEdge; destOffset++)
			{
				pixels[destOffset] = colour;
			}
		}
	}

	/**
	 * Copies a w x h region of src, ignoring alpha.
	 * @param src image to copy from
	 * @param x position in the source
	 * @param y position in the source
	 * @param w width of rectangle
	 * @param h height of rectangle. If < 0, nothing is copied.
	 * @param destX position in this image
	 * @param destY position in this image
	 */
	public final void drawImage(Bitmap src, int x, int y, int w, int h, int destX, int destY)
	{
		// width here is the source width. Each row goes out as one arraycopy of w pixels, without
		// bounds clipping.
		int width = src.width, srcOffset = x + y * width,
			destOffset = destX + destY * this.width;

		for (int[] pixels = src.pixels; h-- > 0;)
		{
			System.arraycopy(pixels, srcOffset, this.pixels, destOffset, w);
			srcOffset += width;
			destOffset += this.width;
		}
	}

	public final void blendRect(int argb, int x, int y, int w, int h)
	{
		int opacity, invOpacity, bg1, bg2;
		
		// Opacity 0 draws nothing and 255 is a plain fill. Only partial opacity pays for blending.
		if((opacity = argb >>> 24) == 0)
			return;
		if(opacity == 255)
		{
			fillRect(argb, x, y, w, h);
			return;
		}
		
		int destOffset = x + y * width, destPadding = width - w, rightEdge;
		int xMax = x + (y + h) * width;
		invOpacity = 256 - opacity;
		// Red/blue and alpha/green are blended as two lanes per multiply. The colour channels of
		// argb are added unscaled, so they must already be premultiplied by its alpha. The result
		// is fg + bg * (256 - opacity) / 256.
		bg1 = (argb & 0x00FF00FF) << 8;
		bg2 = argb & 0xFF00FF00;

		for (; destOffset < xMax; destOffset += destPadding)
		{
			for (rightEdge = destOffset + w; destOffset < rightEdge; destOffset++)
			{
				int pixel = pixels[destOffset];
				pixels[destOffset] =
					(((bg1 + invOpacity * (pixel & 0x00FF00FF)) >>> 8) & 0x00FF00FF)
					| ((bg2 + invOpacity * ((pixel >>> 8) & 0x00FF00FF)) & 0xFF00FF00);
			}
		}
	}

	public final void drawTinted(int argb, int x, int y, int w, int h, PixProps props)
	{
		blendRect(applyTint(argb, props), x, y, w, h);
	}
	
	public final void blendImage(Bitmap src, int x, int y, int w, int h, int destX, int destY)
	{
		if(src.solid)
		{
			drawImage(src, x, y, w, h, destX, destY);
			return;
		}
		
		int[] srcPixels = src.pixels;
		int width = src.width, srcOffset = x + y * width,
			destOffset = destX + destY * this.width, column,
			rightEdge = destX + (destY + h) * this.width;

		// Rows are stepped by destination offset until the row after the last one. Columns run
		// right to left.
		for (; destOffset < rightEdge; destOffset += this.width)
		{
			for (column = w; column-- != 0;)
			{
				int dstOffset = destOffset + column;
				blendPixel(pixels, dstOffset, pixels[dstOffset], srcPixels[srcOffset + column]);
			}

			srcOffset += src.width;
		}
	}
	
	public static final void blendPixel(int[] pixels, int x, int bg, int fg)
	{
		// This is premultiplied source-over using the same two-lane trick as blendRect. fg alpha 0
		// keeps bg, and alpha 255 gives fg plus bg / 256.
		pixels[x] = (((fg & 0x00FF00FF) + (((256 - (fg >>> 24)) * (bg & 0x00FF00FF)) >>> 8)) & 0x00FF00FF)
			| (((fg & 0xFF00FF00) + ((256 - (fg >>> 24)) * ((bg >>> 8) & 0x00FF00FF))) & 0xFF00FF00);
	}
	
	public static int blendColors(int a, int b, int weight)
	{
		// weight runs 0..256. 0 returns a, 256 returns b, and 128 gives the per-byte midpoint.
		return (((a & 0x00FF00FF) * (256 - weight) + (b & 0x00FF00FF) * weight) >>> 8
			& 0x00FF00FF) | (((a >>> 8 & 0x00FF00FF) * (256 - weight) + (b >>> 8 & 0x00FF00FF) * weight)
				& 0xFF00FF00);
	}
	
	/**
	 * alpha 256 returns rgba unchanged. 1..255 blends toward the top byte alone, and 0 or less
	 * returns only that byte. 257..511 blends toward the byte-shifted colour by alpha - 256, and
	 * 512 or more returns that colour.
	 */
	public static final int adjustBrightness(int rgba, int alpha)
	{
		if(alpha < 256)
		{
			if(alpha <= 0)
				return rgba & 0xFF000000;
			return blendColors(((rgba & 0xFF000000)), rgba, alpha);
		}
		if(alpha > 256)
		{
			if(alpha >= 512)
				return rgba & 0xFF000000 | ((rgba >>> 8) & 0xFF0000) | ((rgba >>> 16) & 0xFF00)
					| (rgba >>> 24);
			return blendColors(rgba, rgba & 0xFF000000 | ((rgba >>> 8) & 0xFF0000) | ((rgba >>> 16) & 0xFF00)
					| (rgba >>> 24), alpha - 256);
		}
		return rgba;
	}

	public static final int applyTint(int colour, PixProps props)
	{
		if(props == null)
			return colour;
		
		int alpha = props.lightness;
		colour = adjustBrightness(colour, alpha);
		alpha = props.saturation;
		// Grey weights 55 + 183 + 18 sum to 256, so white (255, 255, 255) stays 255.
		int greyPixel = ((((colour >>> 16) & 0xFF) * 55) + (((colour >> 8) & 0xFF) * 183)
			+ ((colour & 0xFF) * 18)) >>> 8,
			origPixel;
		// Saturation 0 gives full grey and 256 the original colour. Values between mix linearly.
		origPixel = blendColors(((colour & 0xFF000000) | (greyPixel << 16) | (greyPixel << 8)
			| greyPixel), origPixel = colour, alpha);
		colour = origPixel;
		alpha = props.opacity;
		// Opacity 256 or more leaves the colour as is. Lower values scale all four bytes, alpha
		// included, giving a premultiplied colour; 128 halves each byte.
		return alpha > 255 ? colour
			: ((((colour & 0x00FF00FF) * alpha) >>> 8 & 0x00FF00FF)
				| ((((colour >>> 8) & 0x00FF00FF) * alpha) & 0xFF00FF00));
	}

	public final String toString()
	{
		StringBuffer sb;
		(sb = new StringBuffer()).append("Image ");
		BufferFormatter.appendHex(sb, hashCode());
		sb.append(": w = ");
		sb.append(width);
		sb.append(", h = ");
		sb.append(height);
		return sb.toString();
	}
}
