package com.sonyericsson.webalbum.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static methods for String manipulation.
 */
public abstract class StringUtil {
    
    /**
     * Decodes "key=value" into a String map.
     * 
     * @param string the String to set the values from
     * @param sep the separator
     * @param result the StringMap to put the decoded key value pairs
     * @param codec the codec to use when decoding the keys and values
     * 
     * @return the position of the end of the decoded string
     * 
     * @throws UnsupportedEncodingException error when decoding the keys or values
     */
    private static int decodeKeyValue(String string, String sep, StringMap result, 
            StringCodec codec) throws UnsupportedEncodingException {
        // Only pairs followed by sep are consumed. The return value is the index just after the
        // last consumed separator, so callers can keep the unfinished tail. Example: "a=1;b=2;c"
        // with ";" stores a and b and returns 8.
        int pos = 0;
        int endPos = string.indexOf('=') + 1;
        int newEndPos = string.indexOf(sep, endPos);
        // Decoding stops when there is no further '=', or when no separator follows it with at
        // least one character between them.
        while (endPos > pos && newEndPos > endPos) {
            String key = string.substring(pos, endPos - 1).trim();
            String value = string.substring(endPos, newEndPos).trim();

            if (codec != null) {
                key = codec.decode(key);
                value = codec.decode(value);
            }
            
            result.put(key, value);
            // The next pair starts right after the separator.
            pos = newEndPos + sep.length();
            
            endPos = string.indexOf('=', pos + 1) + 1;
            newEndPos = string.indexOf(sep, endPos);
        }
        
        return pos;
    }
    
    /**
     * Decodes a String of key value entries ('key=value' separated by a separator 'sep') 
     * to a String map.
     * 
     * @param string the String to set the values from
     * @param sep the separator
     * @param codec the codec to use when decoding the keys and values
     * 
     * @return the StringMap
     * 
     * @throws UnsupportedEncodingException error when decoding the keys or values
     */
    public static StringMap decodeKeyValueString(String string, String sep, StringCodec codec) 
    throws UnsupportedEncodingException {
        StringMap result = new StringMap();
        // Appending sep terminates the last pair so that it is decoded too.
        decodeKeyValue(string + sep, sep, result, codec);
        return result;
    }
    
    /**
     * Encodes String map into a String of key value entries ('key=value' separated by a separator 'sep').
     * Note that the separator will be added between each key value pair!
     * 
     * @param map the String map to set the values from
     * @param sep the separator
     * @param codec the codec to use when encoding the keys and values
     * 
     * @return the String of key value entries
     * 
     * @throws UnsupportedEncodingException error when encoding the keys or values
     */
    public static String encodeKeyValueString(StringMap map, String sep, StringCodec codec)
    throws UnsupportedEncodingException {
        Enumeration keys = map.keys();
        StringBuffer result = new StringBuffer();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // get() searches linearly, so encoding is quadratic in the map size.
            String value = (String) map.get(key);

            if (codec != null) {
                key = codec.encode(key);
                value = codec.encode(value);
            }
            
            result.append(key).append("=").append(value);
            // The separator goes only between pairs. An empty map gives "".
            if (keys.hasMoreElements()) {
                result.append(sep);
            }
        }
        return result.toString();
    }



    /**
     * Splits a string into substrings separated by a specific separator.
     * 
     * @param string the string to split
     * @param sep the separator
     * 
     * @return the splitted String array
     */
    public static String[] split(String string, String sep) {
        Vector parts = new Vector();
        int pos = -1;
        // Empty parts are dropped. split(";a;;b;", ";") gives {"a", "b"}.
        while ((pos = string.indexOf(sep)) >= 0) {
            if (pos > 0) {
                parts.addElement(string.substring(0, pos));
            }
            string = string.substring(pos + sep.length());
        }
        if (string.length() > 0) {
            parts.addElement(string);
        }
        String[] splitted = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            splitted[i] = (String) parts.elementAt(i);
        }
        return splitted;
    }

    /**
     * Splits the content from a input stream into substrings separated by a specific separator.
     * The method reads until the end of the stream, so this method will 
     * block for input. The message received will be split by the separator and returned in a 
     * StringMap. The separator token will be removed. The stream must be UTF-8 encoded.
     * 
     * @param in the stream containing the data to be read.
     * @param sep the separator string to divide the tokens
     * 
     * @return a StringMap containing the added tokens
     * 
     * @exception IOException if an I/O error occurs.
     */
    public static StringMap splitKeyValue(InputStream in, String sep) throws IOException {
        StringMap result = new StringMap();
        char[] buffer = new char[128];
        int len = 0;
        StringBuffer stringBuffer = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        // read() returns -1 at the end of the stream, which ends the loop.
        while ((len = reader.read(buffer)) > 0) {
            stringBuffer.append(buffer, 0, len);
            // Only complete pairs are taken here, and the consumed prefix is removed. A pair split
            // across two reads is completed once the rest arrives.
            int pos = decodeKeyValue(stringBuffer.toString(), sep, result, null);
            stringBuffer.delete(0, pos);
        }
        // The remaining text plus sep lets a final pair without a trailing separator be stored.
        decodeKeyValue(stringBuffer.toString() + sep, sep, result, null);
        return result;
    }

    /**
     * Splits the content key value pairs separated by a specific separator.
     * 
     * @param string the String to set the values from
     * @param sep the separator
     * 
     * @return the StringMap or <code>null</code> on error
     */
    public static StringMap splitKeyValue(String string, String sep) {
        StringMap result = new StringMap();
        try {
            decodeKeyValue(string + sep, sep, result, null);
        } catch (UnsupportedEncodingException e) {
            result = null;
        }
        return result;
    }


    
}
