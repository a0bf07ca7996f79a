/*
 * Converts an album entry to and from flat attributes whose keys all start with "album".
 * EntryCodec picks this codec when item:type is "album" or when the entry's class is registered to
 * it. Each override runs the base step first, which handles id, timestamp and URLs, and then adds
 * the album fields.
 */
package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Entry;

/**
 * Codec for the album entry type.
 */
public class AlbumCodec extends EntryCodec {

    /** The Item type. */
    public static final String ITEM_TYPE = "album"; //$NON-NLS-1$
    
    /** The Constant for Attr: title. */
    public static final String ATTR_TITLE = ":title"; //$NON-NLS-1$
    
    /** The Constant for Attr: description. */
    public static final String ATTR_DESCRIPTION = ":description"; //$NON-NLS-1$
    
    /** The Constant for Attr: access. */
    public static final String ATTR_ACCESS = ":access"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public AlbumCodec() {
        // This string prefixes every album key, and the static decode lookup compares it with the
        // item:type attribute.
        super(ITEM_TYPE);
    }

    protected Entry createEntry() {
        return new Album();
    }
    
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);
        Album album = (Album) entry;
        Log.trace("AlbumCodec.decodeEntry()"); //$NON-NLS-1$

        // decode the attributes
        album.setTitle(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_TITLE)));
        album.setDescription(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_DESCRIPTION)));
        album.setAccess(attr.get(ITEM_TYPE + ATTR_ACCESS));
    }
    
    protected void encodeEntry(Entry entry, Attributes attr) {
        super.encodeEntry(entry, attr);

        Album album = (Album) entry;
        Log.trace("AlbumCodec.encodeEntry()"); //$NON-NLS-1$

        attr.set(ITEM_TYPE + ATTR_TITLE, AttributeCodec.encodeAttribute(album.getTitle()));
        attr.set(ITEM_TYPE + ATTR_DESCRIPTION, AttributeCodec.encodeAttribute(album.getDescription()));
        // Access skips AttributeCodec in both directions, so it is stored and read back as the raw
        // string; a null access is dropped by Attributes.set.
        attr.set(ITEM_TYPE + ATTR_ACCESS, album.getAccess());
        // Writes "resource:cover-image" only when the album holds a resource under that name, and
        // decodeEntry does not read it back.
        encodeResource(entry, "cover-image", attr); //$NON-NLS-1$
    }

}
