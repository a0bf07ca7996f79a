/*
 * Converts a content entry to and from attributes keyed under "content", including its album link
 * and its content and thumbnail resources. EntryCodec selects it by the "content" item type or by
 * the registered entry class. Each override runs the base step first and then handles the content
 * fields. CommentCodec also reuses this ITEM_TYPE to store a comment's content id.
 */
package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;

/**
 * Codec for content entries.
 */
public class ContentCodec extends EntryCodec {

    /** The Item type. */
    public static final String ITEM_TYPE = "content"; //$NON-NLS-1$
    
    /** The Title. */
    public static final String ATTR_TITLE = ":title"; //$NON-NLS-1$
    
    /** The Description. */
    public static final String ATTR_DESCRIPTION = ":description"; //$NON-NLS-1$
    
    /** The Text. */
    public static final String ATTR_TEXT = ":text"; //$NON-NLS-1$
    
    /** The Access. */
    public static final String ATTR_ACCESS = ":access"; //$NON-NLS-1$
    
    /** The Medium. */
    public static final String ATTR_MEDIUM = ":medium"; //$NON-NLS-1$

    /**
     * Instantiates a new content codec.
     */
    public ContentCodec() {
        super(ITEM_TYPE);
    }

    protected Entry createEntry() {
        return new Content();
    }
    
    protected void encodeEntry(Entry entry, Attributes attr) {
        
        super.encodeEntry(entry, attr);

        Content content = (Content) entry;
        Log.trace("ContentCodec.encodeEntry()"); //$NON-NLS-1$

        attr.set(ITEM_TYPE + ATTR_TITLE, AttributeCodec.encodeAttribute(content.getTitle()));
        attr.set(ITEM_TYPE + ATTR_DESCRIPTION, AttributeCodec.encodeAttribute(content.getDescription()));
        attr.set(ITEM_TYPE + ATTR_TEXT, AttributeCodec.encodeAttribute(content.getText()));
        attr.set(ITEM_TYPE + ATTR_MEDIUM, AttributeCodec.encodeAttribute(content.getMedium()));
        attr.set(ITEM_TYPE + ATTR_ACCESS, AttributeCodec.encodeAttribute(content.getAccess()));
        // The parent album id goes under "album:id", built from AlbumCodec's type, and like other
        // ids it is not passed through AttributeCodec.
        attr.set(AlbumCodec.ITEM_TYPE + ATTR_ID, content.getAlbumId());
        // Each call writes "resource:content" or "resource:thumbnail" only when the entry holds a
        // resource under that name; decodeEntry here does not read them back.
        encodeResource(entry, "content", attr); //$NON-NLS-1$
        encodeResource(entry, "thumbnail", attr); //$NON-NLS-1$
        
    }
    
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);

        Content content = (Content) entry;
        Log.trace("ContentCodec.decodeEntry()"); //$NON-NLS-1$

        content.setTitle(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_TITLE)));
        content.setDescription(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_DESCRIPTION)));
        content.setText(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_TEXT)));
        content.setMedium(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_MEDIUM)));
        // Here access goes through AttributeCodec on both sides, unlike AlbumCodec, so encoding
        // and decoding of access must stay paired in this class.
        content.setAccess(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_ACCESS)));
        content.setAlbumId(attr.get(AlbumCodec.ITEM_TYPE + ATTR_ID));

    }

}
