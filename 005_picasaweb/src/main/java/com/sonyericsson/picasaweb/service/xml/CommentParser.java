package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.webalbum.model.Comment;
import com.sonyericsson.webalbum.model.Entry;

/**
 * The CommentParser parses the information of a comment.
 */
public class CommentParser extends EntryParser {

    /**
     * Creates this object.
     * @param firstIndex the index of the first entry to keep,
     *  entries found before the index are ignored.
     * @param lastIndex the index of the last entry to keep,
     *  entries found after the index are ignored.
     * @param entryPath the path used as a prefix to paths identifying
     *  entries. For feeds, is is {@link #ENTRY_PATH_FEED},
     *  for a single entry, it is {@link #ENTRY_PATH_ENTRY}.
     */
    public CommentParser(int firstIndex, int lastIndex, String entryPath) {
        super(firstIndex, lastIndex, entryPath);
    }

    /** {@inheritDoc} */
    public void characters(String uri, char[] chars, int start, int length) {
        super.characters(uri, chars, start, length);
        if (currentEntry != null) {
            // Title and content text are appended because the parser may deliver one element's
            // text in several pieces.
            if (isCurrentPath(entryPath + "/title")) {
                ((Comment) currentEntry).setTitle(append(((Comment) currentEntry).getTitle(), chars, start, length));
            } else if (isCurrentPath(entryPath + "/content")) {
                ((Comment) currentEntry).setText(append(((Comment) currentEntry).getText(), chars, start, length));
            } else if (isCurrentPath(entryPath + "/author/name")) {
                ((Comment) currentEntry).setAuthorName(new String(chars, start, length));
            } else if (isCurrentPath(entryPath + "/author/uri")) {
                String uri2 = new String(chars, start, length);
                // The nick name is the text after the last '/', so ".../user/abc" gives "abc". A
                // URI with no '/' leaves the nick name unset.
                int i = uri2.lastIndexOf('/');
                if (i >= 0) {
                    ((Comment) currentEntry).setAuthorNickName(uri2.substring(i + 1));
                }
            }
        }
    }

    protected Entry createEntry() {
        return new Comment();
    }

    protected String getEntryId(String idPart) {
        // Encoding needs the album, photo and comment pairs in the id path, or the ID becomes
        // null.
        return EntryUtil.encodeCommentId(idPart);
    }
}
