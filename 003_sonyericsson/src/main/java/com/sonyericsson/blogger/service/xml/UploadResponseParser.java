package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.xml.XmlParser;

import org.xml.sax.Attributes;

/**
 * UploadResponseParser parses the response to an upload and gives access to
 * the blog id, title, uri, claim data and comment feed url.
 */
public class UploadResponseParser extends XmlParser {

    /** Attribute rel. */
    private static final String ATTRIBUTE_REL = "rel";
    
    /** Attribute type. */
    private static final String ATTRIBUTE_TYPE = "type";
    
    /** Attribute href. */
    private static final String ATTRIBUTE_HREF = "href";
    
    /** Attribute token. */
    private static final String ATTRIBUTE_TOKEN = "token";
    
    /** The left part of the id url. */
    private static final String ID_URL_LEFT = "http://www.blogger.com/feeds/";
    
    /** The right part of the id url. */
    private static final String ID_URL_RIGHT = "/0/mposts/default";

    /** The blogId. */
    private String blogId = "";
    
    /** The blog title. */
    private String title = "";
    
    /** The blog uri. */
    private String blogUri = "";
    
    /** The claim uri. */
    private String claimUri = "";
    
    /** The claim token. */
    private String claimToken = "";
    
    /** The comment feed url.*/    
    private String commentFeedUrl = "";

    /**
     * getBlogId.
     * 
     * @return blogId
     */
    public String getBlogId() {
        return blogId;
    }

    /**
     * getBlogTitle.
     * 
     * @return blog title
     */
    public String getBlogTitle() {
        return title;
    }

    /**
     * getBlogUri.
     * 
     * @return blog uri
     */
    public String getBlogUri() {
        return blogUri;
    }

    /**
     * getClaimUri.
     * 
     * @return claim uri.
     */
    public String getClaimUri() {
        return claimUri;
    }

    /**
     * getClaimToken.
     * 
     * @return claim token
     */
    public String getClaimToken() {
        return claimToken;
    }

    /**
     * getCommentFeedUrl.
     * 
     * @return comment feed url
     */
    public String getCommentFeedUrl() {
        return commentFeedUrl;
    }    
    

    /**
     * {@inheritDoc}
     */
    protected void startElement(final String element, final Attributes attributes) {
        // Only the source link with rel="alternate" gives the blog uri. A missing attribute leaves
        // these fields null, and the getters return them as they are.
        if (isCurrentPath("/entry/source/link") && "alternate".equals(attributes.getValue(ATTRIBUTE_REL))) {
            blogUri = attributes.getValue(ATTRIBUTE_HREF);
        } else if (isCurrentPath("/entry/source/se:claim")) {
            // The claim uri and token both come from the same se:claim element.
            claimUri = attributes.getValue(ATTRIBUTE_HREF);
            claimToken = attributes.getValue(ATTRIBUTE_TOKEN);
        } else if (isCurrentPath("/entry/link") 
                && "replies".equals(attributes.getValue(ATTRIBUTE_REL)) 
                && "application/atom+xml".equals(attributes.getValue(ATTRIBUTE_TYPE))) {
            // Both rel="replies" and the Atom type must match. Other entry links are skipped.
            commentFeedUrl = attributes.getValue(ATTRIBUTE_HREF);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void characters(final String element, final char[] ch, final int start, final int length) {
        if (isCurrentPath("/entry/source/title")) {
            title = new String(ch, start, length);
        } else if (isCurrentPath("/entry/source/id")) {
            String url = new String(ch, start, length);

            // The blog id is the text between the fixed prefix and suffix, so ID_URL_LEFT + "1234"
            // + ID_URL_RIGHT gives "1234". Any other form leaves blogId unchanged.
            if (url.startsWith(ID_URL_LEFT) &&
                url.endsWith(ID_URL_RIGHT)) {
                int startPos = ID_URL_LEFT.length();
                // indexOf finds the first occurrence of the suffix. Since the url ends with it,
                // this is normally that final occurrence.
                int endPos = url.indexOf(ID_URL_RIGHT);

                blogId = url.substring(startPos, endPos); 
                Log.trace(this, "Got blodId " + blogId + "from url " + url);
            } else {
                Log.trace(this, "Unexpected url format: " + url);
            }
        }
    }

}
