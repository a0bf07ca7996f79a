/*
 * Lays out a string resource in a bitmap font as one rectangle per glyph inside the item's box,
 * wrapping lines to the box width, then draws those glyphs clipped and tinted. layoutText does the
 * whole layout and ends by calling applyAlignment, which shifts each line sideways. flush,
 * setStringId and fitBounds all call back into layoutText, so any change to a stored parameter
 * produces a fresh layout. draw, measureWidth and collectGlyphs only read glyphRects, glyphChars,
 * lineStarts and glyphCount as the last layout left them.
 */
package unnamed;

import java.util.Vector;

public final class TextBlock extends BoxedItem {
	private int stringId;
	private int fontId;
	private int textColor;
	private int alignment = 4;
	private Rect[] glyphRects;       // Rect[glyph]
	private Glyph[] glyphChars;     // Glyph[glyph]
	private int[] lineStarts;      // int[line] index into glyphRects
	private int glyphCount;             // number of glyphs laid out
	private int textLength;
	private int lineCount;
	private int lineHeight;

	public final void flush() {
		layoutText(
			stringId, fontId, textColor, alignment,
			box.x, box.y, box.width, box.height
		);
	}

	public final void layoutText(int pId1, int pId2, int pId3, int pId4,
								  int pId5, int pId6, int pId7, int pId8) {
		stringId = pId1;
		fontId = pId2;
		textColor = pId3;
		alignment = pId4;
		box.x = pId5;
		box.y = pId6;
		int nWidth = pId7;
		if (nWidth < 20)
			nWidth = 20;
		box.width = nWidth;
		box.height = pId8;
		// With a NONE string or font the arrays are dropped and lineCount stays 0, so draw and
		// measureWidth return at once.
		lineCount = 0;
		if (pId1 == ResourceTable.NONE || pId2 == ResourceTable.NONE) {
			glyphRects = null;
			glyphChars = null;
			return;
		}
		String szText = ResourceTable.getString(pId1);
		textLength = szText.length();
		glyphRects = new Rect[textLength];
		glyphChars = new Glyph[textLength];
		BitmapFont bmf = ResourceTable.getFont(pId2);
		lineHeight = bmf.getLineHeight();
		lineStarts = new int[textLength];
		glyphCount = 0;
		int nLineHeight = 0;
		int nPos = 0;
		char c = 0;
		int nLineBase = bmf.getAscent();
		// blFirstSpace carries over from line to line, and only the first space of a run records a
		// break point, so a wrap lands before the spaces rather than between them.
		boolean blFirstSpace = true;
		while (nPos < textLength) {
			// the newline that ended the previous line has already moved the y position
			if (nPos > 0 && szText.charAt(nPos) == '\n')
				nPos++;
			// skip spaces; each further newline adds an empty line
			while (nPos < textLength) {
				c = szText.charAt(nPos);
				if (c == ' ') {
					nPos++;
				} else if (c == '\n') {
					nLineHeight += lineHeight;
					nPos++;
				} else {
					break;
				}
			}
			if (nPos == textLength)
				break;
			int nWordStart = nPos;
			Glyph g = bmf.getGlyph(c);
			if (g.bitmap == null)
				throw new IllegalStateException("Code point has no pixel data!");
			// Starting at minus the first glyph's offsetX puts that glyph's left edge at x 0 of
			// the line.
			int nLineWidth = -g.offsetX;
			int nBreakPos = -1;
			for (; nPos < textLength; nPos++) {
				c = szText.charAt(nPos);
				g = bmf.getGlyph(c);
				if (c == '\n')
					break;
				if (c == ' ') {
					if (!blFirstSpace)
						nBreakPos = nPos;
					blFirstSpace = true;
				} else {
					blFirstSpace = false;
				}
				// Stops before the glyph whose right edge would pass nWidth; e.g. width 20, pen at
				// 14, offsetX 1 and glyph width 6 give 21, so that glyph begins the next line.
				if (nLineWidth + g.offsetX + g.width > nWidth)
					break;
				nLineWidth += g.advanceWidth;
			}

			// Falls back to the last break only when width cut the line, not a newline or the end
			// of the text.
			if (nBreakPos != -1 && c != '\n' && nPos < textLength)
				nPos = nBreakPos;
			lineStarts[lineCount++] = glyphCount;
			// The pen continues from the measured nLineWidth; applyAlignment later moves each line
			// for values 4, 16 and 8. Glyphs without a bitmap only advance the pen and get no
			// rectangle.
			for (int i = nWordStart; i < nPos; i++) {
				c = szText.charAt(i);
				g = bmf.getGlyph(c);
				if (g.bitmap != null) {
					glyphRects[glyphCount] =
						new Rect(
							nLineWidth + g.offsetX,
							nLineHeight + g.offsetY + nLineBase,
							g.width, g.height);
					glyphChars[glyphCount] = g;
					glyphCount++;
				}
				nLineWidth += g.advanceWidth;
			}

			// nLineHeight is the running top of the current line; each glyph's y also adds the
			// font ascent.
			nLineHeight += lineHeight;
		}
		applyAlignment(alignment);
	}

