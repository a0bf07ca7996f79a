package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.xml.XmlParser;

import org.xml.sax.Attributes;

/**
 * The PostParser parses the content of a post and gives access to its
 * image url and text.
 */
public class PostParser extends XmlParser {

    /** The content text. */
    private String contentText = "";

    /** The full image path. */
    private String contentUrl = "";

    /**
     * Default constructor.
     */
    protected PostParser() {
        super();
    }

    /**
     * getContentText gets the content text.
     * 
     * @return a string with the description of the post
     */
    public String getContentText() {
        if (contentText == null) {
            contentText = "";
        }
        return contentText;
    }

    /**
     * getContentUrl gets the full resolution image url.
     * 
     * @return a string with the full resolution image url.
     */
    public String getContentUrl() {
        // An img without src stores null. This getter returns "" instead, which ContentFeedParser
        // treats as no image.
        if (contentUrl == null) {
            contentUrl = "";
        }
        return contentUrl;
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

        // Only text directly inside a span under the root div is collected. It is appended because
        // it may arrive in several chunks.
        if (isCurrentPath("/div/span")) {
            Log.trace(this, "/div/span ch=" + ch.toString() + " start=" + start + "length=" + length);
            contentText += new String(ch, start, length);
            Log.trace(this, "Found content text: " + contentText);
        }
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

        if (element.equals("img")) {
            // Every img overwrites the previous url, so the last img in the post wins.
            contentUrl = attributes.getValue("src");
            Log.trace(this, "Found content url: " + contentUrl);
        }
    }
}
