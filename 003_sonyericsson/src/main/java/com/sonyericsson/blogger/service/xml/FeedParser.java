package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.xml.XmlParser;

import java.util.Vector;

/**
 * The FeedParser does the parsing of feed xml. gives access to all
 * feed information in the xml
 */
public abstract class FeedParser extends XmlParser {

    /**
     * Factory method to build the correct parser.
     * 
     * @param type The parser wanted.
     * @return the FeedParser object
     */
    public static FeedParser createParser(final String type) {
        // Type names are matched exactly, case included. Each call returns a new parser, since the
        // parsers keep per-feed state.
        if ("content".equals(type)) {
            return new ContentFeedParser();
        } else if ("album".equals(type)) {
            return new AlbumFeedParser();
        } else if ("comment".equals(type)) {
            return new CommentFeedParser();
        } else {
            // A null type or any unlisted type ends up here.
            throw new IllegalArgumentException("FeedParser:createParser illegal type: " + type);
        }
    }

    /**
     * Get all entries of a feed. All blogs only have one album, so the album
     * parser will always return one element, while the content and comment
     * parsers can return several items.
     * 
     * @return Vector with entries
     */
    public abstract Vector getEntries();

}
