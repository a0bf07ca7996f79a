/*
 * Answers an info request by copying the bundled icon resource into the directory given as the
 * main data URL. On success it replaces that URL with the icon file's URL. It then attaches fixed
 * capability attributes: authentication disabled, a sign-in URL, a video size limit and a video
 * length limit. If the copy fails, its code goes into the "result" attribute, but the other
 * attributes are still set and the listener is still notified.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * This class implements an info handler for WebAlbum actions.
 */
public class InfoActionHandler implements ActionHandler {

    private static final String ATTR_AUTH_ENABLED = "auth:enabled";
    private static final String ATTR_AUTH_SIGN_IN_URL = "auth:sign-in-url";
    /**
     * Sent as the value of the sign-in URL attribute, not used as an attribute key.
     */
    private static final String ATTR_TOS = "http://www.blogger.com/t";
    private static final String ATTR_VIDEO_MAX_SIZE = "video:max-size";
    private static final String ATTR_VIDEO_MAX_LENGTH = "video:max-length";

    /**
     * Copies the WebAlbum service icon to a file in the working directory.
     * @return The resulting icon file URL.
     * @throws ServiceException If the service icon copy failed.
     */
    private String copyIcon(String baseDir) throws ServiceException {
        String url = baseDir;

        FileConnection fc = null;
        InputStream is = null;
        OutputStream os = null;

        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "icon.png";
        try {
            fc = (FileConnection) Connector.open(url);
            // An existing icon file is kept and written over through its output stream rather than
            // being recreated.
            if (!fc.exists()) {
                fc.create();
            }
            os = fc.openOutputStream();
            is = getClass().getResourceAsStream("/icon.png");
            IOUtil.copyStream(is, os);
        } catch (IOException ioe) {
            // Any I/O failure while opening, creating or copying becomes result code 9, and the
            // finally block still closes the streams and the connection.
            throw new ServiceException(9);
        } finally {
            IOUtil.closeInputStream(is);
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(fc);
        }

        return url;
    }

    /**
     * @see com.sonyericsson.webalbum.action.ActionHandler#handleAction
     */
    public void handleAction(Action action, ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        int result = 0;
        ActionData actionData = action.getMainData();

        Attributes outAttr = new Attributes();

        String baseDir = actionData.getUrl();

        String iconUrl;
        try {
            iconUrl = copyIcon(baseDir);
            // The URL is replaced only when the copy succeeded; on failure the main data keeps the
            // base directory it came in with.
            actionData.setUrl(iconUrl);
        } catch (ServiceException se) {
            result = se.getResult();
        }

        outAttr.set("result", Result.toString(result), 0);
        outAttr.set(ATTR_AUTH_ENABLED, "false");
        outAttr.set(ATTR_AUTH_SIGN_IN_URL, ATTR_TOS);
        // 1048576 is 1024 × 1024.
        outAttr.set(ATTR_VIDEO_MAX_SIZE, String.valueOf(1048576));
        outAttr.set(ATTR_VIDEO_MAX_LENGTH, String.valueOf(3600));
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
