/*
 * Splits a string on one or more delimiter strings using a single shared tokenizer, whose text,
 * delimiters and position are set per call under a lock on that instance. collectTokens runs the
 * tokenizer twice: once to count the tokens and once to fill an array of that size.
 */
package unnamed;

public final class StringSplitter {

    private static final StringSplitter instance = new StringSplitter();
    private String text;
    private String[] delimiters;
    private int position;

    private StringSplitter() {}

    private String[] collectTokens() {
        position = 0;
        int count = 0;
        while (hasMoreTokens()) {
            nextToken();
            count++;
        }
        position = 0;
        String[] tokens = new String[count];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = nextToken();
        }
        return tokens;
    }

    private boolean hasMoreTokens() {
        if (text != null) {
            if (position < text.length()) {
                return true;
            }
            for (int i = 0; i < delimiters.length; i++) {
                if (text.indexOf(delimiters[i], position) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private String nextToken() {
        if (position < 0) {
            position = 0;
        }
        if (position > text.length() - 1) {
            throw new IllegalStateException(
                    "StringTokenizer.nextToken() index beyond length of string, no more tokens"
            );
        }
        int delimiterLength = 0;
        int end = -1;
        for (int i = 0; i < delimiters.length; i++) {
            int found;
            // The earliest match among the delimiters ends the token; on a tie, the delimiter
            // listed first wins.
            if ((found = text.indexOf(delimiters[i], position)) >= 0 && (end < 0 || found < end)) {
                end = found;
                delimiterLength = delimiters[i].length();
            }
        }
        if (end == -1) {
            end = text.length();
        }
        String token = text.substring(position, end);
        // Example: "a,,b" split on "," gives "a", "" and "b"; a trailing delimiter adds no empty
        // token, and null text gives an empty array.
        position = end + delimiterLength;
        return token;
    }

    public static String[] split(String text, String delimiter) {
        String[] tokens;
        synchronized (instance) {
            instance.text = text;
            instance.delimiters = new String[] { delimiter };
            tokens = instance.collectTokens();
        }
        return tokens;
    }

    public static synchronized String[] split(String text, String[] delimiters) {
        String[] tokens;
        synchronized (instance) {
            instance.text = text;
            instance.delimiters = delimiters;
            tokens = instance.collectTokens();
        }
        return tokens;
    }

    public static int[] parseInts(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < result.length; i++) {
            // A non-numeric token, including an empty one from adjacent delimiters, makes
            // Integer.parseInt throw NumberFormatException.
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }
}
