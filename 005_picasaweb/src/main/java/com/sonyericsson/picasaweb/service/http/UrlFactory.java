package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.util.EntryUtil;

/**
 * Factory class for creating the PicasaWeb URLs needed to fulfill the
 * service requests.
 */
public abstract class UrlFactory {

    /**
     * Creates the URL to be used for getting the infomation about an album.
     * @param albumId the ID of the album.
     * @return the URL, or null if the album ID was not valid.
     */
    public static String createGetAlbumUrl(String albumId) {
        String url = null;
        // Decoding gives null unless the ID splits into exactly one part on '-', so an ID that
        // contains a dash yields a null URL. Example: "12" becomes "/albumid/12".
        String albumIdPart = EntryUtil.decodeAlbumId(albumId);
        if (albumIdPart != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.PICASA_WEB_ENTRY_URL);
            sb.append(albumIdPart);
            // The same imgmax and thumbsize pair, each with a trailing "u", also appears in the
            // content and list-content URLs. Keep the three in step.
            sb.append("?imgmax=").append(Config.getPhotoDownloadSize()).append("u");
            sb.append("&thumbsize=").append(Config.getThumbNailSize()).append("u");
            url = sb.toString();
        }
        return url;
    }

    /**
     * Creates the URL to be used for getting the infomation about a photo.
     * @param contentId the ID of the photo.
     * @return the URL, or null if the photo ID was not valid.
     */
    public static String createGetContentUrl(String contentId) {
        String url = null;
        // A content ID needs exactly two dash-separated parts. Example: "12-34" becomes
        // "/albumid/12/photoid/34". Any other count gives null.
        String contentIdPart = EntryUtil.decodeContentId(contentId);
        if (contentIdPart != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.PICASA_WEB_ENTRY_URL);
            sb.append(contentIdPart);
            sb.append("?imgmax=").append(Config.getPhotoDownloadSize()).append("u");
            sb.append("&thumbsize=").append(Config.getThumbNailSize()).append("u");
            url = sb.toString();
        }
        return url;
    }

    /**
     * Creates the URL to be used for getting the infomation about a comment.
     * @param commentId the ID of the comment.
     * @return the URL, or null if the comment ID was not valid.
     */
    public static String createGetCommentUrl(String commentId) {
        String url = null;
        // A comment ID needs exactly three parts, e.g. "12-34-56" becomes
        // "/albumid/12/photoid/34/commentid/56".
        String commentIdPart = EntryUtil.decodeCommentId(commentId);
        if (commentIdPart != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.PICASA_WEB_ENTRY_URL);
            sb.append(commentIdPart);
            url = sb.toString();
        }
        return url;
    }

    /**
     * Creates the URL to be used for getting a list of all Picasa Web
     * albums belonging to the user.
     * @return the URL.
     */
    public static String createListAlbumsUrl() {
        StringBuffer sb = new StringBuffer();
        // The feed URL without an album part lists every album. Only the thumbnail size is sent,
        // because no full-size photo URLs are asked for.
        sb.append(Config.PICASA_WEB_FEED_URL);
        sb.append("?kind=album");
        sb.append("&thumbsize=");
        sb.append(Config.getThumbNailSize());
        sb.append("u");
        return sb.toString();
    }

    /**
     * Creates the URL to be used for getting a list of all photos belonging
     * to an album.
     * @param albumId the ID of the album.
     * @return the URL, or null if the album ID was not valid.
     */
    public static String createListContentUrl(String albumId) {
        String url = null;
        String albumIdPart = EntryUtil.decodeAlbumId(albumId);
        if (albumIdPart != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.PICASA_WEB_FEED_URL);
            sb.append(albumIdPart);
            sb.append("?kind=photo");
            sb.append("&imgmax=").append(Config.getPhotoDownloadSize()).append("u");
            sb.append("&thumbsize=").append(Config.getThumbNailSize()).append("u");
            url = sb.toString();
        }
        return url;
    }

    /**
     * Creates the URL to be used for getting a list of all comments belonging
     * to a photo inside an album.
     * @param photoId the ID of the photo.
     * @return the URL, or null if the photo ID was not valid.
     */
    public static String createListCommentsUrl(String photoId) {
        String url = null;
        // The ID is decoded as a content ID (album and photo), so the comment list is the feed of
        // that photo.
        String photoIdPart = EntryUtil.decodeContentId(photoId);
        if (photoIdPart != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(Config.PICASA_WEB_FEED_URL);
            sb.append(photoIdPart);
            sb.append("?kind=comment");
            url = sb.toString();
        }
        return url;
    }

    /**
     * Creates the URL to be used to get the information about the user.
     * @return the URL.
     */
    public static String createGetUserUrl() {
        // This is the same feed URL as the album list, but without a query string.
        return Config.PICASA_WEB_FEED_URL;
    }

    /**
     * Creates the URL to be used for adding a photo to an existing album.
     * @param albumId the ID of the album.
     * @return the URL, or null if the album ID was not valid.
     */
    public static String createAddContentUrl(String albumId) {
        String url = null;
        String albumIdPart = EntryUtil.decodeAlbumId(albumId);
        if (albumIdPart != null) {
            StringBuffer sb = new StringBuffer();
            // Uploads go to the album's feed URL, not to the entry URL used for reading.
            sb.append(Config.PICASA_WEB_FEED_URL);
            sb.append(albumIdPart);
            url = sb.toString();
        }
        return url;
    }
}
