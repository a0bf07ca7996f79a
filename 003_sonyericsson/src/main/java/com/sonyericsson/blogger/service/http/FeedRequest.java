package com.sonyericsson.blogger.service.http;

import com.sonyericsson.blogger.service.config.Config;
import com.sonyericsson.blogger.service.xml.FeedParser;
import com.sonyericsson.blogger.settings.Settings;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;

/**
 * FeedRequest requests a feed of the blog, which is an XML document
 * parsed by a feed parser.
 */
public class FeedRequest extends HttpRequest {

    private FeedParser parser;

    /**
     * Creates a new feed request.
     *
     * @param url The feed URL.
     * @param parser The parser for the feed.
     */
    private FeedRequest(String url, FeedParser parser) {
        super("GET", url);
        this.parser = parser;
    }

    /**
     * Creates the request for a feed of the blog: the comment feed stored at
     * the last upload for comments, the post feed of the stored blog for
     * albums and contents.
     *
     * @param type The item type, "album", "content" or "comment".
     * @param parser The parser for the feed.
     * @return The request.
     */
    public static FeedRequest createFeedRequest(String type, FeedParser parser) {
        String url;
        if ("comment".equals(type)) {
            url = Settings.getCommentFeedUrl();
        } else {
            url = Config.BLOGGER_URL + "/feeds/" + Settings.getBlogId() + "/posts/default";
        }
        return new FeedRequest(url, parser);
    }

    /**
     * Parses the feed.
     *
     * @param is The http response input stream
     * @throws IOException
     */
    public void readResponseBody(InputStream is) throws IOException {
        if (getResponseCode() == 200) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                Log.logException(e);
            }
        }
    }
}
