package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.ContentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.EntryList;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.DownloadRequest;
import com.sonyericsson.webalbum.util.CacheUtil;
import com.sonyericsson.webalbum.util.IOUtil;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/***
 * An implementation of the ActionHandler interface for fetching
 * entries from PicasaWeb. The class fetches albums, content and comments.
 *
 */
public class ListActionHandler implements ActionHandler {

    /**
     * Attribute that describes which entry the list should start at.
     */
    private static final String ATTR_LIST_START_ENTRY = "list:start-entry";

    /**
     * Attribute that describes which entry the list should end at.
     */
    private static final String ATTR_LIST_END_ENTRY = "list:end-entry";

    /**
     * Attribute that indicates whether the list should be force refreshed.
     */
    private static final String ATTR_LIST_FORCE_REFRESH =
            "list:force-refresh";

    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public ListActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Fetches the entry list specified by the attributes of the supplied
     * action. If the specified entry list is not available in the local cache
     * or if the cached version is stale or if the refresh attribute is set to
     * true, the method will make an HTTP request to download the entry list.
     *
     * @param actionData
     *            The action data to use.
     * @return The entry list downloaded from PicasaWeb.
     * @throws ServiceException
     *             If there is a network I/O error, if the user has not signed in
     *             or if the XML data could not be parsed.
     */
    private EntryList getEntryList(final ActionData actionData) throws ServiceException {

        // The auth token is read up front but only checked by downloadFeed. A valid cached feed
        // can therefore be listed without a token.
        Attributes inAttr = actionData.getAttributes();
        String authToken = database.getAuthUser().getAuthToken();
        String requestUrl = null;
        String localUrl = null;
        EntryParser entryParser = null;

        int startIndex;
        int endIndex;
        // Both indices are parsed together, so if either one is missing or not numeric, both fall
        // back. For example, start "10" and end "x" gives 0 to Integer.MAX_VALUE, the whole feed.
        // Integer.parseInt(null) also throws NumberFormatException.
        try {
            startIndex = Integer.parseInt(inAttr.get(ATTR_LIST_START_ENTRY));
            endIndex = Integer.parseInt(inAttr.get(ATTR_LIST_END_ENTRY));
        } catch (NumberFormatException nfe) {
            startIndex = 0;
            endIndex = Integer.MAX_VALUE;
        }

        // item:type picks the feed URL and the parser. A missing type, or a missing id that the
        // type needs, throws 4. An unknown type throws 3.
        String itemType = inAttr.get("item:type");
        if (itemType == null) {
            throw new ServiceException(4);
        }
        if (itemType.equals("album")) {
            requestUrl = UrlFactory.createListAlbumsUrl();
            entryParser = new AlbumParser(startIndex, endIndex, "/feed/entry");
        } else if (itemType.equals("content")) {
            String albumId = inAttr.get("album:id");
            // content:medium is optional and is passed to the parser as is, including null.
            String mediumFilter = inAttr.get("content:medium");
            if (albumId == null) {
                throw new ServiceException(4);
            }
            requestUrl = UrlFactory.createListContentUrl(albumId);
            entryParser = new ContentParser(startIndex, endIndex,
                    "/feed/entry", mediumFilter);
        } else if (itemType.equals("comment")) {
            String contentId = inAttr.get("content:id");
            if (contentId == null) {
                throw new ServiceException(4);
            }
            requestUrl = UrlFactory.createListCommentsUrl(contentId);
            entryParser = new CommentParser(startIndex, endIndex, "/feed/entry");
        } else {
            throw new ServiceException(3);
        }

        if ((requestUrl != null) && (entryParser != null)) {
            // The cache file is derived from the request URL, so the same feed always maps to the
            // same local file.
            localUrl = CacheUtil.getCachedFileUrl(requestUrl);
        } else {
            throw new ServiceException(12);
        }

        boolean doDownload = downloadNeeded(localUrl, inAttr.get(ATTR_LIST_FORCE_REFRESH));
        if (doDownload) {
            downloadFeed(requestUrl, authToken, localUrl);
        }

        EntryList list;
        // A cached feed that fails to parse is downloaded once more and parsed again, and a second
        // failure propagates. A feed that was just downloaded is not retried, so a bad server
        // response causes only one download.
        try {
            list = parseFeed(localUrl, entryParser);
        } catch (ServiceException se) {
            if (doDownload) {
                throw se;
            }
            Log.info("ListActionHandler: Could not parse cached feed, refreshing it");
            downloadFeed(requestUrl, authToken, localUrl);
            list = parseFeed(localUrl, entryParser);
        }
        return list;
    }

