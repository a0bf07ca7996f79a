package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.ImageResource;
import com.sonyericsson.webalbum.util.MimeUtil;

import org.xml.sax.Attributes;

/**
 * The AlbumParser parses the information of an album.
 */
public class AlbumParser extends EntryParser {

    /**
     * Creates this object.
     * @param firstIndex the index of the first entry to keep,
     *  entries found before the index are ignored.
     * @param lastIndex the index of the last entry to keep,
     *  entries found after the index are ignored.
     * @param entryPath the path used as a prefix to paths identifying
     *  entries. For album feeds, is is {@link #ENTRY_PATH_FEED},
     *  for a single album entry, it is {@link #ENTRY_PATH_ENTRY}.
     */
    public AlbumParser(int firstIndex, int lastIndex, String entryPath) {
        super(firstIndex, lastIndex, entryPath);
    }

    /** {@inheritDoc} */
    public void startElement(String name, Attributes attributes) {
        // The base class runs first, so an "entry" element creates currentEntry before the checks
        // below.
        super.startElement(name, attributes);
        if (currentEntry != null) {
            if (isCurrentPath(entryPath + "/media:group/media:thumbnail")) {
                // A missing or non-numeric width or height makes Integer.parseInt throw from this
                // callback.
                String imageUrl = attributes.getValue("url");
                String width = attributes.getValue("width");
                String height = attributes.getValue("height");
                ImageResource image = new ImageResource("cover-image",
                        imageUrl, MimeUtil.getContentTypeFromUrl(imageUrl),
                        Integer.parseInt(width), Integer.parseInt(height));
                currentEntry.addResource(image);
            }
        }
    }

    /** {@inheritDoc} */
    public void characters(String uri, char[] chars, int start, int length) {
        super.characters(uri, chars, start, length);
        if (currentEntry != null) {
            // Title text is appended because the parser may deliver one element's text in several
            // pieces.
            if (isCurrentPath(entryPath + "/title")) {
                ((Album) currentEntry).setTitle(append(((Album) currentEntry).getTitle(), chars, start, length));
            } else if (isCurrentPath(entryPath + "/summary")) {
                ((Album) currentEntry).setDescription(new String(chars, start, length));
            } else if (isCurrentPath(entryPath + "/rights")) {
                String rightsString = new String(chars, start, length);
                String access;
                // Maps the server's rights text to an access name: "protected" becomes "contacts",
                // and any other unknown value becomes "private".
                if ("public".equals(rightsString)) {
                    access = "public";
                } else if ("protected".equals(rightsString)) {
                    access = "contacts";
                } else {
                    access = "private";
                }
                ((Album) currentEntry).setAccess(access);
            }
        }
    }

    protected Entry createEntry() {
        return new Album();
    }

    /**
     * idPart starts at "/albumid/", as cut in EntryParser.characters.
     */
    protected String getEntryId(String idPart) {
        return EntryUtil.encodeAlbumId(idPart);
    }
}
