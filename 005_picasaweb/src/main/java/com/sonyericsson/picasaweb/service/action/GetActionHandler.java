/*
 * Fetches a single album, content or comment entry through ActionUtil.fetchEntry, using the stored
 * token and the type and id taken from the input attributes. The entry is returned encoded by
 * EntryCodec. The action must carry a URL, though only its presence is checked. On failure the
 * response holds just the result code, and a result of 5 also clears the database's authenticated
 * user.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * Handles get operations from the WI level. Supported items are albums,
 * contents and comments.
 */
public class GetActionHandler implements ActionHandler {

    /** Reference to the service database. */
    private Database database;

    /**
     * Configured constructor.
     * 
     * @param database to use.
     */
    public GetActionHandler(final Database database) {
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
        // Left null here. Both the success path and the catch block assign it before the result is
        // set.
        Attributes outAttr = null;
        String url = actionData.getUrl();
        String authToken = database.getAuthUser().getAuthToken();

        try {
            // The URL is only tested for null and is not passed on, so a missing URL gives result
            // 4 before any request is made.
            if (url == null) {
                throw new ServiceException(4);
            }
            // fetchEntry reports 5 for a null token and 4 for a missing item:type or "<type>:id"
            // (for example "album" reads "album:id"). It reports 3 for other types, the HTTP
            // mapping for request failures, and 12 for an empty reply.
            Entry entry = ActionUtil.fetchEntry(authToken, inAttr);
            outAttr = EntryCodec.encodeEntry(entry);
        } catch (ServiceException se) {
            result = se.getResult();
            if (result == 5) {
                database.setAuthUser(null);
            }
            // A fresh Attributes object means error responses carry only the result attribute.
            outAttr = new Attributes();
        }

        outAttr.set("result", Result.toString(result), 0);

        actionData.setAttributes(outAttr);

        responseListener.actionCompleteNotify(action);
    }
}
