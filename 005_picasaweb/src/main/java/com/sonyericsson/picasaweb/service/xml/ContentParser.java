package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.ImageResource;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.util.MimeUtil;

import org.xml.sax.Attributes;

/**
 * The ContentParser parses the information of a content item.
 */
public class ContentParser extends EntryParser {

    /**
     * When null, every medium is kept.
     */
    private String mediumFilter;

    /**
     * Creates this object.
     * @param firstIndex the index of the first entry to keep,
     *  entries found before the index are ignored.
     * @param lastIndex the index of the last entry to keep,
     *  entries found after the index are ignored.
     * @param entryPath the path used as a prefix to paths identifying
     *  entries. For feeds, is is {@link #ENTRY_PATH_FEED},
     *  for a single entry, it is {@link #ENTRY_PATH_ENTRY}.
     * @param mediumFilter, if not null, then only entries of this medium type
     *  are kept. Possible values are "image", "video".
     */
    public ContentParser(int firstIndex, int lastIndex, String entryPath, String mediumFilter) {
        super(firstIndex, lastIndex, entryPath);
        this.mediumFilter = mediumFilter;
    }

    /** {@inheritDoc} */
    public void startElement(String name, Attributes attributes) {
        super.startElement(name, attributes);
        if (currentEntry != null) {
            if (isCurrentPath(entryPath + "/media:group/media:thumbnail")) {
                String url = attributes.getValue("url");
                String widthStr = attributes.getValue("width");
                // A missing or non-numeric width or height makes Integer.parseInt throw from this
                // callback.
                String heightStr = attributes.getValue("height");
                Resource resource = new ImageResource("thumbnail", url, MimeUtil
                        .getContentTypeFromUrl(url), Integer.parseInt(widthStr), Integer
                        .parseInt(heightStr));
                currentEntry.addResource(resource);
            } else if (isCurrentPath(entryPath + "/media:group/media:content")) {
                String url = attributes.getValue("url");
                String medium = attributes.getValue("medium");
                String contentType = attributes.getValue("type");
                // The lenient parseInt turns a missing or bad value into 0, which then selects a
                // plain Resource below.
                int width = parseInt(attributes.getValue("width"));
                int height = parseInt(attributes.getValue("height"));
                // Once a video has been seen for this entry, later media:content elements are
                // skipped, so the video stays the content resource and medium. Otherwise each
                // element adds a resource and replaces the medium.
                if (!"video".equals(((Content) currentEntry).getMedium())) {
                    Resource resource;
                    // ImageResource is used only for images with a known positive size. Anything
                    // else becomes a plain Resource.
                    if ("image".equals(medium) && height > 0 && width > 0) {
                        resource = new ImageResource("content", url, contentType, width, height);
                    } else {
                        resource = new Resource("content", url, contentType);
                    }
                    currentEntry.addResource(resource);
                    ((Content) currentEntry).setMedium(medium);
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void characters(String uri, char[] chars, int start, int length) {
        super.characters(uri, chars, start, length);
        if (currentEntry != null) {
            if (isCurrentPath(entryPath + "/title")) {
                ((Content) currentEntry).setTitle(append(((Content) currentEntry).getTitle(), chars, start, length));
            } else if (isCurrentPath(entryPath + "/summary")) {
                ((Content) currentEntry).setDescription(new String(chars, start, length));
            }
        }
    }

    protected Entry createEntry() {
        return new Content();
    }

    protected String getEntryId(String idPart) {
        return EntryUtil.encodeContentId(idPart);
    }

    protected boolean entryIsValid(Entry entry) {
        // The medium is checked when the entry ends. Filtered entries are also left out of the
        // count, so indexes count matching entries only.
        if (mediumFilter != null && !mediumFilter.equals(((Content) entry).getMedium())) {
            return false;
        }
        return true;
    }

    protected void handleRssUrl(String url) {
        // Cuts off the photo part and anything after it, including a query string.
        // ".../albumid/1/photoid/2?x" becomes ".../albumid/1", so the RSS link points at the
        // album.
        int i = url.indexOf("/photoid/");
        if (i >= 0) {
            url = url.substring(0, i);
        }
        super.handleRssUrl(url);
    }
}
