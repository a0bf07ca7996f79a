package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * AddAlbumRequest creates and adds an new album to the authenticated user's
 * albums available in Picasa Web.
 */
public class AddAlbumRequest extends AlbumRequest {
    
    /** The album parser that handles the response. */
    private AlbumParser parser;
    
    /**
     * Creates a new AddAlbumRequest.
     * 
     * @param headers Headers to use
     * @param album The album to be added
     * @param parser The parser to use for the album
     */
    public AddAlbumRequest(Hashtable headers, Album album, 
            AlbumParser parser) {
        // New albums are always posted to the default user's feed. AlbumRequest adds Content-Type
        // to the passed headers.
        super(Config.PICASA_WEB_FEED_URL, headers, album);
        this.parser = parser;
    }

    /**
     * Reads the response body if no error occurs.
     * 
     * @param is The http response input stream
     * @throws IOException if reading the response fails
     */
    public void readResponseBody(InputStream is) throws IOException {
        // Only 201 Created is parsed. XML errors are logged, not thrown, so callers must inspect
        // the parser for the result.
        if (getResponseCode() == 201) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                Log.logException(e);
            }
        }
    }

}
