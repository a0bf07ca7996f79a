package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.xml.XmlException;
import com.sonyericsson.webalbum.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * FeedRequest requests a Picasa Web feed, which is an XML document.
 * The feed is then parsed using the specified xml parser.
 */
public class FeedRequest extends HttpRequest {

    protected XmlParser parser;
    
    /**
     * Creates a new feed request.
     * 
     * @param url The picasa web url
     * @param headers Headers to use
     * @param parser The XML parser to use.
     */
    public FeedRequest(String url, Hashtable headers, 
            XmlParser parser) {
        super("GET", url, headers);
        this.parser = parser;
    }

    /**
     * Reads the response body.
     * 
     * @param is The http response input stream
     * @throws IOException
     */
    public void readResponseBody(InputStream is) throws IOException {
        // Only 200 OK is parsed. Other codes leave the parser untouched, and XML errors are logged
        // only.
        if (getResponseCode() == 200) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                Log.logException(e);            
            }
        }
    }
    
}
