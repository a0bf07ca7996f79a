/*
 * Updates an album or content entry on the server. It fetches the stored entry to learn its edit
 * URL, decodes the requested changes from the same input attributes, builds the matching update
 * request and sends it. Whatever happens, it writes a result attribute and notifies the listener,
 * and a result of 5 clears the signed-in user in the shared database.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.UpdateAlbumRequest;
import com.sonyericsson.picasaweb.service.http.UpdateContentRequest;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Album;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * An implementation of the ActionHandler interface for updating entries
 * in PicasaWeb. The class can update albums and content.
 *
 */
public class UpdateActionHandler implements ActionHandler {

    /**
     * Shared with the other handlers; it supplies the token that authorizes the request and is
     * cleared here when the result is 5.
     */
    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public UpdateActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Handles an incoming request to update an album or content
     * in PicasaWeb.
     *
     * @param action
     *            An action representing the request.
     * @param responseListener
     *            The response listener to use when the action is completed.
     */
    public void handleAction(final Action action, final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        String authToken = database.getAuthUser().getAuthToken();
        Log.trace("UpdateActionHandler#handleAction");
        try {
            HttpRequest request = null;
            // The stored entry is fetched only for its edit URL; its fields are then replaced by
            // the entry decoded from the attributes below.
            Entry entry = ActionUtil.fetchEntry(authToken, inAttr);
            String editUrl = entry.getEditUrl();
            if (editUrl == null) {
                throw new ServiceException(12);
            }
            // The type of the decoded entry decides which request class is built.
            entry = EntryCodec.decodeEntry(inAttr);
            if (entry instanceof Album) {
                Album album = (Album) entry;
                // Albums need both id and title, while content needs only id; missing either gives
                // result 4.
                if ((album.getId() == null) || (album.getTitle() == null)) {
                    throw new ServiceException(4);
                }
                request = new UpdateAlbumRequest(editUrl,
                        Authentication.createHeaders(authToken), album);
            } else if (entry instanceof Content) {
                Content content = (Content) entry;
                if (content.getId() == null) {
                    throw new ServiceException(4);
                }
                request = new UpdateContentRequest(editUrl,
                        Authentication.createHeaders(authToken), content);
            } else {
                // Any other entry type, and a null decode result (instanceof is false for null),
                // gives result 2.
                throw new ServiceException(2);
            }
            Log.trace("UpdateActionHandler#handleAction: Making HTTP request to update entry");
            ActionUtil.doHttpRequest(request);
        } catch (ServiceException se) {
            result = se.getResult();
            // Result 5 drops the stored user, so later actions see no signed-in user until a
            // sign-in sets one again.
            if (result == 5) {
                database.setAuthUser(null);
            }
        }
        // Runs on success and failure alike; result 0 means success, and the response attributes
        // replace the input attributes with only the result.
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
