package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.RemoveEntryRequest;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * An implementation of the ActionHandler interface for removing
 * entries from PicasaWeb. The class can remove albums and content.
 *
 */
public class RemoveActionHandler implements ActionHandler {

    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public RemoveActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Handles an incoming request to remove an album or content from
     * PicasaWeb.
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
        // The token is read before the try block, and the same token is used both to fetch the
        // entry and to remove it.
        String authToken = database.getAuthUser().getAuthToken();
        RemoveEntryRequest request = null;
        try {
            // The entry is fetched from the server only for its edit URL, which is the address the
            // removal is sent to. A null edit URL throws 12 before any removal request is made.
            Entry entry = ActionUtil.fetchEntry(authToken, inAttr);
            String editUrl = entry.getEditUrl();
            if (editUrl == null) {
                throw new ServiceException(12);
            }
            request = new RemoveEntryRequest(editUrl, Authentication.createHeaders(authToken));
            ActionUtil.doHttpRequest(request);
        } catch (ServiceException se) {
            result = se.getResult();
            // Result 5 clears the stored user, as in the other handlers.
            if (result == 5) {
                database.setAuthUser(null);
            }
        }
        // A result is always reported and the listener is always called, whether the removal
        // succeeded or failed.
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
