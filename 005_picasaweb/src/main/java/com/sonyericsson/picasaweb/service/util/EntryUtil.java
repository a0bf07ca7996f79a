package com.sonyericsson.picasaweb.service.util;

import com.sonyericsson.webalbum.util.StringUtil;

/**
 * Helper class for encoding and decoding entry IDs.
 * An entry ID is a concatenated list of IDs since objects in
 * Picasa Web belong to objects that are more 'on top'.
 * The 'top level' is the Album, which contains Contents,
 * which in turn contain Comments.
 */
public abstract class EntryUtil {

    /**
     * Index i holds the prefix for level i: album, photo, comment. The two arrays must keep the
     * same order and hold at least three items, since up to three parts are used.
     */
    private static final String[] decodedPrefix = { "/albumid/", "/photoid/", "/commentid/" };
    private static final String[] encodedPrefix = { "", "-", "-" };

    /**
     * Keeps only the leading digits, so "12?x" becomes "12". A value that starts with a non-digit
     * becomes "".
     */
    private static String trimId(String id) {
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return id.substring(0, i);
            }
        }
        return id;
    }

    private static String decodeEntryId(String entryId, int expectedParts) {
        String decodedId = null;
        // Each part gets the prefix for its level. With two parts, "12-34" becomes
        // "/albumid/12/photoid/34".
        String[] idParts = StringUtil.split(entryId, "-");
        if (idParts.length == expectedParts) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < idParts.length; i++) {
                sb.append(decodedPrefix[i]).append(idParts[i]);
            }
            decodedId = sb.toString();
        }
        return decodedId;
    }

    private static String encodeEntryId(String entryId, int expectedParts) {
        String encodedId = null;
        String[] idParts = StringUtil.split(entryId, "/");
        // The parts must alternate name and value, so the value for level i sits at index i*2+1.
        // Too few parts gives null. Example: albumid, 12, photoid, 34 gives "12-34".
        if (idParts.length >= expectedParts * 2) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < expectedParts; i++) {
                sb.append(encodedPrefix[i]).append(trimId(idParts[i * 2 + 1]));
            }
            encodedId = sb.toString();
        }
        return encodedId;
    }

    /**
     * Decodes the ID of an Album.
     * @param albumId the ID to decode.
     * @return the decoded ID.
     */
    public static String decodeAlbumId(String albumId) {
        return decodeEntryId(albumId, 1);
    }

    /**
     * Decodes the ID of a Content.
     * @param contentId the ID to decode.
     * @return the decoded ID.
     */
    public static String decodeContentId(String contentId) {
        return decodeEntryId(contentId, 2);
    }

    /**
     * Decodes the ID of a Comment.
     * @param commentId the ID to decode.
     * @return the decoded ID.
     */
    public static String decodeCommentId(String commentId) {
        return decodeEntryId(commentId, 3);
    }

    /**
     * Encodes the ID of an Album.
     * @param albumId the ID to encode.
     * @return the encoded ID.
     */
    public static String encodeAlbumId(String albumId) {
        return encodeEntryId(albumId, 1);
    }

    /**
     * Encodes the ID of a Content.
     * @param contentId the ID to encode.
     * @return the encoded ID.
     */
    public static String encodeContentId(String contentId) {
        return encodeEntryId(contentId, 2);
    }

    /**
     * Encodes the ID of a Comment.
     * @param commentId the ID to encode.
     * @return the encoded ID.
     */
    public static String encodeCommentId(String commentId) {
        return encodeEntryId(commentId, 3);
    }
}
