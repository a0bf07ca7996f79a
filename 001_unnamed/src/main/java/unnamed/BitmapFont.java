package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A BitmapFont aggregates several Glyphs. This class basically wraps the
 * Glyph objects within a neat container providing a variety of methods to
 * format text with.
 * 
 * BitmapFonts are immutable once created with a constructor or loaded from a
 * stream.
 */
public final class BitmapFont {

	/**
	 * Default, empty font with just one dummy glyph.
	 */
	public BitmapFont() {
		// Glyph storage starts with 200 slots; the box glyph of size 10 becomes the only entry, at
		// code point 0.
		numChars = 0; 
		lineHeight = 12;
		ascent = descent = 0;
		name = "n/a";
		size = 0;
		glyphs = new Glyph[200];
		createBoxGlyph(10);
	}

	/**
	 * Creates empty bitmap font.
	 */
	private BitmapFont(String name, float size, int lineHeight) {
		// load relies on this check: a line height below 1 read from the stream ends in a null
		// result.
		if(name == null || size < 1 || lineHeight < 1) {
			throw new IllegalArgumentException();
		}

		this.name = name;
		this.size = size;
		this.lineHeight = lineHeight;
		numChars = 0;  // no glyphs yet
		glyphs = new Glyph[200];
		createBoxGlyph(10);
	}


	/**
	 * reads font data from the stream. you should supply a buffered stream such
	 * as a BufferedInputStream.
	 *
	 * If reading fails, null is returned.
	 *
	 * The stream is closed after the method returns. 
	 */
	public static BitmapFont load(InputStream inStream) {
		BitmapFont t = null;
		DataInputStream in = new DataInputStream(inStream);

		try {
			// read magic bytes
			byte b;

			// The header must be the bytes 'B', 'M', 'F' followed by 0x01; anything else makes
			// load return null.
			if(!((b = in.readByte()) == (byte)'B')) throw new IOException();
			if(!((b = in.readByte()) == (byte)'M')) throw new IOException();
			if(!((b = in.readByte()) == (byte)'F')) throw new IOException();
			if(!((b = in.readByte()) == (byte)0x01)) throw new IOException();

			// read utf-string name, 4 byte size float, line height, and number
			// of following glyph definitions
			String name = in.readUTF();
			float size = in.readFloat();
			// This byte becomes the line height; readByte is signed, so values above 127 arrive
			// negative and are rejected by the constructor.
			byte charBits = in.readByte();
			// A negative count reads no glyphs.
			short numChars = in.readShort();

			// sanity check
			if(name == null) name = "n/a";
			// Sizes below 1 are replaced so that the constructor does not reject them.
			if(size < 1.0) size = 123;

			// create font object
			t = new BitmapFont(name, size, charBits);

			// read glyphs and add them to the font
			for(int i=0; i<numChars; i++) {
				// Glyphs may arrive in any order; addGlyph sorts them and replaces duplicates.
				t.addGlyph(Glyph.read(in));
			}

			// add newline glyph
			t.addGlyph(new Glyph(0x0a, 0, 0, 0));
		}
		catch(Exception e) {
			// Any failure, including a malformed glyph, discards the partly built font.
			t = null;
		}
		finally {
			try { in.close(); }
			catch(Exception e) { }
			try { inStream.close(); }
			catch(Exception e) { }
		}

		return t;
	}

	/**
	 * Considers the maximum vertical spacing of characters.
	 *
	 * Use this method to determine the height of this font if you want
	 * to let the gliphs fade into or out of each other, when typing
	 * multiline text. 
	 */
	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * @return distance between baseline and y = 0, which is the largest
	 * negated y-offset of all characters.
	 */
	public final int getAscent() {
		return ascent;
	}

	/**
	 * @return ascent plus descent of this font.
	 */
	public final int getHeight() {
		return ascent + descent;
	}

	private int numChars;

