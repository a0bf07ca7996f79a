package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.transfer.UploadRequest;
import com.sonyericsson.webalbum.xml.XmlException;
import com.sonyericsson.webalbum.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The UploadContentRequest contains the information needed
 * to upload a new Content object to the server.
 */
public class UploadContentRequest extends UploadRequest {

    private XmlParser parser;

    /**
     * Creates this object.
     * @param url the URL.
     * @param headers the HTTP headers.
     * @param dataStream the stream with the content data.
     * @param contentType the content type.
     * @param parser the XmlParser which will parse the response.
     */
    public UploadContentRequest(String url, Hashtable headers, InputStream dataStream,
            String contentType, XmlParser parser) {
        super(url, headers, dataStream, contentType);
        this.parser = parser;
    }

    /**
     * Reads and parses the response if the response status code is 201 (Created),
     * otherwise the response is ignored.
     * @param is the stream containing the response body data.
     * @throws IOException if an IO error occurs while reading or parsing the data.
     */
    public void readResponseBody(InputStream is) throws IOException {
        // Only a 201 (Created) response carries the new entry. For any other status the body is
        // never read, and the parser holds no result.
        if (getResponseCode() == 201) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                // A malformed body is logged, not thrown, so the upload still completes normally.
                // Callers must check the parser for a result rather than expect an exception.
                Log.logException(e);
            }
        }
    }
}