    /**
     * Checks whether a download of a feed is required.
     *
     * @param localUrl
     *            The URL to the local feed file.
     * @param forceRefresh
     *            String describing whether a force refresh is required or not.
     * @return <code>true</code> if a feed download is required,
     *         <code>false</code> if not.
     */
    private boolean downloadNeeded(final String localUrl, final String forceRefresh) {
        boolean downloadNeeded = false;
        // "true" is matched case-insensitively. Any other value, including null, falls back to the
        // cache validity check.
        if ((forceRefresh != null) && forceRefresh.toLowerCase().equals("true")) {
            downloadNeeded = true;
        } else if (!CacheUtil.cachedFileIsValid(localUrl)) {
            downloadNeeded = true;
        }
        return downloadNeeded;
    }

    /**
     * Parses a downloaded or cached feed and returns an entry list
     * containing the entries in the feed.
     *
     * @param localUrl
     *            URL pointing to the feed file to parse.
     * @param entryParser
     *            The entry parser to use for parsing the feed.
     * @return A list of entries that are found in the feed.
     * @throws ServiceException
     *             If an exception occurs while parsing the feed.
     */
    private EntryList parseFeed(final String localUrl,
            final EntryParser entryParser) throws ServiceException {
        EntryList list = null;
        FileConnection fc = null;
        InputStream is = null;
        try {
            fc = (FileConnection) Connector.open(localUrl);
            is = fc.openInputStream();
            // The file is marked as used as soon as it is opened, even if parsing then fails.
            CacheUtil.markCachedFileAsUsed(localUrl);
            try {
                entryParser.parse(is);
                list = entryParser.getEntries();
            } catch (XmlException xmle) {
                Log.logException(xmle);
            }
        } catch (IOException ioe) {
            throw new ServiceException(9);
        } finally {
            IOUtil.closeInputStream(is);
            IOUtil.closeConnection(fc);
        }
        if (list == null) {
            throw new ServiceException(12);
        }
        return list;
    }

    /**
     * Downloads an Atom feed from PicasaWeb to a local file.
     *
     * @param url
     *            The URL of the feed to download.
     * @param authToken
     *            The authentication token to use for the download.
     * @param destinationUrl
     *            URL of the file to which the feed should be stored.
     * @throws ServiceException
     *             if an exception occurs while downloading the feed.
     */
    private void downloadFeed(final String url, final String authToken,
            final String destinationUrl) throws ServiceException {
        FileConnection fc = null;
        OutputStream os = null;

        // The token is checked before the cache file is created, so a call without a token leaves
        // the existing cached feed untouched.
        if (authToken == null) {
            throw new ServiceException(5);
        }

        try {
            fc = CacheUtil.createCachedFile(destinationUrl);
            os = fc.openOutputStream();
            DownloadRequest dr = new DownloadRequest(url,
                    Authentication.createHeaders(authToken), os);
            ActionUtil.doHttpRequest(dr);
            // The file is marked valid only if the HTTP request returned without an exception. A
            // failed download stays unmarked, and the next request downloads it again.
            CacheUtil.markCachedFileAsValid(destinationUrl);
        } catch (IOException ioe) {
            // When fewer than 1000 bytes remain free where the cache file lives, the failure is
            // reported as 10 instead of the general 9.
            if ((fc != null) && (fc.availableSize() < 1000L)) {
                throw new ServiceException(10);
            }
            throw new ServiceException(9);
        } finally {
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(fc);
        }
    }

    /**
     * Handles an incoming request for a list of albums, a list of a
     * albums contents or a list of a content entry's comments. When the
     * operation is completed a response will be passed to the supplied response
     * listener.
     *
     * @param action
     *            An action representing the request.
     * @param responseListener
     *            The response listener to use when the action is completed.
     */
    public void handleAction(final Action action, final ActionResponseListener responseListener) {
        int result = 0;
        ActionData outData, actionData = action.getMainData();
        Attributes outAttr = new Attributes();
        EntryList list = null;
        try {
            list = getEntryList(actionData);
            // entry-count is the total in the feed. The start and end attributes echo the range
            // the list actually holds, which may differ from the requested one.
            outAttr.set("list:entry-count",
                String.valueOf(list.getTotalNrOfEntries()));
            outAttr.set(ATTR_LIST_START_ENTRY, String.valueOf(list.getStartIndex()));
            outAttr.set(ATTR_LIST_END_ENTRY, String.valueOf(list.getEndIndex()));

            // Add any child entries to action
            Log.trace("Got " + list.getTotalNrOfEntries() + " entries");

            // The end index is exclusive. Start 0 and end 3 add child data for entries 0, 1 and 2.
            for (int i = list.getStartIndex(); i < list.getEndIndex(); i++) {
                Entry entry = list.getEntry(i);
                outData = action.addChildData();
                Log.trace("Encoding entry " + i);
                Attributes partOutAttr = EntryCodec.encodeEntry(entry);
                outData.setAttributes(partOutAttr);
            }
        } catch (ServiceException se) {
            result = se.getResult();
            // Result 5, the code downloadFeed throws when no token is held, clears the stored user
            // so that later requests see no one signed in.
            if (result == 5) {
                database.setAuthUser(null);
            }
        }
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
