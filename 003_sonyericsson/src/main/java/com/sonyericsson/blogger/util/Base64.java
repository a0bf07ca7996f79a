package com.sonyericsson.blogger.util;

/**
 * Base64 encoding with the standard alphabet and padding.
 */
public abstract class Base64 {

    /** The standard Base64 alphabet. */
    private static final String ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Encodes bytes to Base64.
     * @param data The bytes.
     * @param offset The index of the first byte to encode.
     * @param length The number of bytes to encode.
     * @return The Base64 string, padded with '=' to a multiple of four characters.
     */
    public static String encode(byte[] data, int offset, int length) {
        StringBuffer sb = new StringBuffer((length + 2) / 3 * 4);
        int end = offset + length;
        for (int i = offset; i < end; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = (i + 1 < end) ? data[i + 1] & 0xff : 0;
            int b2 = (i + 2 < end) ? data[i + 2] & 0xff : 0;
            sb.append(ALPHABET.charAt(b0 >> 2));
            sb.append(ALPHABET.charAt(((b0 & 0x03) << 4) | (b1 >> 4)));
            sb.append((i + 1 < end) ? ALPHABET.charAt(((b1 & 0x0f) << 2) | (b2 >> 6)) : '=');
            sb.append((i + 2 < end) ? ALPHABET.charAt(b2 & 0x3f) : '=');
        }
        return sb.toString();
    }
}
