package com.sonyericsson.picasaweb.service.http;

import java.util.Hashtable;

/**
 * Static class that prepares authentication data to an HTTP request.
 */
public abstract class Authentication {

    /**
     * Creates an authentication header hash table based on the
     * specified authentication token.
     * 
     * @param authToken The auth token to use.
     * @return A hash table that contain the authentication information only
     */
    public static Hashtable createHeaders(String authToken) {
        Hashtable headers = new Hashtable();
        // StringBuffer.append turns a null token into the text "null". UploadActionHandler rejects
        // a null token before this point.
        headers.put("Authorization",
                new StringBuffer("GoogleLogin auth=")
                .append(authToken).toString());
        return headers;
    }
    
}