	/**
	 * Adds a glyph, keeping the glyphs sorted by code point and updating
	 * ascent and descent. A glyph with the same code point is replaced.
	 *
	 * @param c new character. must not be null.
	 */
	private void addGlyph(Glyph c) {
		// Newline, space and no-break space keep only their advance width.
		if(c.codePoint == 0x0a) {
			// just enforce zero offsets/width/height
			c = new Glyph(0x0a, c.advanceWidth, 0, 0);
		}
		if(c.codePoint == 0x20) {
			// just enforce zero offsets/width/height
			c = new Glyph(0x20, c.advanceWidth, 0, 0);
		}
		if(c.codePoint == 0xa0) {
			// just enforce zero offsets/width/height
			c = new Glyph(0xa0, c.advanceWidth, 0, 0);
		}

		// get ascent and descent values to check for new maximums
		int a = -c.offsetY;  // ascent is negative offset y
		// Ascent and descent only ever grow, also when a glyph is replaced. Example: offsetY -8
		// and height 10 give ascent 8 and descent 2. A glyph without a bitmap counts toward ascent
		// only.
		int d = (c.bitmap == null)? 0 : c.offsetY + c.height;

		if(a > ascent) ascent = a;
		if(d > descent) descent = d;

		// index to place glyph into arrays.
		int insPos;  

		// find insertion point for new char
		for(insPos = 0; insPos < numChars; insPos++) {
			// The array stays sorted by ascending code point; the binary search in getGlyph
			// depends on it.
			if(glyphs[insPos].codePoint >= c.codePoint) break;
		}

		// replace if character at insertion point is the same
		if(insPos < numChars && glyphs[insPos].codePoint == c.codePoint) {
			// replace 
			glyphs[insPos] = c;
			return;
		}
		
		// At least one free slot is always kept. Example: 199 glyphs in 200 slots grow to 209
		// slots.
		if(numChars + 1 >= glyphs.length) {
			// grow array
			int len = numChars + 10 >= numChars ? numChars + 10 : numChars;
			Glyph[] t = new Glyph[len];

			for(int i=0; i<numChars; i++) {
				t[i] = glyphs[i];
			}
			glyphs = t;
		}

		// insert new character
		if(insPos < numChars) {
			for(int i=numChars; i>insPos; i--) { 
				glyphs[i] = glyphs[i-1];
			}
		}
		glyphs[insPos] = c;

		// This runs before numChars is incremented; code point 0 is already present, so the nested
		// addGlyph only replaces the box glyph and the count stays right.
		if(c.codePoint == 0x20) {
			// resize the box glyph to the advance width of the space
			createBoxGlyph(c.advanceWidth);
		}

		numChars++;
	}

	/**
	 * Returns the glyph for given char. If the char is not part of this
	 * font, the box glyph is returned instead.
	 */
	public final Glyph getGlyph(int c) {
		// perform binary search for char
		int left = 0;
		// Only the first numChars entries are searched.
		int right = numChars - 1;

		while(left <= right) {
			int mid = (left + right) >> 1;

			if(c > glyphs[mid].codePoint) left = mid + 1; 
			else if(c < glyphs[mid].codePoint) right = mid - 1;
			else return glyphs[mid];
		}

		// char not found, return box glyph
		System.err.println("BitMapFont: Missing character for code point: "+c);
		// Every miss also prints a line to standard error.
		return glyphs[0];  // should always be the box glyph
	}

	/**
	 * all the individual glyphs representing the characters of this
	 * font.
	 */
	private Glyph[] glyphs;

	private int lineHeight;

	/**
	 * maximum number of pixels up from the baseline any character in
	 * this font will have.
	 */
	private int ascent;

	/**
	 * maximum number of pixels under from the baseline any character
	 * in this font will have.
	 */
	private int descent;

	/**
	 * Font name as read from the font data.
	 */
	private String name;

	/**
	 * Font size as read from the font data.
	 */
	private float size;

	/**
	 * Creates a box symbol of specified size for character 0.
	 *
	 * The font's ascent is updated when the glyph is added.
	 */
	private void createBoxGlyph(int size) {
		// Draws a one-pixel outline with value 0xf. Example: size 10 gives 100 bytes, 36 of them
		// on the border.
		byte[] bitmap = new byte[size * size];
		for(int i=0; i<size; i++) {
			// top and bottom edge
			bitmap[i] = 0xf;
			bitmap[i + (size - 1) * size] = 0xf;
		}
		for(int i=0; i<size; i++) {
			// left and right edge
			bitmap[(0 + i) * size] = 0xf;
			bitmap[(size - 1) + i * size] = 0xf;
		}
		Glyph g = new Glyph(0, bitmap, size, size, 
				size, 0, -size);
		addGlyph(g);
	}

