package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.EntryList;
import com.sonyericsson.webalbum.xml.XmlParser;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * EntryParser is a base class for the parsers of all
 * entry types in Picasa Web.
 * Each type creates a corresponding object and a list
 * of objects together with an EntryList object.
 */
public abstract class EntryParser extends XmlParser {

    private static final String VALUE_ALTERNATE = "alternate";
    private static final String VALUE_EDIT = "edit";

    private static final String QUERYSTRING_PART_AUTHKEY = "authkey=";
    private static final String QUERYSTRING_PART_ALT_RSS = "alt=rss";
    private static final String VALUE_FEED_SCHEMA = "http://schemas.google.com/g/2005#feed";

    private static final String ATTRIBUTE_HREF = "href";
    private static final String ATTRIBUTE_REL = "rel";

    private static final String ELEMENT_ENTRY = "entry";

    /** XPath-like path to the entry element in an entry response. */
    public static final String ENTRY_PATH_ENTRY = "/entry";

    /** XPath-like path to the entry element in a feed response. */
    public static final String ENTRY_PATH_FEED = "/feed/entry";

    protected String entryPath;

    /**
     * Holds only the entries inside the index window, while nrOfEntries counts every valid entry
     * seen.
     */
    private Vector entries = new Vector();
    private int nrOfEntries;
    private int startIndex;
    private int endIndex;
    protected Entry currentEntry;

    /**
     * Creates this object.
     * @param firstIndex the index of the first entry to keep,
     *  entries found before the index are ignored.
     * @param lastIndex the index of the last entry to keep,
     *  entries found after the index are ignored.
     * @param entryPath the path used as a prefix to paths identifying
     *  entries. For example, for album feeds, is is {@link #ENTRY_PATH_FEED},
     *  for a single album entry, it is {@link #ENTRY_PATH_ENTRY}.
     */
    protected EntryParser(int firstIndex, int lastIndex, String entryPath) {
        this.startIndex = firstIndex;
        this.endIndex = lastIndex;
        this.entryPath = entryPath;
    }

    /**
     * Creates the Entry object that the parser will handle.
     * @return the Entry object.
     */
    protected abstract Entry createEntry();

    /**
     * Encodes the ID part of an entry URL into an entry ID.
     * @param urlPart the URL part, starting at the album ID, to encode.
     * @return the encoded ID.
     */
    protected abstract String getEntryId(String urlPart);

    /**
     * Converts a string into an int or 0 if the string
     * does not contain a valid int.
     * @param str the string to parse.
     * @return the int.
     */
    protected int parseInt(String str) {
        // Any RuntimeException, including NumberFormatException for null or non-numeric text,
        // yields 0.
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (RuntimeException e) {
            // ignore
        }
        return result;
    }

    /** @return the list of parsed entries. */
    public EntryList getEntries() {
        // The count is the total of valid entries in the response, not the size of the kept list.
        return new EntryList(nrOfEntries, startIndex, entries);
    }

    /** @return the first entry in the parsed list of entries, null if the list is empty. */
    public Entry getFirstEntry() {
        Entry firstEntry = null;
        if (entries.size() > 0) {
            firstEntry = (Entry) entries.firstElement();
        }
        return firstEntry;
    }

    /** {@inheritDoc} */
    public void startElement(String elementName, Attributes attributes) {
        // "entry" is matched by name at any depth. A new one replaces an unfinished entry.
        if (elementName.equals(ELEMENT_ENTRY)) {
            currentEntry = createEntry();
        }
        if (currentEntry != null && isCurrentPath(entryPath + "/link")) {
            String type = attributes.getValue(ATTRIBUTE_REL);
            String urlStr = attributes.getValue(ATTRIBUTE_HREF);
            if (type != null && urlStr != null) {
                if (type.equals(VALUE_EDIT)) {
                    handleEditUrl(urlStr);
                } else if (type.equals(VALUE_ALTERNATE) && urlIsPublic(urlStr)) {
                    handleWebPageUrl(urlStr);
                } else if (type.equals(VALUE_FEED_SCHEMA) && urlIsPublic(urlStr)) {
                    handleRssUrl(urlStr);
                }
            }
        }
    }

