package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.util.MimeUtil;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The ContentFeedParser does the parsing of blog feed xml. gives access to all
 * blog information in the xml
 */
public class ContentFeedParser extends FeedParser {

    /** The list with all content items. */
    private Vector contentList = null;

    /** The content item. */
    private Content currentContent = null;

    /** The atom id of the post. the unique id for this post */
    private String postId = "";

    /** The full resolution content path. */
    private String resourceUrl = "";

    /** The thumbnail url. */
    private String thumbnailUrl = "";

    /** The entry title. */
    private String entryTitle = "";

    /** The entry text. */
    private String entryText = "";

    /**
     * Default constructor.
     */
    protected ContentFeedParser() {
        contentList = new Vector();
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

        // All per-entry fields are reset at each entry start so values from the previous post
        // never carry over.
        if (element.equals("entry")) {
            currentContent = new Content();
            Log.trace(this, "Found new content");
            postId = "";
            resourceUrl = "";
            thumbnailUrl = "";
            entryTitle = "";
            entryText = "";

        } else if (element.equals("media:thumbnail")) {
            // A later media:thumbnail replaces an earlier one in the same entry. A missing url
            // attribute stores null, which endElement treats as no thumbnail.
            thumbnailUrl = attributes.getValue("url");
            Log.trace(this, "Found thumbnail url: " + thumbnailUrl);
        }
    }

    /**
     * Called when an xml-element ends.
     * 
     * Implement to handle the xml-element specific data. All information is
     * collected and the content element is created and added to internal list.
     * 
     * @param element The element tag.
     */
    protected void endElement(final String element) {
        if (element.equals("entry")) {
            if (currentContent != null) {
                // Posts without an image url are dropped entirely. Only entries whose content held
                // an img src become Content items.
                if (resourceUrl != null 
                        && resourceUrl.length() > 0) {

                    // add a resource for the full size image
                    Resource image = new Resource("content", resourceUrl, MimeUtil
                            .getContentTypeFromUrl(resourceUrl));
                    currentContent.addResource(image);

                    // add a resource for the thumbnail
                    if (thumbnailUrl != null 
                            &&  thumbnailUrl.length() > 0) {
                        Resource thumbnail = new Resource("thumbnail", thumbnailUrl, MimeUtil
                                .getContentTypeFromUrl(thumbnailUrl));
                        currentContent.addResource(thumbnail);
                    }

                    currentContent.setTitle(entryTitle != null ? entryTitle : "");
                    currentContent.setText(entryText != null ? entryText : "");
                    currentContent.setId(postId != null ? postId : "");
                    contentList.addElement(currentContent);

                    Log.trace(this, "Created content: title=" + entryTitle + " resourceUrl=" + resourceUrl + " thumbnailUrl="
                            + thumbnailUrl + "postId= " + postId);
                }
            }
        }
    }

    /**
     * Called when character data of an xml-element is delivered. Note that
     * this doesn't mean that the entire char-block data has been delivered.
     * 
     * Implement to handle the xml-element specific data.
     * 
     * @param element - the element tag.
     * @param ch - the char array
     * @param start - the char array start offset
     * @param length - the size in characters of the element
     */
    protected void characters(final String element, final char[] ch, final int start, final int length) {
        // Data outside an entry is ignored because currentContent stays null until the first entry
        // starts.
        if (isCurrentPath("/feed/entry/title") && (currentContent != null)) {
            entryTitle += new String(ch, start, length);
            Log.trace(this, "Found entry title: " + entryTitle);
        } else if (isCurrentPath("/feed/entry/content") && (currentContent != null)) {
            // The content element carries the post markup as text. It is parsed again here by
            // PostParser to get the img src and the span text.
            String contentString = new String(ch, start, length);
            Log.trace(this, "Found content: " + contentString);
            // getBytes uses the platform default charset.
            InputStream is = new ByteArrayInputStream(contentString.getBytes());
            PostParser parser = new PostParser();
            try {
                parser.parse(is);
                resourceUrl = parser.getContentUrl();
                entryText = parser.getContentText();
            } catch (IOException e) {
                Log.logException(e);
            } catch (XmlException e) {
                // A parse error leaves resourceUrl and entryText as they were. If no url was
                // found, the post is dropped when the entry ends.
                Log.trace(this, "content probably malformed");
            }

        } else if (isCurrentPath("/feed/entry/id") && (currentContent != null)) {
            Log.trace(this, "Found id");
            String idtag = new String(ch, start, length);
            if (null != idtag) {
                // Keeps what follows the last '-', e.g. "post-6789" gives "6789".
                postId = idtag.substring(idtag.lastIndexOf('-') + 1, idtag.length());
            }

            Log.trace(this, "Found postId = " + postId);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Vector getEntries() {
        return contentList;
    }
}
