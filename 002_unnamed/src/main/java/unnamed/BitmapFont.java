package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** <code>BitmapFont</code> stores bit map character glyphs.

The glyphs are kept sorted by code point. Glyph 0 is a generated
empty square that is returned for missing characters.

 */

public final class BitmapFont
{
	/**
	* Line height for stepping multi-line text.
	 */
	private int lineHeight;

	/** The font's ascent (height above the baseline).
	 */
	private int ascent;

	/** The font's descent (height below the baseline).
	 */
	private int descent;

	/** Table of glyphs needed to draw a string full of text.
	 */
	private FontGlyph[ ] glyphs;

	/** Number of glyphs in the <code>glyphs</code> table.
	 */
	private int count;

	/** Name of the bit map font.
	 */
	private String name;

	/** Point size of the original font.
	 */
	private float size;

	/** An empty <code>BitmapFont</code> object with no glyphs is created.
	 * @see #load  */
	public BitmapFont()
	{
		count = 0;
		lineHeight = 12;
		ascent = descent = 0;

		name = "n/a";
		size = 0;

		//add the box glyph
		glyphs = new FontGlyph[ 200 ];
		// Code point 0 sorts first, so the box stays at glyphs[0], where getGlyph falls back to
		// it. This holds as long as no glyph has a negative code point.
		createBoxGlyph( 10 );
	}

	/** Create an empty <code>BitmapFont</code> with the given name, size and line height.
	 */
	private BitmapFont( String name, float size, int lineHeight )
	{
		// load passes a signed byte here, so a stored line height of 0 or above 127 fails this
		// check, and load returns null.
		if ( name == null || size < 1 || lineHeight < 1 ) { throw new IllegalArgumentException(); }
		this.name = name;
		this.size = size;
		this.lineHeight = lineHeight;

		count = 0;

		//add the box glyph
		glyphs = new FontGlyph[ 200 ];
		createBoxGlyph( 10 );
	}

	/**    Load a font from the given input stream. Both streams are closed.

    Returns the <code>BitmapFont</code> instance, or null if the data is not a valid font.

	@param in input stream
	 */
	public static BitmapFont load( InputStream in )
	{
		BitmapFont font = null;
		DataInputStream dataIn = new DataInputStream( in );
		try
		{
			//parse header

			if ( dataIn.readByte() != 'B' ) throw new IOException();
			if ( dataIn.readByte() != 'M' ) throw new IOException();
			if ( dataIn.readByte() != 'F' ) throw new IOException();
			if ( dataIn.readByte() != 1 ) throw new IOException();
			String fontName = dataIn.readUTF();
			float fontSize = dataIn.readFloat();
			byte lineHeight = dataIn.readByte();

			//parse glyphs

			int i, numGlyphs = dataIn.readShort();

			if ( fontName == null ) fontName = "n/a";
			// Sizes below 1 are replaced so that the constructor's size check passes.
			if ( fontSize < 1 ) fontSize = 123;
			font = new BitmapFont( fontName, fontSize, lineHeight );

			for ( i = 0; i < numGlyphs; i++ )
			{
				// A read failure on any glyph discards the whole font. A repeated code point
				// replaces the earlier glyph.
				font.addGlyph( FontGlyph.read( dataIn ) );
			}

			//final glyph is the newline character with zero advance
			font.addGlyph( new FontGlyph( 10, 0, 0, 0 ) );
		}
		catch ( Exception e ) { font = null; } finally
		{
			// Close failures are ignored, so they cannot undo a font that was already read.
			try { dataIn.close(); }
			catch ( Exception e ) { } try { in.close(); }
			catch ( Exception e ) { }
		}
		return font;
	}

	/**    Return the font's line height, for text output. */
	public final int getLineHeight()
	{
		return lineHeight;
	}

	/**    Return the font's ascent. */
	public final int getAscent()
	{
		return ascent;
	}

