/*
 * Splits text on a delimiter and wraps it to pixel widths measured with a Font, where the first
 * line may have a different width from the rest. wrap() handles whole strings and
 * newline-separated lines, wrapLine() breaks one line at spaces, and addTrimmed() drops blank
 * pieces, so wrapped results hold only non-empty trimmed lines.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextWrapper2 {

    /**
     * Pieces are trimmed and blank ones dropped: "a, ,b" split on ',' gives {"a", "b"}. With no
     * delimiter the original string comes back untrimmed as the only element.
     */
    public static String[] split(String str, char delim) {
        char[] data = str.toCharArray();
        int start = 0;
        ItemList2 list = null;
        String str2 = null;
        for (int i = 0; i < data.length; i++) {
            char ch = data[i];
            if (ch == delim) {
                if (list == null) {
                    list = new ItemList2();
                }
                str2 = new String(data, start, i - start).trim();
                addTrimmed(str2, list);
                start = i + 1;
            }
        }
        if (list == null) {
            return new String[]{str};
        } else {
            str2 = new String(data, start, data.length - start);
            addTrimmed(str2, list);
            return (String[]) (String[]) list.toArray(new String[list.size]);
        }
    }

    public static String[] wrap(String str, Font font, int firstWidth, int width) {
        if(firstWidth <= 0 || width <= 0)
            return new String[] { str };
        // Text that fits firstWidth is returned whole, or split at its newlines when it has any.
        boolean multiline = str.indexOf('\n') != -1;
        int textWidth;
        if((textWidth = font.stringWidth(str)) <= firstWidth)
            if(multiline)
                return split(str, '\n');
            else
                return new String[] {
                    str
                };
        ItemList2 lines = new ItemList2();
        if(!multiline) {
            wrapLine(str, font, textWidth, firstWidth, width, lines);
            return (String[]) (String[]) lines.toArray(new String[lines.size]);
        }
        char chars[] = str.toCharArray();
        int start = 0;
        for(int pos = 0; pos < chars.length;) {
            // The last character closes the final line; if it is itself '\n' it stays in the line
            // and is trimmed away.
            if(chars[pos] == '\n' || pos == chars.length - 1) {
                String line;
                if(pos == chars.length - 1)
                    line = new String(chars, start, (pos + 1) - start);
                else
                    line = new String(chars, start, pos - start);
                int lineWidth;
                if((lineWidth = font.stringWidth(line)) <= firstWidth)
                    addTrimmed(line, lines);
                else
                    wrapLine(line, font, lineWidth, firstWidth, width, lines);
                // Only the first line uses firstWidth; every later line uses width.
                firstWidth = width;
                start = pos + 1;
            }
            pos++;
        }

        return (String[]) (String[]) lines.toArray(new String[lines.size]);
    }

    // Breaks a line at spaces; the first piece uses lineWidth, the rest nextWidth
    private static void wrapLine(String text, Font font, int textWidth, int lineWidth, int nextWidth, ItemList2 lines) {
        char chars[] = text.toCharArray();
        // Average character width in hundredths of a pixel: 300 pixels over 60 chars gives 500, so
        // a 100-pixel line guesses 100 * 100 / 500 = 20 chars.
        int avgWidth = (textWidth * 100) / chars.length;
        int start = 0;
        do {
            int guess;
            if((guess = start + ((lineWidth * 100) / avgWidth)) >= chars.length) {
                String rest;
                addTrimmed(rest = new String(chars, start, chars.length - start), lines);
                return;
            }
            int end;
            // Steps end back until the slice fits; end falls below start when not even one
            // character fits.
            for(end = guess; font.charsWidth(chars, start, end - start) > lineWidth && --end >= start;);
            if(end < start) {
                // When nothing fits at either width, wrapping cannot progress, so an
                // IllegalArgumentException is thrown.
                if(lineWidth == nextWidth)
                    throw new IllegalArgumentException();
                lineWidth = nextWidth;
            }
            if(end < start)
                continue;
            int fitLength = end - start;
            // Backs up to a space to break there; with no space in the fitting slice it retries
            // with a wider nextWidth, or else breaks mid-word after fitLength characters, at least
            // one.
            do {
                if(chars[end] == ' ')
                    break;
                if(--end < start) {
                    if(nextWidth > lineWidth)
                        lineWidth = nextWidth;
                    else
                        end = start + Math.max(fitLength, 1);
                    break;
                }
            } while(true);
            if(end < start)
                continue;
            String line;
            addTrimmed(line = new String(chars, start, end - start), lines);
            // Skips the space or tab at the break so the next line does not start with it.
            if(end < chars.length && (chars[end] == ' ' || chars[end] == '\t'))
                end++;
            start = end;
            lineWidth = nextWidth;
        } while(true);
    }

    private static void addTrimmed(String text, ItemList2 lines) {
        String trimmed;
        if((trimmed = text.trim()).length() > 0)
            lines.add(trimmed);
    }

}
