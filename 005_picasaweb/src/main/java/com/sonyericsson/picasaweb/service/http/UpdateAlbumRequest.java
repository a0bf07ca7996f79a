package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.model.Album;

import java.util.Hashtable;

/**
 * UpdateAlbumRequest updates an existing album by sending an atom entry
 * modeled XML to the PicasaWeb Gdata feed.
 */
public class UpdateAlbumRequest extends AlbumRequest {
    
    /**
     * Creates a new update album request.
     * 
     * @param editUrl The edit URL of the target album
     * @param headers Headers to use
     * @param album The album to update
     */
    public UpdateAlbumRequest(String editUrl, Hashtable headers, 
            Album album) {
        super(editUrl, headers, album);
        // The request goes out as POST, and this header asks the server to treat it as PUT. The
        // header is added to the caller's table.
        headers.put(
                "X-HTTP-Method-Override", "PUT");
    }

}
