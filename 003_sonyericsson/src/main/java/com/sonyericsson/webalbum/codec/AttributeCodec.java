package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.util.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Encodes and decodes attribute values so that they survive the separators
 * of the action messages ('&amp;', '=' and ';'). A value is encoded as the
 * UTF-8 bytes of its characters, each byte other than a letter, a digit,
 * '-', '_', '.' or '~' written as '%' and two hex digits. Decoding turns
 * every '%' and two hex digits back into its byte and leaves all other
 * characters as they are.
 */
public abstract class AttributeCodec {

    /** Hex digits used for encoding. */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /** The codec used for the key value strings of resources. */
    private static final StringCodec STRING_CODEC = new StringCodec() {
        public String encode(String string) throws UnsupportedEncodingException {
            return encodeAttribute(string);
        }

        public String decode(String string) throws UnsupportedEncodingException {
            return decodeAttribute(string);
        }
    };

    /**
     * Encodes an attribute value.
     * 
     * @param value the value, may be null
     * 
     * @return the encoded value, or null if the value is null
     */
    public static String encodeAttribute(String value) {
        if (value == null) {
            return null;
        }
        byte[] bytes = toUtf8(value);
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX_DIGITS.charAt(b >> 4)).append(HEX_DIGITS.charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }

    /**
     * Decodes an attribute value.
     * 
     * @param value the encoded value, may be null
     * 
     * @return the decoded value, or null if the value is null
     */
    public static String decodeAttribute(String value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(value.length());
        int i = 0;
        while (i < value.length()) {
            int hi = (value.charAt(i) == '%' && i + 2 < value.length())
                    ? Character.digit(value.charAt(i + 1), 16) : -1;
            int lo = (hi >= 0) ? Character.digit(value.charAt(i + 2), 16) : -1;
            if (lo >= 0) {
                out.write((hi << 4) | lo);
                i += 3;
            } else {
                // Copy the characters up to the next '%' as they are
                int start = i;
                do {
                    i++;
                } while (i < value.length() && value.charAt(i) != '%');
                byte[] bytes = toUtf8(value.substring(start, i));
                out.write(bytes, 0, bytes.length);
            }
        }
        try {
            return new String(out.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return new String(out.toByteArray());
        }
    }

    /**
     * Returns the codec that encodes and decodes with this class.
     * 
     * @return the string codec
     */
    public static StringCodec getStringCodec() {
        return STRING_CODEC;
    }

    /**
     * Returns the UTF-8 bytes of a string.
     * 
     * @param s the string
     * 
     * @return the bytes
     */
    private static byte[] toUtf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return s.getBytes();
        }
    }
}
