package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.FeedRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.ContentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.http.HttpUtil;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.util.IOUtil;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Utility functions that are useful for all PicasaWeb action handlers.
 */
public abstract class ActionUtil {

    /**
     * Tries to perform an HTTP request and converts any exception or HTTP
     * error code to ServiceException.
     * 
     * @param request the http request.
     * 
     * @throws ServiceException if an error occurred during the http request.
     */
    public static void doHttpRequest(final HttpRequest request) throws ServiceException {
        // Result stays 0 only when the request completed and its response code mapped to 0. An
        // IOException or any unmapped code ends in a ServiceException carrying the result.
        int result;
        try {
            HttpUtil.doRequest(request);
            result = resultFromHttpResponseCode(request.getResponseCode());
        } catch (IOException e) {
            // I/O failures map to 8. resultFromHttpResponseCode never returns 8, so callers can
            // tell a transport failure from an HTTP error code.
            result = 8;
        }
        if (result != 0) {
            throw new ServiceException(result);
        }
    }

    /**
     * Converts a PicasaWeb HTTP response code to a PicasaService result model.
     * 
     * @param responseCode the response code.
     * @return the result.
     */
    public static int resultFromHttpResponseCode(final int responseCode) {
        int result = 0;
        // Only 200 and 201 count as success. Any code not listed, including other 2xx and all 3xx
        // codes, falls through to 12.
        switch (responseCode) {
        case 200:
        case 201:
            result = 0;
            break;
        case 400:
        case 404:
            result = 2;
            break;
        case 401:
        case 403:
            result = 5;
            break;
        case 500:
            result = 7;
            break;
        default:
            result = 12;
            break;
        }
        return result;
    }

    /**
     * Fetches a single entry from the PicasaWeb server. The method only works
     * for "album", "content" and "comment" items.
     * 
     * @param authToken the authentication token.
     * @param inAttr the WI input attributes.
     * @return the fetched entry.
     * @throws ServiceException if an error occurred during the HTTP request,
     *         the input is invalid or no entry was found.
     */
    public static Entry fetchEntry(String authToken, final Attributes inAttr)
    throws ServiceException {
        String itemType = null;
        String itemId = null;
        EntryParser parser = null;
        String inAttrItemId = null;
        String url = null;
        // A missing token fails with 5 before the attributes are read. The action handlers clear
        // the stored authenticated user on result 5.
        if (authToken == null) {
            throw new ServiceException(5);
        }
        itemType = inAttr.get("item:type");
        if (itemType == null) {
            throw new ServiceException(4);
        }
        // The id key is derived from the type, so type "comment" reads the attribute "comment:id".
        inAttrItemId = new StringBuffer(itemType).append(":id").toString();
        itemId = inAttr.get(inAttrItemId);
        if (itemId == null) {
            throw new ServiceException(4);
        }
        // Each supported type pairs its URL with a parser rooted at "/entry". Any other type fails
        // with 3.
        if (itemType.equals("album")) {
            url = UrlFactory.createGetAlbumUrl(itemId);
            parser = new AlbumParser(0, 1, "/entry");
        } else if (itemType.equals("content")) {
            url = UrlFactory.createGetContentUrl(itemId);
            parser = new ContentParser(0, 1, "/entry", null);
        } else if (itemType.equals("comment")) {
            url = UrlFactory.createGetCommentUrl(itemId);
            parser = new CommentParser(0, 1, "/entry");
        } else {
            throw new ServiceException(3);
        }
        // Guards against the URL factory returning null for the given id.
        if (url == null || parser == null) {
            throw new ServiceException(12);
        }

        FeedRequest fr = new FeedRequest(url,
                Authentication.createHeaders(authToken), parser);
        doHttpRequest(fr);
        // The parser was handed to the request and is read only after doHttpRequest returns. A
        // successful response that holds no entry still fails with 12.
        Entry entry = parser.getFirstEntry();
        if (entry == null) {
            throw new ServiceException(12);
        }
        return entry;
    }

    /**
     * Get full path to the directory. If the directory doesn't exist, it is created.
     * @param baseDir - the full path to the parent directory.
     * @param dir - the directory name.
     * @return the full path to the directory.
     */
    private static String getFullDir(String baseDir, String dir) {
        String fullDir;
        // Avoids a doubled separator: "base/" and "base" both give "base/temp".
        if (baseDir.endsWith("/")) {
            fullDir = new StringBuffer(baseDir).append(dir).toString();
        } else {
            fullDir = new StringBuffer(baseDir).append("/").append(dir).toString();
        }
        FileConnection fc = null;
        try {
            fc = (FileConnection)Connector.open(fullDir);
            if (!fc.exists()) {
                fc.mkdir();
            }
        } catch (IOException e) {
            // The path is returned even if the directory could not be created.
        } finally {
            // Closed in finally, so the connection is released whether or not the existence check
            // or mkdir succeeds.
            IOUtil.closeConnection(fc);
        }
        return fullDir;
    }
    
    /**
     * Get directory for temporary files. If it doesn't exist, it is created.
     * @param baseDir - the full path to the base directory.
     * @return the temporary directory.
     */
    public static String getTempDir(String baseDir) {
        return getFullDir(baseDir, "temp");
    }
}
