/*
 * Lookup tables and parsers for a small HTML and CSS renderer. Where a names array has a matching
 * values array, the two pair by index, so the index that matchAny returns from a TextBuffer leads
 * straight to the value. parseColor and parseEnumValue do that lookup, and parseColor also reads
 * '#' hex and comma-separated rgb forms. The four fonts are shared presets in the system face.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class HtmlConstants {

    public static final String[] HTML_TAGS = {
	"br", "img", "input", "a", "h1", "h2", "h3", "ul", "ol", "li", "p",
	"form", "table", "tr", "th", "td", "title", "body", "head", "html",
	"textstyle", "i", "b", "select", "option", "hr", "div", "meta"};

    public static final String[] HTML_ATTRIBUTES = {"style", "href", "rel",
	"target", "alt", "src", "width", "height", "type", "name", "value",
	"action", "method", "face", "size", "color", "checked", "http-equiv",
	"content", "accept"};

    public static final String[] FACE_NAMES = {"monospace", "proportional",
	"system"};

    public static final int[] FACE_STYLES = {Font.FACE_MONOSPACE,
	Font.FACE_PROPORTIONAL, Font.FACE_SYSTEM};

    public static final String[] SIZE_NAMES = {"small", "medium", "large",
	"x-large", "xx-large"};

    /**
     * Five names map onto three device sizes: small to SIZE_SMALL, medium and large to
     * SIZE_MEDIUM, x-large and xx-large to SIZE_LARGE.
     */
    public static final int[] SIZE_VALUES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM,
	Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_LARGE};

    public static final String[] STYLE_NAMES = {"bold", "italic", "plain",
	"underline"};

    public static final int[] STYLE_VALUES = {Font.STYLE_BOLD,
	Font.STYLE_ITALIC, Font.STYLE_PLAIN, Font.STYLE_UNDERLINED};

    public static final String[] COLOR_NAMES = {"yellow", "white", "teal",
	"silver", "red", "purple", "olive", "navy", "maroon", "lime", "green", "gray",
	"fuchsia", "blue", "black", "aqua"};

    /**
     * 0xRRGGBB values in the same order as COLOR_NAMES; both arrays must keep 16 matching entries.
     */
    public static final int[] COLOR_VALUES = {0xffff00, 0xffffff, 0x008080,
	0xc0c0c0, 0xff0000, 0x800080, 0x808000, 0x000080, 0x800000, 0x00ff00,
	0x008000, 0x808080, 0xff00ff, 0x0000ff, 0x000000, 0x00ffff};

    public static final int[] ALIGN_VALUES = {0, 1, 2};

    public static final String[] ALIGN_NAMES = {"left", "center", "right"};

    public static final String[] INPUT_TYPES = {"text", "phone", "numeric",
	"number", "submit", "checkbox", "hidden"};

    public static final String[] STYLE_PROPERTIES = {"font-size", "font-weight",
	"font-style", "color", "background-color", "text-align"};

    public static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM,
	    Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font FONT_BOLD = Font.getFont(Font.FACE_SYSTEM,
	    Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font FONT_SMALL_BOLD = Font.getFont(Font.FACE_SYSTEM,
	    Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM,
	    Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Returns -1 for null text or an unrecognised value. A leading '#' takes the rest as hex, so
     * '#ff8000' gives 0xff8000. Any comma means the rgb form, and anything else is tried as a
     * colour name.
     */
    public static int parseColor(TextBuffer text) {
	int color = 0, x = -1, y = -1, z = -1;
	int pos, len, innerLength, comma2;

	if (text == null) {
	    return -1;
	}
	// hex color
	if (text.charAt(0) == '#') {
	    return text.substring(1).parseHex();
	}

	// rgb(r, g, b) color
	if (text.indexOf(',') > 0) {
	    System.out.println((new StringBuffer()).append("Parsing a color: ").append(text.toString()).toString());
	    pos = text.start;
	    len = text.length;

	    // window to inner braces
	    int w = text.indexOf('(') + 1;
	    int u = text.indexOf(')') - text.indexOf('(') - 1;
	    text.window(w, u);
	    int innerStart = text.start;
	    innerLength = text.length;
	    w = text.indexOf(',');
	    x = text.window(0, w).trim().toInt();
	    // Moves the view just past the first comma, counted from the inner start, so the next
	    // indexOf finds the second comma.
	    text.restore(innerStart + w + 1, innerLength);
	    comma2 = text.indexOf(',');
	    y = text.window(0, comma2).trim().toInt();
	    text.restore(innerStart + w + 1 + comma2 + 1, innerLength);
	    z = text.trim().toInt();
	    text.restore(pos, len);
	    color = 0;
	    color += x << 16;
	    color += y << 8;
	    color += z;
	    return color;
	}

	// one of the default colors
	pos = text.matchAny(COLOR_NAMES);
	if (pos != -1) {
	    return COLOR_VALUES[pos];
	}
	return -1;
    }

    /**
     * Returns the value paired with the first matching name, or 0 for null or no match. 0 is also
     * a real entry, such as left in ALIGN_VALUES, so a miss reads the same as that value.
     */
    public static int parseEnumValue(TextBuffer text, String names[], int values[]) {
	int index;
	if (text == null) {
	    return 0;
	}
	index = text.matchAny(names);
	if (index != -1) {
	    return values[index];
	}
	return 0;
    }

}
