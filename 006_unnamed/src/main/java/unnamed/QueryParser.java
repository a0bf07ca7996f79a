/*
 * Splits a buffer of form-encoded pairs into the given Hashtable, decoding %XX escapes and '+'
 * into bytes that are read as UTF-8; the constructor parses right away. position is the shared
 * cursor that readToken moves past each delimiter and that parsePairs inspects.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Incremental parser for URL query strings (key=value&key2=value2...).
 */
public final class QueryParser {

    public final StringBuffer buffer;
    public final Hashtable table;
    public int position;
    public String token;

    public QueryParser(StringBuffer buffer, Hashtable table) {
        this.buffer = buffer;
        this.table = table;
        parsePairs();
    }

    private void parsePairs() {
        String key = null;
        String value = null;

        while (position < buffer.length()) {
            readToken();
            key = token;
            value = "";
            // readToken has already consumed the delimiter, so the char just before position shows
            // whether the key ended with '='. For example, "a=1&b" stores a→"1" and b→"", and a
            // repeated key keeps its last value.
            if (buffer.charAt(position - 1) == '=') {
                readToken();
                value = token;
            }
            table.put(key, value);
        }
    }


    private void readToken() {
        token = "";
        int remaining = buffer.length() - position;
        if (remaining == 0) {
            return;
        }

        // Each input char yields at most one byte, so remaining bytes is always enough.
        byte[] bytes = new byte[remaining];
        int idx = 0;
        int ch;

        while ((ch = buffer.charAt(position++)) != '&' && ch != '=') {
            if (ch == '%') {
                ch = UrlQueryUtil.readHexByte(buffer, position);
                position += 2;
            } else if (ch == '+') {
                ch = ' ';
            }

            bytes[idx++] = (byte) ch;
            if (position >= buffer.length()) {
                break;
            }
        }
        if (idx > 0) {
            token = FileUtil.decodeUtf8(bytes, 0, idx);
        }
    }

    public static void parseInto(QueryParser parser) {
        parser.parsePairs();
    }
}
