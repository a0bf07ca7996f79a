package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.xml.XmlEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * UpdateContentRequest updates an existing photo by sending an atom entry
 * modeled XML to the PicasaWeb GData feed.
 */
public class UpdateContentRequest extends HttpRequest {
    
    private Content content;
    
    /**
     * Creates a new update content request.
     * 
     * @param editUrl The edit URL of the target entry.
     * @param headers Headers to use
     * @param content The content to update
     */
    public UpdateContentRequest(String editUrl, Hashtable headers, 
            Content content) {
        super("POST", editUrl, headers);
        this.content = content;
        // The request goes out as POST, with this header asking for PUT. Both headers go into the
        // caller's table.
        headers.put(
                "X-HTTP-Method-Override", "PUT");
        headers.put("Content-Type", 
                "application/atom+xml");
    }

    /**
     * Writes the Atom XML of the content to the stream.
     * 
     * @param os The request output stream
     * @throws IOException
     */
    private void writeAtomEntry(OutputStream os) throws IOException {
        XmlEncoder enc = new XmlEncoder(os);
        enc.startElement("entry", "xmlns='http://www.w3.org/2005/Atom'");
        // Only title, summary and the photo category are sent. Other content fields are not
        // updated.
        enc.addElement("title", null, getContentTitle());
        enc.addElement("summary", null, content.getDescription());
        enc.addElement("category", "scheme=\"http://schemas.google.com/g/2005#kind\" " +
                "term=\"http://schemas.google.com/photos/2007#photo\"");
        enc.endElement();
        enc.flush();
    }

    /**
     * Gets the title of the content.
     * If unknown, the name of the image file will be returned.
     * 
     * @return The content title
     */
    private String getContentTitle() {
        String title = content.getTitle();
        
        // If title not set, use name of the photo file.
        if (title == null) {
            Resource resource = 
                content.getResource("content");
            if (resource != null) {
                String localUrl = resource.getLocalUrl();
                if (localUrl != null) {
                    // The title is the text after the last '/', e.g. "a/b/img1.jpg" gives
                    // "img1.jpg". A trailing '/' yields an empty, non-null title.
                    int lastSlashPos = localUrl.lastIndexOf('/');
                    if (lastSlashPos >= 0) {
                        title = localUrl.substring(lastSlashPos + 1);
                    }
                }
            }
        }
        
        // Well, if title still not found or null, use "unknown" as title.
        if (title == null) {
            // Reached when there is no title, resource or local URL, or when the URL has no '/'.
            title = "unknown";
        }
        
        return title;
    }

    /**
     * Writes the update content XML request.
     * 
     * @param os The output stream.
     */
    public void writeBody(OutputStream os) throws IOException {
        writeAtomEntry(os);
    }

}
