package unnamed;

/** Base64 (RFC 4648) for the protocol's base64 bodies: encodes request data, decodes replies. */
public final class Base64Coder {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encodeToString(byte[] data) {
        StringBuffer out = new StringBuffer((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xFF) << 16;
            if (i + 1 < data.length) {
                b |= (data[i + 1] & 0xFF) << 8;
            }
            if (i + 2 < data.length) {
                b |= data[i + 2] & 0xFF;
            }
            out.append(ALPHABET.charAt(b >> 18));
            out.append(ALPHABET.charAt((b >> 12) & 63));
            out.append(i + 1 < data.length ? ALPHABET.charAt((b >> 6) & 63) : '=');
            out.append(i + 2 < data.length ? ALPHABET.charAt(b & 63) : '=');
        }
        return out.toString();
    }

    /** Decodes the text of the buffer's window; white space and other characters are skipped. */
    public static byte[] decode(TextBuffer text) {
        byte[] out = new byte[text.length * 3 / 4];
        int size = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length; i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                continue;
            }
            bits = bits << 6 | value;
            if (++count == 4) {
                out[size++] = (byte) (bits >> 16);
                out[size++] = (byte) (bits >> 8);
                out[size++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (count == 3) {
            out[size++] = (byte) (bits >> 10);
            out[size++] = (byte) (bits >> 2);
        } else if (count == 2) {
            out[size++] = (byte) (bits >> 4);
        }
        byte[] result = new byte[size];
        System.arraycopy(out, 0, result, 0, size);
        return result;
    }
}