	/** Add a glyph to the lookup table.

If the glyph's code point is
already defined then that entry will be replaced with the new one.

@param glyph the glyph to be added,
		must be non-null
	 */
	private void addGlyph( FontGlyph glyph )
	{
		int index;

		// adjust special glyphs

		if ( glyph.codePoint == '\n' ) glyph = new FontGlyph( '\n', glyph.advance, 0, 0 );
		else
		if ( glyph.codePoint == ' ' ) glyph = new FontGlyph( ' ', glyph.advance, 0, 0 );
		else
		if ( glyph.codePoint == '\u00A0' ) // non-breaking space
			glyph = new FontGlyph( '\u00A0', glyph.advance, 0, 0 );

		// update ascent & descent

		int ascentGlyph = -glyph.offsetY;
		// Descent counts only glyphs with a bitmap, but every glyph counts toward ascent. For
		// offsetY -8 and height 10, the glyph gives ascent 8 and descent 2.
		int descentGlyph = ( glyph.bitmap == null ) ? 0 : glyph.offsetY + glyph.height;
		// Ascent and descent only grow. Replacing a glyph never shrinks them.
		if ( ascentGlyph > ascent ) ascent = ascentGlyph;
		if ( descentGlyph > descent ) descent = descentGlyph;

		// find the insertion point; the table is sorted by code point

		for ( index = 0; index < count; index++ )
			if ( glyphs[ index ].codePoint >= glyph.codePoint ) break;

		// check for redefinition
		if ( index < count && glyphs[ index ].codePoint == glyph.codePoint ) { glyphs[ index ] = glyph; return; }

		// ensure mapping capacity

		if ( count + 1 >= glyphs.length )
		{
			// The table grows when one free slot or fewer remains, so 200 slots become 209 when
			// count reaches 199.
			int newCount = count + 10;
			if ( newCount < count ) newCount = count;
			FontGlyph[ ] newGlyphs = new FontGlyph[ newCount ];
			for ( int i = 0; i < count; i++ )
				newGlyphs[ i ] = glyphs[ i ];
			glyphs = newGlyphs;
		}

		// shift later glyphs to keep the table sorted
		if ( index < count )
		{
			// Entries move from the end downward, so none is overwritten. The capacity step
			// guarantees that slot count exists.
			for ( int i = count; i > index; i-- )
				glyphs[ i ] = glyphs[ i - 1 ];
		}
		glyphs[ index ] = glyph;

		// rebuild the box glyph at the width of a space
		if ( glyph.codePoint == ' ' ) createBoxGlyph( glyph.advance );

		// count rises only after createBoxGlyph runs. Its nested addGlyph finds the box at index 0
		// and replaces it, so it never shifts the table while the new glyph sits past count.
		count++;
	}

	/** Lookup a glyph.

@param codePoint the code point to look up

@return the character glyph
	 */
	public final FontGlyph getGlyph( int codePoint )
	{
		// binary search by code point

		int lo = 0, hi = count - 1, mid;
		// The binary search relies on addGlyph keeping the table sorted by code point.
		while ( lo <= hi )
		{
			mid = ( lo + hi ) >> 1;
			if ( codePoint > glyphs[ mid ].codePoint ) lo = mid + 1;
			else
			if ( codePoint < glyphs[ mid ].codePoint ) hi = mid - 1;
			else return glyphs[ mid ];
		}

		// Every miss prints a message, including repeated lookups of the same character.
		System.err.println( "BitMapFont: Missing character for code point: " + codePoint );

		//return box symbol if the code point is not present
		return glyphs[ 0 ];
	}

	/**    Create the square outline glyph (code point 0) shown for missing characters.
	 */
	private void createBoxGlyph( int width )
	{
		// A square with a one-pixel outline: width 10 gives 100 entries, 36 of them on the border.
		// Width 0 gives an empty array, and a negative width throws.
		int height = width;
		byte[ ] layers = new byte[ width * height ];

		for ( int i = 0; i < width; i++ )
		{
			layers[ i ] = 15;
			layers[ i + ( height - 1 ) * width ] = 15;
		}

		for ( int i = 0; i < height; i++ )
		{
			layers[ i * width ] = 15;
			layers[ ( width - 1 ) + i * width ] = 15;
		}

		addGlyph( new FontGlyph( 0, layers, width, height, width, 0, -height ) );
	}

	public final String toString()
	{
		StringBuffer temp = new StringBuffer();

		temp.append("original font name: " + name + "\n");
		temp.append("original font size: " + size + "\n");
		temp.append("line height:        " + lineHeight + "\n");
		temp.append("numChars:           " + count + "\n");

		for ( int i = 0; i < count; i++ ) temp.append( glyphs[i].toString() + "\n" );
		return temp.toString();
	}

