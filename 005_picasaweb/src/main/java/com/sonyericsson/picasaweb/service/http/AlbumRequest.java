package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.xml.XmlEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * AlbumRequest handles request that only has single album entry elements
 * only.
 */
public abstract class AlbumRequest extends HttpRequest {

    /** The album to send. */
    protected Album album;
    
    /**
     * Creates a new album request.
     * 
     * @param url The picasa web url
     * @param headers Headers to use
     * @param album The album.
     */
    protected AlbumRequest(String url, Hashtable headers, 
            Album album) {
        
        super("POST", url, headers);
        // The caller's header table gains this header. Subclasses add theirs after this
        // constructor runs.
        headers.put("Content-Type", 
                "application/atom+xml");
        this.album = album;
    }

    /**
     * Writes the album XML request.
     * 
     * @param os The output stream.
     */
    public void writeBody(OutputStream os) throws IOException {
        XmlEncoder enc = new XmlEncoder(os);
        String id = album.getId();
        enc.startElement("entry", "xmlns='http://www.w3.org/2005/Atom' " +
                "xmlns:media='http://search.yahoo.com/mrss/' " + 
                "xmlns:gphoto='http://schemas.google.com/photos/2007'");
        enc.addElement("title", "type='text'", album.getTitle());
        enc.addElement("summary", "type='text'", album.getDescription());
        // The id is written only when the album already has one, as for an update.
        if (id != null) {
            enc.addElement("gphoto:id", null, id);
        }
        enc.addElement("gphoto:location", null, "location");
        String access = album.getAccess();
        String picasaAccess;
        // "contacts" maps to "protected". Any other value, including null, becomes "private".
        if ("public".equals(access)) {
            picasaAccess = "public";
        } else if ("contacts".equals(access)) {
            picasaAccess = "protected";
        } else {
            picasaAccess = "private";
        }
        enc.addElement("gphoto:access", null, picasaAccess);
        // An empty media:group element is always sent.
        enc.startElement("media:group");
        enc.endElement();
        enc.addElement("category", "scheme='http://schemas.google.com/g/2005#kind' " +
                "term='http://schemas.google.com/photos/2007#album'");
        enc.endElement();
        enc.flush();
    }
    
}
