package unnamed;

/**    A <code>Bitmap</code> is a rectangular patch of
ARGB pixels held in memory.
 */
public final class Bitmap
{
	/**
	 *    Width of the Bitmap image, or zero if it has no pixels.
	 */
	public int     width;

	/**
	 *    Height of the Bitmap image, or zero if it has no pixels.
	 */
	public int     height;

	/**
	 *    <p>Integer array containing ARGB pixel values of the Bitmap image.
	 *    The size of this array is always width*height.

	<p>blue   = (pixels[i] >>  0 & 0xFF);
    <br>green  = (pixels[i] >>  8 & 0xFF);
    <br>red    = (pixels[i] >> 16 & 0xFF);
    <br>alpha  = (pixels[i] >> 24 & 0xFF); (0 = transparent, 255 = opaque)
	 */
	public int[]   pixels;

	/**    <code>true</code> if the image is fully opaque, so its rows
can be copied without blending.
	 */
	public boolean opaque;

	/**     Create a default bit map image. Initial image size is Zero x Zero.
	 */
	public Bitmap()
	{}

	/**
	Create a default bit map image.

@param w   Width (in pixels) of the bit map image (must be greater than Zero).
@param h   Height (in pixels) of the bit map image (must be greater than Zero).
	 */
	public Bitmap( int w, int h )
	{
		// Sizes that are not greater than zero leave an empty 0 x 0 image whose pixels array is
		// null.
		setSize( w, h );
	}

	/**     Allocate an new pixel array for the specified
width and height of a bit map image.

<p>Note: The existing pixel array is kept if it already has
the size width*height. A width or height that is not greater than
zero clears the image.
@param w   Width (in pixels) of the bit map image (must be greater than Zero).
@param h   Height (in pixels) of the bit map image (must be greater than Zero).
	 */
	public final void setSize( int w, int h )
	{
		// A non-positive width or height clears the image. With pixels null, fill does nothing,
		// but getPixel and the rectangle methods need a non-empty image.
		if ( w <= 0 || h <= 0 )
		{
			height = width = 0;
			pixels = null;
			return;
		}
		width = w;
		height = h;
		// The array is replaced only when the element count changes, so resizing 4x6 to 6x4 keeps
		// the old array and its contents. A new array starts at zero in every channel.
		if ( pixels == null || w * h != pixels.length ) { pixels = null; pixels = new int[ w * h ]; }
	}

	/**
	 *    Premultiply the pixel in the bit map image
	 *    by the alpha bit.
	 *
	 */
	public final void premultiplyAlpha()
	{
		int color;
		// Each color channel c becomes (a + 1) * c >>> 8, and alpha is kept as (a + 1) - 1. For a
		// = 128 and c = 200, this gives 129 * 200 >>> 8 = 100. Alpha 255 leaves channels
		// unchanged, and alpha 0 makes them 0.
		for ( int i = width * height; i-- > 0; )
			pixels[ i ] = ( ( ( ( color = pixels[ i ] ) >>> 24 ) + 1 ) - 1 << 24 ) | ( ( ( ( color
						>>> 24 ) + 1 ) * ( ( color >>> 16 ) & 0xFF ) >>> 8 ) << 16 ) | ( ( ( ( color >>> 24 ) + 1 ) * ( ( color
									>>> 8 ) & 0xFF ) >>> 8 ) << 8 ) | ( ( ( ( color >>> 24 ) + 1 ) * ( color & 0xFF ) >>> 8 ) );
	}

	/**
	Read the ARGB value of the pixel at the given (x, y)
coordinates. The coordinates are measured relative to the Bitmap image's
origin at the top left corner.

@param x   x-coordinate of the test pixel in the range [ 0, width - 1].
@param y   y-coordinate of the test pixel in the range [ 0, height - 1].
	 */
	public final int getPixel( int x, int y )
	{
		// The index is row-major, so (3, 2) in a 10-wide image is element 23.
		return pixels[x + y * width];
	}

	/**
	Fill the entire Bitmap image with a solid color.
@param color	Color of pixels to be filled.
	 */
	public final void fill( int color )
	{
		for ( int i = width * height; i-- > 0; pixels[i] = color );
	}

