package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.webalbum.xml.XmlParser;

/**
 * The UserParser parses the information about the user.
 */
public class UserParser extends XmlParser {

    private String name;
    private String nickName;

    /** {@inheritDoc} */
    public void characters(String uri, char[] chars, int start, int length) {
        // Only the feed-level author is read, not the authors of entries.
        if (isCurrentPath("/feed/author/name")) {
            name = new String(chars, start, length);
        } else if (isCurrentPath("/feed/author/uri")) {
            String uri2 = new String(chars, start, length);
            int i = uri2.lastIndexOf('/');
            if (i >= 0) {
                // The nick name is the text after the last '/'.
                nickName = uri2.substring(i + 1);
            }
        }
        // Parsing stops once both values are found. If either is missing, the whole response is
        // read and that getter returns null.
        if (name != null && nickName != null) {
            // We have got what we need.
            abort();
        }
    }

    /** @return the name of the user, or null if not found in the response. */
    public String getName() {
        return name;
    }

    /** @return the nick name of the user, or null if not found in the response. */
    public String getNickName() {
        return nickName;
    }
}
