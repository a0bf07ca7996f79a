/*
 * Decodes the incoming attributes into an album or a comment, checks the fields that entry type
 * needs, and sends the matching add request through ActionUtil.doHttpRequest with the stored
 * user's token. The entry parsed from the server's reply is encoded into the output attributes.
 * Every path, whether it succeeds or throws a ServiceException, ends by setting the "result"
 * attribute, replacing the action's attributes and notifying the listener once. A result of 5 also
 * clears the database's authenticated user.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.http.AddAlbumRequest;
import com.sonyericsson.picasaweb.service.http.AddCommentRequest;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Comment;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * Handles add operations from the WI level. Supported items are albums and
 * comments.
 */
public class AddActionHandler implements ActionHandler {

    /** Reference to the service database. */
    private Database database;

    /**
     * Configured constructor.
     * 
     * @param database to use.
     */
    public AddActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * {@inheritDoc}
     */
    public void handleAction(final Action action,
            final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        // The token is read before the try block, but it is checked inside it, so a missing token
        // still produces a result and a listener notification.
        String authToken = database.getAuthUser().getAuthToken();

        Log.trace("AddActionHandler#handleAction");
        
        try {
            if (authToken == null) {
                throw new ServiceException(5);
            }

            HttpRequest request = null;
            EntryParser parser = null;
            // EntryCodec picks the concrete model type from the attributes. Anything other than an
            // Album or a Comment ends with result 2 at the final else branch.
            Entry entry = EntryCodec.decodeEntry(inAttr);
            
            if (entry instanceof Album) {
                Album album = (Album) entry;
                if (album.getTitle() == null) {
                    throw new ServiceException(4);
                }
                // The same parser object is handed to the request. After doHttpRequest returns, it
                // holds the server's parsed reply, which is read back through getFirstEntry
                // further down.
                parser = new AlbumParser(0, 1, "/entry");
                request = new AddAlbumRequest(Authentication.createHeaders(authToken),
                        album, (AlbumParser) parser);
            } else if (entry instanceof Comment) {
                Comment comment = (Comment) entry;
                // A comment needs both a content id and a text. Missing either one gives result 4,
                // as a missing album title does.
                if (comment.getContentId() == null || comment.getText() == null) {
                    throw new ServiceException(4);
                }
                parser = new CommentParser(0, 1, "/entry");
                request = new AddCommentRequest(Authentication.createHeaders(authToken),
                        comment, (CommentParser) parser);
            } else {
                throw new ServiceException(2);
            }

            Log.trace("AddActionHandler#handleAction: Making HTTP request to add entry");
            // Throws ServiceException with 8 on an IOException, or with the mapped code for any
            // status other than 200 or 201. The parsing step below is then skipped.
            ActionUtil.doHttpRequest(request);
            if (parser != null) {
                Entry addedEntry = parser.getFirstEntry();
                // If the reply held no entry, outAttr stays empty and the call still reports
                // result 0.
                if (addedEntry != null) {
                    outAttr = EntryCodec.encodeEntry(addedEntry);
                }
            }
        } catch (ServiceException se) {
            result = se.getResult();
            if (result == 5) {
                // Result 5 comes either from the missing-token check above or from an HTTP 401 or
                // 403 mapped by ActionUtil.
                database.setAuthUser(null);
            }
        }

        // Set after outAttr may have been replaced by encodeEntry, so the result is present on
        // both the success path and the error path.
        outAttr.set("result", Result.toString(result), 0);

        actionData.setAttributes(outAttr);

        responseListener.actionCompleteNotify(action);
    }
}