	/**
	 *    Fill a rectangle with a solid color.
	@param color	Color of pixels to be filled.
	@param x		Starting x-coordinate.
	@param y		Starting y-coordinate.
	@param w Width of the rectangle.
	@param h Height of the rectangle.

	 */
	public final void fillRect( int color, int x, int y, int w, int h )
	{
		// After a row, i stands at rowStart + w, and adding width - w moves it to the next row
		// start. With width 10, x 2, y 1, w 3, h 2, the loop fills 12..14 and 22..24 and stops at
		// limit 32. There is no clipping, so the rectangle must lie inside the image.
		for ( int i = x + y * width, skipX = width - w, limit = x + ( y + h ) * width; i < limit; i += skipX )
		{
			int nextLine = i + w;
			while ( i < nextLine ) { pixels[i++] = color; }
		}
	}

	/**
	 *    Blend a rectangle with a solid color
	@param color	Color of pixels to be filled.
	@param x		Starting x-coordinate.
	@param y		Starting y-coordinate.
	@param w Width of the rectangle.
	@param h Height of the rectangle.

	 */
	public final void blendRect( int color, int x, int y, int w, int h )
	{
		// Alpha 0 changes nothing, and alpha 255 is a plain fill.
		if ( ( color >>> 24 ) == 0 ) { return; }
		else if ( ( color >>> 24 ) == 255 ) { fillRect( color, x, y, w, h ); }
		else
		{
			int offset = x + ( y * width );
			int span = width - w;
			// Red and blue of the source are pre-shifted by 8 so they can be added before the >>>
			// 8. -16711936 is 0xFF00FF00, which holds the alpha and green lanes in place. Each
			// channel becomes src + dst * (256 - a) / 256, so the source is added unscaled.
			for ( int limit = x + ( ( y + h ) * width ), i = offset, alpha = 256 - ( color >>> 24 ), lastPixel = ( color
							& 0x00FF00FF ) << 8, srcPix = color & -16711936; i < limit; i += span )
			{
				int rightEdge = i + w;
				while ( i < rightEdge )
				{
					color = pixels[i];
					// Two 8-bit channels share one int. 255 * 256 fits in 16 bits, so the
					// 0x00FF00FF lanes do not spill into each other.
					pixels[i++] = ( ( ( ( ( color & 0x00FF00FF ) * alpha ) + lastPixel ) >>> 8 ) & 0x00FF00FF )
					 | ( ( ( ( ( ( color >>> 8 ) & 0x00FF00FF ) * alpha ) + srcPix ) ) & -16711936 );
				}
			}
		}
	}

	/**
	 *    Copy a rectangular patch of pixels from another bit map.

@param src    Source bit map image.
@param xSrc   Starting x-coordinate at the source.
@param ySrc   Starting y-coordinate at the source.
@param w      Width of the rectangle.
@param h      Height of the rectangle.
@param xDest  Starting x-coordinate at the target.
@param yDest  Starting y-coordinate at the target.
	 */
	public final void drawImage( Bitmap src, int xSrc, int ySrc, int w, int h, int xDest, int yDest )
	{
		// Neither path clips, so both rectangles must lie inside their images.
		if ( src.opaque )
		{
			//an opaque source is copied row by row without blending

			int dataSrc = src.width;
			int[] srcRGB = src.pixels;
			int indexSrc = xSrc + ( ySrc * dataSrc );
			int indexDest = xDest + ( yDest * width );

			while ( h-- > 0 )
			{
				// Rows are copied one at a time because the two images can have different widths.
				System.arraycopy( srcRGB, indexSrc, pixels, indexDest, w );
				indexSrc += dataSrc;
				indexDest += width;
			}
		}
		else
		{
			int[] srcRGB = src.pixels;
			int indexSrc = xSrc + ( ySrc * src.width );
			int indexDest = xDest + ( yDest * width );

			// The limit is the index of the first row after the destination rectangle.
			for ( int rightEdge = xDest + ( yDest + h ) * width; indexDest < rightEdge; indexDest += width )
			{
				int nextLine = indexDest + w;
				// nextLine starts one past the row, so the pixels run from indexDest + w - 1 down
				// to indexDest. Each pixel is independent, so the order does not matter.
				while ( nextLine-- != indexDest )
					blendPixel( pixels, nextLine, pixels[nextLine], srcRGB[nextLine - indexDest + indexSrc] );

				indexSrc += src.width;
			}
		}
	}

