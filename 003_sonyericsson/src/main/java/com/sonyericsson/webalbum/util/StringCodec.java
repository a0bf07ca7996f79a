package com.sonyericsson.webalbum.util;

import java.io.UnsupportedEncodingException;

/**
 * Interface for string codecs.
 */
public interface StringCodec {
    
    /**
     * Encodes a string.
     * 
     * @param string the string to encode
     * 
     * @return the encoded string
     * 
     * @throws UnsupportedEncodingException in case the string can't be encoded for some reason
     */
    String encode(String string) throws UnsupportedEncodingException;
    
    /**
     * Decodes a string.
     * 
     * @param string the string to decode
     * 
     * @return the decoded string
     * 
     * @throws UnsupportedEncodingException in case the string can't be decoded for some reason
     */
    String decode(String string) throws UnsupportedEncodingException;
    
}