	private void layoutAt(int pId1, int pId2, int pId3) {
		layoutText(pId1, pId2, textColor, alignment, box.x, box.y, pId3, box.height);
	}

	public final void setStringId(int stringId) {
		layoutAt(stringId, fontId, box.width);
	}

	public final int getStringId() {
		return stringId;
	}

	private void applyAlignment(int pId1) {
		alignment = pId1;
		if (stringId == ResourceTable.NONE || fontId == ResourceTable.NONE)
			return;
		if (pId1 == 4) {
			for (int line = 0; line < lineCount; line++) {
				int start = lineStarts[line];
				int shift = glyphRects[start].x;
				if (shift != 0) {
					int end = glyphCount;
					if (line + 1 < lineCount)
						end = lineStarts[line + 1];
					while (start < end)
						glyphRects[start++].x -= shift;
				}
			}
		} else if (pId1 == 16) {
			for (int line = 0; line < lineCount; line++) {
				int start = lineStarts[line];
				int left = glyphRects[start].x;
				int end = glyphCount;
				if (line + 1 < lineCount)
					end = lineStarts[line + 1];
				int right = glyphRects[end - 1].x + glyphRects[end - 1].width - 1;
				// Centers the span from the first glyph's left edge to the last glyph's right
				// pixel; e.g. box width 100, left 3, right 42 give (100 - 39) >> 1 = 30, so shift
				// is 27.
				int shift = (box.width - (right - left) >> 1) - left;
				while (start < end)
					glyphRects[start++].x += shift;
			}
		} else if (pId1 == 8) {
			for (int line = 0; line < lineCount; line++) {
				int start = lineStarts[line];
				int end = glyphCount;
				if (line + 1 < lineCount)
					end = lineStarts[line + 1];
				int shift = box.width - (glyphRects[end - 1].x + glyphRects[end - 1].width);
				while (start < end)
					glyphRects[start++].x += shift;
			}
		}
	}

	/**
	 * Returns the largest y + height among glyphs on the last line, the bottom of the laid-out
	 * text, or 0 with no lines.
	 */
	public final int measureWidth() {
		if (lineCount == 0)
			return 0;
		int max = 0;
		for (int i = lineStarts[lineCount - 1]; i < glyphCount; i++)
			if (glyphRects[i].y + glyphRects[i].height > max)
				max = glyphRects[i].y + glyphRects[i].height;
		return max;
	}

	public final boolean fitBounds(Rect rect) {
		layoutAt(stringId, fontId, rect.width);
		return super.fitBounds(rect);
	}

	public final void draw(Bitmap bmp, int dx, int dy, Clippable area, PixProps props) {
		if (lineCount == 0)
			return;
		Rect rect = Rect.obtainEmpty();
		PixProps p = PixProps.obtain();
		p.setCombined(null, props);

		int color = Bitmap.applyTint(textColor, p);
		int lastLine = 0;
		// Skips lines lying wholly above y 0 after adding dy; if every line does, drawing starts
		// at the last line.
		for (int line = 0; line < lineCount; line++) {
			lastLine = lineStarts[line];
			Rect.copyBounds(rect, glyphRects[lastLine]);
			if (rect.y + lineHeight + dy >= 0)
				break;
		}
		area.clipTo(rect);
		// box is moved only for this draw and moved back at the end, so its stored position is
		// unchanged afterwards.
		Rect.translate(box, dx, dy);
		Rect.intersect(rect, box);
		for (int i = lastLine; i < glyphCount; i++) {
			Rect drect = glyphRects[i];
			int x = box.x + drect.x;
			int y = box.y + drect.y;
			// Glyphs are stored in line order, so once one starts a line height below the box
			// bottom, all later glyphs are skipped too.
			if (y >= box.y + box.height + lineHeight)
				break;
			glyphChars[i].drawClipped(bmp, x, y, rect.x, rect.y, rect.width, rect.height, color);
		}

		Rect.translate(box, -dx, -dy);
		rect.recycle();
		p.release();
	}

	public final void collectGlyphs(Vector vec) {
		if (glyphRects != null)
			for (int i = 0; i < glyphRects.length; i++)
				if (glyphRects[i] != null)
					vec.addElement(Rect.copyOf(glyphRects[i]));
	}
}
