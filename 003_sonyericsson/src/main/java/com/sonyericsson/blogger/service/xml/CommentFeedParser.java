package com.sonyericsson.blogger.service.xml;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Comment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The CommentFeedParser does the parsing of comment feed xml.
 */
public class CommentFeedParser extends FeedParser {

    /** The comment item. */
    private Comment currentComment = null;

    /**
     * The atom id of the comment. Unique id for a comment in the content owners
     * domain. The id is extracted from the post xml.
     */
    private String commentId = "";

    /** The author name of the comment. */
    private String author = "";

    /** The title of the comment. */
    private String title = "";

    /** The comment text. */
    private String text = "";

    /** The comment timestamp. */
    private long timestamp = 0;

    /** The list of read comments. */
    private Vector commentList;

    /**
     * Default constructor
     */
    protected CommentFeedParser() {
        commentList = new Vector();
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
        // Each entry gets a fresh Comment with title and text cleared, because those two are
        // appended chunk by chunk below.
        if (element.equals("entry")) {
            currentComment = new Comment();
            title = "";
            text = "";
            Log.trace(this, "Found new comment");
        }
    }

    /**
     * Called when an xml-element ends.
     * 
     * Implement to handle the xml-element specific data. All information is
     * collected and the comment element is created and added to internal list.
     * 
     * @param element The element tag.
     */
    protected void endElement(final String element) {
        if (element.equals("entry")) {
            // An entry end seen before any entry start is ignored.
            if (currentComment != null) {
                currentComment.setId(commentId != null ? commentId : "");
                currentComment.setTitle(title != null ? title : "");
                currentComment.setText(text != null ? text : "");
                currentComment.setAuthorName(author != null ? author : "");
                currentComment.setTimestamp(timestamp);
                commentList.addElement(currentComment);
                Log.trace(this, "Created comment: title=" + title + " text=" + text + " commentId=" + commentId + " author="
                        + author);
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
        if (isCurrentPath("/feed/entry/author/name")) {
            author = new String(ch, start, length);
            Log.trace(this, "Found comment author: " + author);
        } else if (isCurrentPath("/feed/entry/title")) {
            // Appended because character data may be split across several calls.
            title += new String(ch, start, length);
            Log.trace(this, "Found comment title: " + title);
        } else if (isCurrentPath("/feed/entry/content")) {
            text += new String(ch, start, length);
            Log.trace(this, "Found comment text: " + text);
        } else if (isCurrentPath("/feed/entry/id")) {
            Log.trace(this, "Found id");
            String idtag = new String(ch, start, length);
            // Keeps the part after the last '-', e.g. "blog-12.post-345" gives "345". With no '-',
            // lastIndexOf returns -1 and the whole id is kept.
            commentId = idtag.substring(idtag.lastIndexOf('-') + 1);
            Log.trace(this, "Found commentId = " + commentId);
        } else if (isCurrentPath("/feed/entry/published")) {
            Log.trace(this, "Found published date");
            String isoTime = new String(ch, start, length);
            timestamp = decodeTimestamp(isoTime);
            Log.trace(this, "Found timestamp = " + timestamp);
        }
    }

    /**
     * Decodes a ISO8601 time string to a timestamp in milliseconds.
     * 
     * @param isoTime a string on the format "yyyy-MM-ddTHH:mm:ss.ms"
     * @return timestamp - 0 if we were unable to decode the string.
     */
    private long decodeTimestamp(final String isoTime) {
        // Expects fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second
        // 17-18. Any fraction is ignored, and a malformed number leaves the result at 0.
        long timestamp = 0;
        try {
            // The search starts at index 19, after the seconds, so the '-' separators in the date
            // are not taken for a negative offset. Math.max picks whichever sign is present, and
            // -1 means there is no offset.
            int zoneIndex = Math.max(isoTime.indexOf('+', 19), isoTime.indexOf('-', 19));
            // With an explicit offset or a 'Z', the fields are read as GMT and corrected below.
            // Otherwise they are taken as local time.
            boolean utc = zoneIndex > 0 || isoTime.indexOf('Z', 19) > 0;
            Calendar calendar = utc ? Calendar.getInstance(TimeZone.getTimeZone("GMT")) : Calendar.getInstance();
            // Year
            calendar.set(Calendar.YEAR, Integer.parseInt(isoTime.substring(0, 4)));
            // Month
            calendar.set(Calendar.MONTH, Integer.parseInt(isoTime.substring(5, 7)) - 1);
            // Day
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(isoTime.substring(8, 10)));
            // Hour
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(isoTime.substring(11, 13)));
            // Minute
            calendar.set(Calendar.MINUTE, Integer.parseInt(isoTime.substring(14, 16)));
            // Second
            calendar.set(Calendar.SECOND, Integer.parseInt(isoTime.substring(17, 19)));
            // Millisecond (not used)
            calendar.set(Calendar.MILLISECOND, 0);
            // Epoch milliseconds for the fields as given, before any zone offset is applied.
            timestamp = calendar.getTime().getTime();
            if (zoneIndex > 0) {
                String zone = isoTime.substring(zoneIndex + 1);
                // Offset in minutes: hours come from the first two characters and minutes from the
                // last two, e.g. "+05:30" gives 5 * 60 + 30 = 330.
                int offset = Integer.parseInt(zone.substring(0, 2)) * 60;
                if (zone.length() > 2) {
                    offset += Integer.parseInt(zone.substring(zone.length() - 2));
                }
                // Converts to UTC: a '+' offset is subtracted and a '-' offset is added. For
                // example, "+02:00" subtracts 120 * 60000 = 7,200,000 ms.
                timestamp -= (isoTime.charAt(zoneIndex) == '-' ? -offset : offset) * 60000L;
            }
        } catch (NumberFormatException e) {
            // Malformed time, timestamp stays 0
        } catch (IllegalArgumentException e) {
            // Malformed time, timestamp stays 0
        }
        return timestamp;
    }

    /**
     * {@inheritDoc}
     */
    public Vector getEntries() {
        // Returns the internal list itself, so it grows if this parser is run on more input.
        return commentList;
    }
}
