/*
 * Converts a comment entry to and from attributes keyed under "comment", plus a link to the
 * content it belongs to. The static EntryCodec methods choose this codec by the "comment" item
 * type or by entry class. For decoding they build a Comment through createEntry and then call
 * these overrides. Each override runs the shared base step before handling the comment fields.
 */
package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Comment;
import com.sonyericsson.webalbum.model.Entry;

/**
 * Codec for the comment entry type.
 */
public class CommentCodec extends EntryCodec {

    /** The Item type. */
    public static final String ITEM_TYPE = "comment"; //$NON-NLS-1$
    
    /** The Constant for Attr: title. */
    public static final String ATTR_TITLE = ":title"; //$NON-NLS-1$
    
    /** The Constant for Attr: text. */
    public static final String ATTR_TEXT = ":text"; //$NON-NLS-1$
    
    /** The Constant for Attr: author-name. */
    public static final String ATTR_AUTHOR_NAME = ":author-name"; //$NON-NLS-1$
    
    /** The Constant for Attr: author-nickname. */
    public static final String ATTR_AUTHOR_NICKNAME = ":author-nickname"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public CommentCodec() {
        super(ITEM_TYPE);
    }
    
    protected Entry createEntry() {
        return new Comment();
    }

    protected void encodeEntry(Entry entry, Attributes attr) {
        // Calling super first writes item:type=comment and the shared comment:id, timestamp and
        // URL keys, so the comment fields are added to an already typed attribute set.
        super.encodeEntry(entry, attr);
        
        Comment comment = (Comment) entry;
        Log.trace("CommentCodec.encodeEntry()"); //$NON-NLS-1$
        
        attr.set(ITEM_TYPE + ATTR_TITLE, AttributeCodec.encodeAttribute(comment.getTitle()));
        attr.set(ITEM_TYPE + ATTR_TEXT, AttributeCodec.encodeAttribute(comment.getText()));
        attr.set(ITEM_TYPE + ATTR_AUTHOR_NAME, AttributeCodec.encodeAttribute(comment.getAuthorName()));
        attr.set(ITEM_TYPE + ATTR_AUTHOR_NICKNAME, AttributeCodec.encodeAttribute(comment.getAuthorNickName()));

        // The owning content's id goes under ContentCodec's key, "content:id", not a comment key,
        // and is not passed through AttributeCodec; a null id is skipped by Attributes.set.
        attr.set(ContentCodec.ITEM_TYPE + ATTR_ID, comment.getContentId());
    }
    
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);
        
        Comment comment = (Comment) entry;
        Log.trace("CommentCodec.decodeEntry()"); //$NON-NLS-1$
        
        comment.setTitle(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_TITLE)));
        comment.setText(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_TEXT)));
        comment.setAuthorName(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_AUTHOR_NAME)));
        comment.setAuthorNickName(AttributeCodec.decodeAttribute(attr.get(ITEM_TYPE + ATTR_AUTHOR_NICKNAME)));

        // Reads the same "content:id" key that encodeEntry writes, so both sides must keep
        // building it from ContentCodec.ITEM_TYPE.
        comment.setContentId(attr.get(ContentCodec.ITEM_TYPE + ATTR_ID));
    }

}
