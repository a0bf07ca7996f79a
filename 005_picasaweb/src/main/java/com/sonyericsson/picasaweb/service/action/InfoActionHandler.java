package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.AttributeCodec;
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
 * An implementation of the ActionHandler interface which
 * responds to a request for full service status with the URL of
 * an icon file and all currently available attributes.
 *
 */
public class InfoActionHandler implements ActionHandler {

    private static final String ATTR_USER_NAME = "user:name";

    private static final String ATTR_USER_NICKNAME = "user:nickname";

    /**
     * Log prefix for the InfoActionHandler.
     */
    private static final String LOG_PREFIX = "InfoActionHandler: ";
    /**
     * Url to sign up.
     */
    private static final String ATTR_AUTH_SIGN_UP_URL = "auth:sign-up-url";
    /**
     * State of the authentication service.
     */
    private static final String ATTR_AUTH_ENABLED = "auth:enabled";
    /**
     * Max video size.
     */
    private static final String ATTR_VIDEO_MAX_SIZE = "video:max-size";
    /**
     * Max video length in seconds.
     */
    private static final String ATTR_VIDEO_MAX_LENGTH = "video:max-length";

    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public InfoActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Copies the file icon.png to the local directory, creating the file if
     * it doesn't already exist. The method throws an exception if the file
     * cannot be copied.
     *
     * @param localDirectoryUrl
     *            URL to the local directory that should contain the icon file.
     * @return The URL that can be used to locate the icon file.
     * @throws ServiceException
     *             If the icon file cannot be copied to the local directory.
     */
    private String copyIcon(final String localDirectoryUrl) throws ServiceException {
        String url = localDirectoryUrl;
        FileConnection fc = null;
        InputStream is = null;
        OutputStream os = null;
        if (!url.endsWith("/")) {
            url = new StringBuffer(url).append("/").toString();
        }
        url = new StringBuffer(url).append("icon.png").toString();
        Log.trace(new StringBuffer(LOG_PREFIX).append("copying icon to ").append(url).toString());
        try {
            // An existing icon file is reused and written over. create() is called only when the
            // file is absent, because FileConnection cannot open an output stream on a file that
            // does not exist yet.
            fc = (FileConnection) Connector.open(url);
            if (!fc.exists()) {
                Log.trace(new StringBuffer(LOG_PREFIX).append("creating icon file").toString());
                fc.create();
            }
            Log.trace(new StringBuffer(LOG_PREFIX).append("opening streams").toString());
            os = fc.openOutputStream();
            Log.trace(new StringBuffer(LOG_PREFIX).append("created os ").append(os).toString());
            is = getClass().getResourceAsStream("/icon.png");
            Log.trace(new StringBuffer(LOG_PREFIX).append("created is ").append(is).toString());
            int nrBytes = IOUtil.copyStream(is, os);
            Log.trace(new StringBuffer(LOG_PREFIX).append("data written: ")
                    .append(nrBytes).append(" bytes").toString());
        } catch (IOException ioe) {
            Log.logException(ioe);
            throw new ServiceException(9);
        } finally {
            IOUtil.closeInputStream(is);
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(fc);
        }
        return url;
    }

    /**
     * Handles an incoming request for full service status. The
     * response to the request will contain a file URL pointing to the file
     * icon.png (if a local directory was supplied), the authentication
     * settings, the signed in user and the video upload limits.
     *
     * @param action
     *            The request action to handle.
     * @param responseListener
     *            A listener to call when the response to the request is ready.
     */
    public void handleAction(final Action action, final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes outAttr = new Attributes();
        String baseDir = actionData.getUrl();
        try {
            if ((baseDir != null) && baseDir.startsWith("file://")) {
                String iconUrl = copyIcon(baseDir);
                // The directory URL in the main data is replaced by the icon file URL, which is
                // how the icon location reaches the caller.
                actionData.setUrl(iconUrl);
            }
        } catch (ServiceException se) {
            // A failed copy does not abort the request. Its result code is reported, and the auth,
            // user and video attributes are still filled in below.
            result = se.getResult();
        }

        outAttr.set("result", Result.toString(result), 0);
        outAttr.set(ATTR_AUTH_ENABLED, "true");
        outAttr.set(ATTR_AUTH_SIGN_UP_URL, AttributeCodec.
                encodeAttribute(Config.GOOGLE_ACCOUNTS_SIGN_UP_URL));
        outAttr.set(ATTR_USER_NICKNAME,
                    AttributeCodec.encodeAttribute(database.getAuthUser().getNickname()));
        outAttr.set(ATTR_USER_NAME,
                AttributeCodec.encodeAttribute(database.getAuthUser().getName()));
        // 104857600 is 100 × 1024 × 1024. The 3600 below is one hour, given that the length is in
        // seconds.
        outAttr.set(ATTR_VIDEO_MAX_SIZE, "" + 104857600);
        outAttr.set(ATTR_VIDEO_MAX_LENGTH, "" + 3600);
        actionData.setAttributes(outAttr);
        // The listener is notified once, after all attributes are set, on success and on failure
        // alike.
        responseListener.actionCompleteNotify(action);
    }
}