	/**
	 *    Blend a pixel with another one.

@param pixels  Destination array.
@param index   Destination index.
@param dest    Pixel in the destination array.
@param src     Pixel from the source array.
	 */
	public static final void blendPixel( int[] pixels, int index, int dest, int src )
	{
		// This is the same over operation as blendRect, with the source added unscaled. A source
		// with alpha 255 replaces the destination, because dest * 1 >>> 8 is zero.
		pixels[index] = ( ( ( src & 0x00FF00FF ) + ( ( ( dest & 0x00FF00FF ) * ( 256 - ( src >>> 24 ) ) ) >>> 8 ) )
						& 0x00FF00FF ) | ( ( ( src & -16711936 ) + ( ( ( dest >>> 8 ) & 0x00FF00FF ) * ( 256 - ( src >>> 24 ) ) ) )
										& -16711936 );
	}

	/**
	Find the value of a color by linearly interpolating between two other colors.

@param color1  First color.
@param color2  Second color.
@param alpha   Alpha index [0, 255].
	 */
	private static int blendColors( int color1, int color2, int alpha )
	{
		// Each channel, alpha included, is (c1 * (256 - alpha) + c2 * alpha) >>> 8. Alpha 0
		// returns color1 exactly, and 128 gives the midpoint.
		return ( ( ( ( ( color1 & 0x00FF00FF ) * ( 256 - alpha ) ) + ( ( color2 & 0x00FF00FF ) * alpha ) ) >>> 8 )
					& 0x00FF00FF )
				| ( ( ( ( ( ( color1 >>> 8 ) & 0x00FF00FF ) * ( 256 - alpha ) ) + ( ( ( color2 >>> 8 ) & 0x00FF00FF )
								* alpha ) ) ) & -16711936 );
	}

	/**
	Apply color transforms (lightness, saturation, opacity) to a pixel.

@param color  The color to be transformed.
@param props  Color transform structure.
	 */
	public static final int applyColorTransform( int color, PixProps props )
	{
		// A null props returns the color unchanged.
		if ( props == null ) { return color; }

		int lightness = props.lightness;
		// Lightness 256 is neutral, and 0 or below keeps only alpha. Values in between blend
		// toward that. At 512 or above, every color channel takes the alpha value. Between 256 and
		// 512 the color blends toward that by lightness - 256, so 384 gets halfway.
		color = ( lightness < 256 ) ? ( lightness <= 0 ) ? color & 0xFF000000 :
				/*Darken*/blendColors( color & 0xFF000000, color, lightness ) : ( lightness > 256 ) ?
				( lightness >= 512 ) ? ( ( color & 0xFF000000 ) | ( ( color >>> 8 ) & 0x00FF0000 )
							| ( ( color >>> 16 ) & 0x0000FF00 ) | ( color >>> 24 ) ) : blendColors( color, ( color & 0xFF000000 )
								| ( ( color >>> 8 ) & 0x00FF0000 ) | ( ( color >>> 16 ) & 0x0000FF00 ) | ( color >>> 24 ), lightness
									- 256 ) : /*Base*/color;

		int saturation = props.saturation;

		// The weights sum to 256 (55 + 183 + 18), so >>> 8 keeps gray in 0..255, and white stays
		// 255.
		int gray = ( ( ( ( color >>> 16 ) & 0xFF ) * 55 ) + ( ( ( color >> 8 ) & 0xFF ) * 183 ) + ( ( color & 0xFF ) * 18 ) ) >>> 8;

		// Saturation 0 gives the gray pixel, and 256 returns the color unchanged.
		color = blendColors( ( color & 0xFF000000 ) | ( gray << 16 ) | ( gray << 8 ) | gray, color, saturation );

		// Opacity 256 or more keeps the color. Otherwise all four channels are scaled by opacity /
		// 256, so 128 halves both alpha and color.
		return ( props.opacity > 255 ) ? color : /*Alpha*/( ( ( ( color & 0x00FF00FF ) * props.opacity ) >>> 8 )
							& 0x00FF00FF ) | ( ( ( ( ( color >>> 8 ) & 0x00FF00FF ) * props.opacity ) ) & -16711936 );
	}

	public final String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append( "Image " );
		TextFormat.appendHex( b, hashCode() );
		b.append( ": w = " );
		b.append( width );
		b.append( ", h = " );
		b.append( height );
		return b.toString();
	}
}
