package unnamed;

/**
 * The character buffer of the XML and HTML parsers. Characters are appended at the end;
 * the window [start, end) (length = end - start) is the text the other methods see.
 * setRange, setBounds and restore place the window by absolute offsets; window, subRange,
 * substring and child place it relative to the current start. The number conversions and
 * name lookups read the window; several callers use other names for the same operation.
 */
public final class TextBuffer {

    private char[] chars;
    private int used;
    public int start;
    public int end;
    public int length;

    public TextBuffer(int capacity) {
        chars = new char[capacity > 0 ? capacity : 1];
    }

    public final void clear() {
        used = 0;
        setRange(0, 0);
    }

    /** Appends c after the last character appended; the window then ends there. */
    public final void append(char c) {
        if (used == chars.length) {
            char[] larger = new char[chars.length * 2];
            System.arraycopy(chars, 0, larger, 0, used);
            chars = larger;
        }
        chars[used++] = c;
        setRange(start, used);
    }

    public final int length() {
        return length;
    }

    public final char charAt(int index) {
        return chars[start + index];
    }

    public final TextBuffer setRange(int from, int to) {
        start = from;
        end = to;
        length = to - from;
        return this;
    }

    public final TextBuffer setBounds(int from, int to) {
        return setRange(from, to);
    }

    public final TextBuffer restore(int from, int count) {
        return setRange(from, from + count);
    }

    public final TextBuffer window(int offset, int count) {
        return setRange(start + offset, start + offset + count);
    }

    public final TextBuffer subRange(int from, int to) {
        return setRange(start + from, start + to);
    }

    public final TextBuffer substring(int from) {
        return setRange(start + from, end);
    }

    public final TextBuffer child(int from) {
        return substring(from);
    }

    /** Narrows the window past leading and trailing white space. */
    public final TextBuffer trim() {
        int from = start;
        int to = end;
        while (from < to && chars[from] <= ' ') {
            from++;
        }
        while (to > from && chars[to - 1] <= ' ') {
            to--;
        }
        return setRange(from, to);
    }

    /** A new buffer holding a copy of the window. */
    public final TextBuffer copy() {
        TextBuffer copy = new TextBuffer(length);
        System.arraycopy(chars, start, copy.chars, 0, length);
        copy.used = length;
        return copy.setRange(0, length);
    }

    /** The offset of c from the window's start, or -1. */
    public final int indexOf(char c) {
        for (int i = start; i < end; i++) {
            if (chars[i] == c) {
                return i - start;
            }
        }
        return -1;
    }

    public final boolean isText(String text) {
        if (text.length() != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (chars[start + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The index of the window's text in names, or -1. */
    public final int indexOf(String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && isText(names[i])) {
                return i;
            }
        }
        return -1;
    }

    public final int indexIn(String[] names) {
        return indexOf(names);
    }

    public final int findIndex(String[] names) {
        return indexOf(names);
    }

    public final int matchIndex(String[] names) {
        return indexOf(names);
    }

    public final int matchAny(String[] names) {
        return indexOf(names);
    }

    /** The window as a decimal integer; NumberFormatException if it isn't one. */
    public final int readInt() throws NumberFormatException {
        return Integer.parseInt(toString());
    }

    public final int asInt() {
        return readInt();
    }

    public final int value() {
        return readInt();
    }

    /** The decimal number the window starts with (an HTML length such as "120px"), 0 if none. */
    public final int toInt() {
        int i = start;
        boolean negative = i < end && chars[i] == '-';
        if (negative) {
            i++;
        }
        int value = 0;
        while (i < end && chars[i] >= '0' && chars[i] <= '9') {
            value = value * 10 + (chars[i++] - '0');
        }
        return negative ? -value : value;
    }

    public final int parseHex() {
        return Integer.parseInt(toString(), 16);
    }

    public final boolean asBoolean() {
        return isText("true");
    }

    public static int compare(String a, String b) {
        return a.compareTo(b);
    }

    public final String toString() {
        return new String(chars, start, length);
    }
}
