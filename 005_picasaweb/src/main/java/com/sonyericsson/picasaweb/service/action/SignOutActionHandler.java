package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.service.Result;

/**
 * An implementation of the ActionHandler interface for signing out from
 * PicasaWeb.
 *
 */
public class SignOutActionHandler implements ActionHandler {

    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public SignOutActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Handles an incoming request to sign out from PicasaWeb.
     *
     * @param action
     *            An action representing the request.
     * @param responseListener
     *            The response listener to use when the action is completed.
     */
    public void handleAction(final Action action, final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes outAttr = new Attributes();
        // Signing out only clears the locally stored user. No request is sent to the server, and
        // the result is always 0.
        database.setAuthUser(null);
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }

}