    /** {@inheritDoc} */
    protected void characters(String uri, char[] value, int start, int length) {
        if (currentEntry != null) {
            if (isCurrentPath(entryPath + "/id")) {
                String id = new String(value, start, length);
                // Only IDs containing "/albumid/" set an ID, and the text from there on is
                // encoded. Example: ".../albumid/12/photoid/34" gives "12-34". A failed encoding
                // sets a null ID.
                int pos = id.indexOf("/albumid/");
                if (pos >= 0) {
                    currentEntry.setId(getEntryId(id.substring(pos)));
                }
            } else if (isCurrentPath(entryPath + "/published")) {
                String published = new String(value, start, length);
                // The format is "yyyy-MM-ddThh:mm:ss.sssZ".
                long timestamp = decodeTimestamp(published);
                currentEntry.setTimestamp(timestamp);
            }
        }
    }

    /**
     * The text read so far (none: empty) and these characters after it: the parser may hand an
     * element's text over in several pieces.
     */
    protected static String append(String text, char[] chars, int start, int length) {
        return (text != null ? text : "") + new String(chars, start, length);
    }

    private long decodeTimestamp(String str) {
        // Stays 0 when a field is not a number or the date is rejected.
        long timestamp = 0;
        try {
            // Fields are read at fixed offsets 0, 5, 8, 11, 14 and 17, in GMT. Fractions and the
            // zone letter are ignored, and milliseconds are zeroed.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.set(Calendar.YEAR, Integer.parseInt(str.substring(0, 4)));
            // Months are 1-based in the text but 0-based in Calendar.
            calendar.set(Calendar.MONTH, Integer.parseInt(str.substring(5, 7)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(8, 10)));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(11, 13)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(str.substring(14, 16)));
            calendar.set(Calendar.SECOND, Integer.parseInt(str.substring(17, 19)));
            calendar.set(Calendar.MILLISECOND, 0);
            Date date = calendar.getTime();
            timestamp = date.getTime();
        } catch (NumberFormatException e) {
            // Invalid number format for some field, ignore.
        } catch (IllegalArgumentException e) {
            // Invalid time
        }
        return timestamp;
    }

    /** {@inheritDoc} */
    public final void endElement(String name) {
        if (currentEntry != null && name.equals(ELEMENT_ENTRY)) {
            if (entryIsValid(currentEntry)) {
                // The start index is inclusive and the end index exclusive. With 10 and 20, valid
                // entries 10 to 19 (counting from 0) are kept.
                if (nrOfEntries >= startIndex && nrOfEntries < endIndex) {
                    entries.addElement(currentEntry);
                }
                nrOfEntries++;
            }
            // Cleared whether the entry was kept or not, so text up to the next "entry" start is
            // ignored.
            currentEntry = null;
        }
    }

    /**
     * Checks if the parsed entry is valid, and should be
     * part of the 'entries' vector.
     * @param entry the parsed entry.
     * @return true if it should be added, else false.
     */
    protected boolean entryIsValid(Entry entry) {
        return true;
    }

    /**
     * Called when the "edit" URL has been parsed.
     * @param url the URL.
     */
    protected void handleEditUrl(String url) {
        currentEntry.setEditUrl(url);
    }

    /**
     * Called when a generic "alternate" URL has been parsed.
     * @param url the URL.
     */
    protected void handleWebPageUrl(String url) {
        currentEntry.setWebPageUrl(url);
    }

    /**
     * Called when a generic "feed" (RSS) URL has been parsed.
     * @param url the URL.
     */
    protected void handleRssUrl(String url) {
        // Example: ".../feed?x=1" becomes ".../feed?x=1&alt=rss", and ".../feed" becomes
        // ".../feed?alt=rss".
        int pos = url.indexOf("?");
        if (pos >= 0) {
            // Already has query string, add '&'.
            url = url + "&";
        } else {
            // No query string, add '?'.
            url = url + "?";
        }
        // Add alt=rss to the query string.
        url = url + QUERYSTRING_PART_ALT_RSS;
        currentEntry.setRssUrl(url);
    }

    private boolean urlIsPublic(String url) {
        // "authkey=" anywhere in the URL makes it count as non-public.
        if (url.indexOf(QUERYSTRING_PART_AUTHKEY) < 0) {
            return true;
        }
        return false;
    }
}
