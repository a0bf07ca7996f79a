package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.util.MimeUtil;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The AlbumFeedParser does the parsing of blog feed xml. It gives access to all
 * blog information in the xml.
 */
public class AlbumFeedParser extends FeedParser {

    /**
     * The unique alubumId will always be dummy since there is no subalbum in
     * blogger and there will always be one album per blog, so this just has to
     * be unique in report case.
     */
    private static final String DUMMY_ALBUM_ID = "0";

    /** The title of the blog. */
    private String blogTitle = "";

    /** The url to the thumbnail image. */
    private String albumThumbnailUrl = "";

    /**
     * Default constructor.
     */
    protected AlbumFeedParser() {
        super();
    }

    /**
     * getBlogTitle gets the blog title.
     * 
     * @return the title
     */
    public String getBlogTitle() {
        if (blogTitle == null) {
            blogTitle = "";
        }
        return blogTitle;

    }

    /**
     * getAlbumThumbnailUrl gets the url to open the thumbnail.
     * 
     * @return the url
     */
    public String getAlbumThumbnailUrl() {
        // A media:thumbnail without a url attribute stores null here. Returning "" instead keeps
        // callers and the length check in getEntries from seeing null.
        if (albumThumbnailUrl == null) {
            albumThumbnailUrl = "";
        }
        return albumThumbnailUrl;
    }

    /**
     * Called when an xml-element begins.
     * 
     * Implement to handle the xml-element specific attributes.
     * 
     * @param element The element tag.
     * @param attributes The element attributes.
     */
    protected void startElement(final String element, final Attributes attributes) {
        if (element.equals("media:thumbnail")) {
            // Only the first media:thumbnail with a url is kept, and later ones in the feed are
            // ignored.
            if ("".equals(albumThumbnailUrl)) {
                albumThumbnailUrl = attributes.getValue("url");
                // Calling the getter here also turns a null url back into "", so the emptiness
                // check above still accepts a later thumbnail.
                Log.trace(this, "Found albumThumbnailUrl: " + getAlbumThumbnailUrl());
            }
        }
    }

    /**
     * Called when character data of an xml-element is delivered. Note that
     * this doesn't mean that the entire char-block data has been delivered.
     * 
     * Implement to handle the xml-element specific data.
     * 
     * @param element The element tag.
     * @param ch The char array.
     * @param start The char array start offset.
     * @param length The size in characters of the element.
     */
    protected void characters(final String element, final char[] ch, final int start, final int length) {
        if (isCurrentPath("/feed/title")) {
            // Character data can arrive in several chunks, so the title is appended rather than
            // assigned. It is never cleared, so one instance should parse only one feed.
            blogTitle += new String(ch, start, length);
            Log.trace(this, "Found blog title: " + blogTitle);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * The list holds exactly one Album object. This is due to each blog always
     * being only one album identified as DUMMY_ALBUM_ID for all resources
     */
    public Vector getEntries() {
        // This always returns exactly one album, even for an empty feed. In that case its title is
        // "" and it has no resources.
        Vector entries = new Vector();

        Album album = new Album();
        album.setId(DUMMY_ALBUM_ID);
        album.setTitle(blogTitle);

        // The cover-image resource is added only when a thumbnail url was found.
        if (getAlbumThumbnailUrl().length() > 0) {
            Resource albumThumbnail = new Resource("cover-image", getAlbumThumbnailUrl(),
                    MimeUtil.getContentTypeFromUrl(getAlbumThumbnailUrl()));
            album.addResource(albumThumbnail);
        }

        entries.addElement(album);

        return entries;
    }
}
