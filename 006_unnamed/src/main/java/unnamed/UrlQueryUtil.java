/*
 * Parses query strings into a Hashtable through QueryParser and helps append parameters to a URL
 * being built.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Utilities for parsing and building URL query strings.
 */
public final class UrlQueryUtil {

    public static void parseQuery(String query, Hashtable result) {
        StringBuffer buf = new StringBuffer(query);
        int fragStart;
        int queryStart;

        // The fragment is cut first, then everything up to and including a '?' that comes before
        // it, leaving only the pairs.
        if ((fragStart = query.indexOf('#')) != -1) {
            buf.setLength(fragStart);
        }

        queryStart = query.indexOf('?');
        if (queryStart > 0 && (fragStart < 0 || queryStart < fragStart)) {
            buf.delete(0, queryStart + 1);
        }

        QueryParser.parseInto(new QueryParser(buf, result));
    }

    /**
     * Reads the two chars at pos as one hex byte, e.g. "2F" gives 2·16 + 15 = 47; a non-hex char
     * throws IllegalArgumentException.
     */
    public static int readHexByte(StringBuffer buf, int pos) {
        int result = 0;
        for (int count = 2; count > 0; count--) {
            char c = buf.charAt(pos++);
            int val;
            if ((val = Character.digit(c, 16)) < 0) {
                throw new IllegalArgumentException();
            }
            result = (result << 4) + val;
        }
        return result;
    }

    public static void appendQuerySeparator(StringBuffer buf) {
        int fragStart = FileUtil.indexOf(buf, '#', 0);
        int queryStart = FileUtil.indexOf(buf, '?', 0);
        boolean hasQuery = queryStart != -1 && (fragStart == -1 || queryStart <= fragStart);
        buf.append(hasQuery ? '&' : '?');
    }
}
