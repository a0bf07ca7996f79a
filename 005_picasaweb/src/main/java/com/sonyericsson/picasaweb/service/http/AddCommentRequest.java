package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Comment;
import com.sonyericsson.webalbum.xml.XmlEncoder;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * AddCommentRequest adds a comment to a content item.
 */
public class AddCommentRequest extends HttpRequest {
    
    private Comment comment;
    private CommentParser parser;
    
    /**
     * Creates a new add comment request.
     * 
     * @param headers Headers to use
     * @param comment The comment
     * @param parser The comment parser
     */
    public AddCommentRequest(Hashtable headers, Comment comment,
            CommentParser parser) {
        // The target URL depends on the comment's content id, so a null comment fails before any
        // field is set.
        super("POST", getUrl(comment.getContentId()), headers);
        this.comment = comment;
        this.parser = parser;
        // The caller's header table is modified, and a table reused for another request keeps this
        // header.
        headers.put("Content-Type", 
                "application/atom+xml");
        
    }

    /**
     * Gets the url for the specified content id.
     * This method translates the content id to the Picasa Web feed URL
     * of the content.
     * 
     * @param contentId The content id to translate
     * @return The URL for the entry
     */
    private static String getUrl(String contentId) {
        // No separator is added between the feed URL and the decoded part. Any needed '/' must
        // come from the decoded id.
        String urlPart = EntryUtil.decodeContentId(contentId);
        StringBuffer sb = new StringBuffer();
        sb.append(Config.PICASA_WEB_FEED_URL);
        sb.append(urlPart);
        return sb.toString();
    }

    /**
     * Writes the add comment XML request.
     * 
     * @param os The http request output stream.
     */
    public void writeBody(OutputStream os) throws IOException {
        XmlEncoder enc = new XmlEncoder(os);
        enc.startElement("entry",
                "xmlns='http://www.w3.org/2005/Atom'");
        enc.addElement("content", null, comment.getText());
        // This category marks the entry as a comment kind for the GData feed.
        enc.addElement("category", "scheme='http://schemas.google.com/g/2005#kind' " +
                "term='http://schemas.google.com/photos/2007#comment'");
        enc.endElement();
        enc.flush();
    }

    /**
     * Parses the response of a created comment.
     * 
     * @param is The http response input stream
     */
    public void readResponseBody(InputStream is) throws IOException {
        // Only 201 Created is parsed. XML errors are logged and not rethrown.
        if (getResponseCode() == 201) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                Log.logException(e);            
            }
        }
    }
    
}