	/** Width of a string in the bit map font */
	public final int getStringWidth( String s )
	{
		// An empty string has width 0.
		int nexti = s.length() -1;
		if ( nexti < 0 ) return 0;

		int width = 0;

		// correct for left side bearing
		FontGlyph g;
		if ( ( g = getGlyph( s.charAt( 0 ) ) ).bitmap != null )
			width -= g.offsetX;

		int i;
		// Every char except the last adds its advance. Lookup is per UTF-16 char, so a
		// supplementary character is looked up as two surrogates.
		for ( i = 0; i < nexti; i++ )
			width += getGlyph( s.charAt( i ) ).advance;

		// correct for right side bearing
		width += getGlyph( s.charAt( i ) ).offsetX;
		// The last glyph adds offsetX + width instead of its advance. With a first offsetX of 1,
		// one advance of 6 and a last glyph of offsetX 1 and width 5, the width is -1 + 6 + 1 + 5
		// = 11.
		width += getGlyph( s.charAt( i ) ).width;

		return width;
	}

	/**    Draw text on the given image, clipped to a rectangle.

@param text      the text to be rendered
@param image     target image to be drawn on
@param xPixel    left end of the text (i.e. origin)
@param yPixel    top end of the text (i.e. origin)
@param xClip     left edge of the clip rectangle
@param yClip     top edge of the clip rectangle
@param width     width of the clip rectangle
@param height    height of the clip rectangle
@param color     color of the rendered text
	 */
	public final void drawTextClipped( String text, Bitmap image, int xPixel, int yPixel, int xClip,
					int yClip, int width, int height, int color )
	{
		if ( text == null || text.length() < 1 ) { return; }

		int textWidth = getStringWidth( text );
		// The text box is textWidth by ascent + descent. Nothing is drawn if it does not overlap
		// the clip.
		if ( !( xClip < xPixel + textWidth && yClip < yPixel + ascent + descent && xClip + width > xPixel && yClip + height > yPixel ) )
		{ return; }

		//draw unclipped
		if ( xClip <= xPixel && yClip <= yPixel && xClip + width >= xPixel + textWidth && yClip + height >= yPixel + ascent + descent )
		{
			// Text fully inside the clip skips per-glyph clipping.
			drawText( text, image, xPixel, yPixel, color ); return;
		}

		//draw clipped

		int len;
		if ( ( len = text.length() ) < 1 ) return;

		// y is the baseline, which is the top plus the ascent.
		int x = xPixel, y = yPixel + ascent, i = 0; // baseline

		// correct for the left side bearing of the first glyph

		FontGlyph g;
		// Undoing the first glyph's left bearing makes the ink start at xPixel, matching
		// getStringWidth.
		if ( ( g = getGlyph( text.charAt( i ) ) ).bitmap != null ) x -= g.offsetX;

		for ( ; i < len; i++ )
		{
			if ( ( g = getGlyph( text.charAt( i ) ) ).bitmap != null )
				g.drawClipped( image, x + g.offsetX, y + g.offsetY, xClip, yClip, width, height, color );

			// Stepping by advance keeps the bearings between glyphs.
			x += g.advance; // not g.width
		}
	}

	/**   Draw text on the given image.

   @param text
   @param target Target image to be drawn on
   @param xPixel left end of the text (i.e. origin)
   @param yPixel top end of the text (i.e. origin)
   @param color color of the rendered text
	 */
	public final void drawText( String text, Bitmap target, int xPixel, int yPixel, int color )
	{
		if ( text == null ) return;

		int len;
		if ( ( len = text.length() ) < 1 ) return;

		int x = xPixel, y = yPixel + ascent, i = 0; // baseline

		// correct for the left side bearing of the first glyph

		FontGlyph g;
		// The left bearing is handled the same way as in drawTextClipped, so both paths place the
		// glyphs identically.
		if ( ( g = getGlyph( text.charAt( i ) ) ).bitmap != null ) x -= g.offsetX;

		for ( ; i < len; i++ )
		{
			if ( ( g = getGlyph( text.charAt( i ) ) ).bitmap != null )
				g.drawGlyph( target, x + g.offsetX, y + g.offsetY, color );

			x += g.advance; // not g.width
		}
	}
}
