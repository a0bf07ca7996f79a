package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font read from a .bmf resource:
 *   u8 line height, u8 ascent, u16 glyph count, then per glyph u16 character, u8 advance, u8 bitmap width
 *   and line-height rows of (width + 7) / 8 bytes, most significant bit first.
 * Characters it lacks are drawn as '?'.
 */
public final class BitmapFont {
    public int lineHeight;
    public int ascent;
    private char[] chars;
    private int[] advances;
    private int[][] masks;
    private int[] widths;
    private int[] pixels = new int[0];

    private BitmapFont() {
    }

    public static BitmapFont load(String name) {
        InputStream stream = BitmapFont.class.getResourceAsStream(name);
        if (stream == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(stream);
            BitmapFont font = new BitmapFont();
            font.lineHeight = in.readUnsignedByte();
            font.ascent = in.readUnsignedByte();
            int count = in.readUnsignedShort();
            font.chars = new char[count];
            font.advances = new int[count];
            font.widths = new int[count];
            font.masks = new int[count][];
            for (int i = 0; i < count; ++i) {
                font.chars[i] = in.readChar();
                font.advances[i] = in.readUnsignedByte();
                int width = font.widths[i] = in.readUnsignedByte();
                int rowBytes = (width + 7) >> 3;
                int[] mask = font.masks[i] = new int[width * font.lineHeight];
                for (int row = 0; row < font.lineHeight; ++row) {
                    for (int b = 0; b < rowBytes; ++b) {
                        int bits = in.readUnsignedByte();
                        for (int bit = 0; bit < 8 && (b << 3) + bit < width; ++bit) {
                            mask[row * width + (b << 3) + bit] = (bits >> (7 - bit)) & 1;
                        }
                    }
                }
            }
            return font;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int glyphOf(char c) {
        int low = 0;
        int high = this.chars.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (this.chars[mid] < c) {
                low = mid + 1;
            } else if (this.chars[mid] > c) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return c == '?' ? -1 : this.glyphOf('?');
    }

    public final int measureText(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            int glyph = this.glyphOf(text.charAt(i));
            if (glyph >= 0) {
                width += this.advances[glyph];
            }
        }
        return width;
    }

    /** Draws the text in the graphics' colour; anchor as Graphics' (LEFT, HCENTER, RIGHT; TOP, BASELINE, BOTTOM). */
    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= this.measureText(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= this.measureText(text);
        }
        if ((anchor & Graphics.BASELINE) != 0) {
            y -= this.ascent;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= this.lineHeight;
        }
        int color = 0xFF000000 | g.getColor();
        for (int i = 0; i < text.length(); ++i) {
            int glyph = this.glyphOf(text.charAt(i));
            if (glyph < 0) {
                continue;
            }
            int[] mask = this.masks[glyph];
            if (mask.length > 0) {
                if (this.pixels.length < mask.length) {
                    this.pixels = new int[mask.length];
                }
                for (int p = 0; p < mask.length; ++p) {
                    this.pixels[p] = mask[p] != 0 ? color : 0;
                }
                g.drawRGB(this.pixels, 0, this.widths[glyph], x, y, this.widths[glyph], this.lineHeight, true);
            }
            x += this.advances[glyph];
        }
    }
}
