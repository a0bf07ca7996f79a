package com.sonyericsson.webalbum.util;

/**
 * Some MIME methods.  
 */
public abstract class MimeUtil {

    /**
     * Gets the content type from a file name suffix.
     * 
     * @param suffix the file name suffix
     * 
     * @return a content type String
     */
    public static String getContentTypeFromSuffix(String suffix) {
        // An unknown suffix yields an empty string, not null. The suffix must include its leading
        // dot and is matched case-insensitively.
        String contentType = "";
        
        if (suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")) {
            contentType = "image/jpeg";
        } else if (suffix.equalsIgnoreCase(".png")) {
            contentType = "image/png";
        } else if (suffix.equalsIgnoreCase(".bmp")) {
            contentType = "image/bmp";
        } else if (suffix.equalsIgnoreCase(".gif")) {
            contentType = "image/gif";
        } else if (suffix.equalsIgnoreCase(".mpg") || suffix.equalsIgnoreCase(".mpeg")) {
            contentType = "video/mpeg";
        } else if (suffix.equalsIgnoreCase(".3gp")) {
            contentType = "video/3gpp";
        } else if (suffix.equalsIgnoreCase(".mp4")) {
            contentType = "video/mp4";
        }

        return contentType;
    }

    /**
     * Gets the content type from a file URL.
     * 
     * @param fileUrl the file URL
     * 
     * @return a content type String, or null if the URL has no suffix
     */
    public static String getContentTypeFromUrl(String fileUrl) {
        String contentType = null;
        int pos = fileUrl.lastIndexOf('.');
        
        if (pos >= 0) {
            contentType = getContentTypeFromSuffix(fileUrl.substring(pos));
        }
        
        return contentType;
    }

}