	public final String toString() {
		StringBuffer result = new StringBuffer();
		result.append("original font name: "+name+"\n");
		result.append("original font size: "+size+"\n");
		result.append("line height:        "+lineHeight+"\n");
		result.append("numChars:           "+numChars+"\n");

		for(int i=0; i<numChars; i++) {
			result.append(glyphs[i].toString()+"\n");
		}

		String text = result.toString();
		return text;
	}




	// rendering ------------------------------------------------------------


	/**
	 * @param text the text to measure.
	 * @return number of pixels that this text would cover in x direction.
	 */
	public final int getStringWidth(String text) {
		// text must not be null. Width is the first glyph's negated x offset, plus the advance of
		// every glyph but the last, plus the last glyph's x offset and width. Example: "ab" where
		// a advances 6 and b has offset 1 and width 5 gives 12.
		int n = text.length() - 1;
		if(n < 0) return 0;

		int width = 0;
		int i = 0;

		Glyph ci;
		ci = getGlyph(text.charAt(i));
		if(ci.bitmap != null) {
			// take offset into account						
			width -= ci.offsetX;
		}

		for(; i < n; i++) {
			// add advancement for preceding characters
			ci = getGlyph(text.charAt(i));
			width += ci.advanceWidth;
		}
		// process last character
		width += getGlyph(text.charAt(i)).offsetX
				+ getGlyph(text.charAt(i)).width; 
		

		return width;
	}

	/**
	 * Correctly renders the text starting at x, y.
	 *
	 * @param text the text to draw with the current font on the dest image.
	 * @param dest bitmap to draw glyphs on.
	 * @param x x position of the string in dest
	 * @param y y position of the string in dest
	 * @param clipX left boundary of the clip region.
	 * @param clipY top boundary of the clip region.
	 * @param clipW width of region, horizontally through which bitmap
	 * 			    can be visible
	 * @param clipH height of region, vertically through which bitmap
	 * 				can be visible
	 * @param color the general rgb color that the text should acquire
	 */
	public final void draw(String text, Bitmap dest, int x, int y,
						   int clipX, int clipY, int clipW, int clipH, 
						   int color) {
		if(text == null || text.length() < 1) return;

		// check whether text is outside clip
		int width = getStringWidth(text);

		// The text is skipped when its box, string width by ascent plus descent, lies wholly
		// outside the clip.
		if(clipX >= x + width) { return; } 
		if(clipY >= y + ascent + descent) { return; }
		if(clipX + clipW <= x) { return; }
		if(clipY + clipH <= y) { return; }

		// some pixels are inside clippable region, so draw
		if(clipX > x || clipY > y 
				|| clipX + clipW < x + width
				|| clipY + clipH < y + ascent + descent) 
		{
			// some pixels need to be clipped -> use custom clipping variant
			int n = text.length();
			if(n < 1) return;

			int ix = x, iy = y;
			Glyph c;

			// get left offset from first character and adjust position
			c = getGlyph(text.charAt(0));
			if(c.bitmap != null) ix -= c.offsetX;

			// adjust y position according to ascent. that is the distance
			// from the baseline to a line that all characters will hang
			// from (no matter if they are shorter than the ascent or higher)
			iy += ascent;

			for(int i=0; i<n; i++) {
				c = getGlyph(text.charAt(i));
				if(c.bitmap != null) {
					// Only glyphs with a bitmap are drawn, but every glyph advances the pen.
					c.drawClipped(dest, ix + c.offsetX, iy + c.offsetY,
							clipX, clipY, clipW, clipH, color);
				}
				// increase x position according to character advance width
				ix += c.advanceWidth;
			}
		}
		else {
			// text lies fully inside the clip region -> draw without clipping

			int n = text.length();
			if(n < 1) return;

			int ix = x, iy = y;
			Glyph c;

			// get left offset from first character and adjust position
			c = getGlyph(text.charAt(0));
			if(c.bitmap != null) ix -= c.offsetX;

			// adjust y position according to ascent. that is the distance
			// from the baseline to a line that the y position of all
			// characters will hang from (no matter if they are shorter 
			// than the ascent or higher)
			iy += ascent;

			for(int i=0; i<n; i++) {
				c = getGlyph(text.charAt(i));
				if(c.bitmap != null) {
					c.drawGlyph(dest, ix + c.offsetX, iy + c.offsetY, color);
				}
				// increase x position according to character advance width
				ix += c.advanceWidth;
			}
		}
	}

}
