package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.http.HttpRequest;

import java.util.Hashtable;

/**
 * RemoveEntryRequest deletes a Picasa Web entry.
 */
public class RemoveEntryRequest extends HttpRequest {
    
    /**
     * Creates a new remove entry request.
     * 
     * @param editUrl The edit url of the entry to remove
     * @param headers Headers to use
     */
    public RemoveEntryRequest(String editUrl, Hashtable headers) {
        // A real DELETE is sent, while the update requests send POST with a method override
        // header.
        super("DELETE", editUrl, headers);
    }

}
