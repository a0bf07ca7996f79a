package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.AuthUser;
import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.FeedRequest;
import com.sonyericsson.picasaweb.service.http.SignInRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.UserParser;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.AttributeCodec;
import com.sonyericsson.webalbum.http.HttpUtil;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.DownloadRequest;
import com.sonyericsson.webalbum.service.transfer.TransferRequest;
import com.sonyericsson.webalbum.util.IOUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * An implementation of the ActionHandler interface for signing in to
 * PicasaWeb.
 *
 */
public class SignInActionHandler implements ActionHandler {

    /**
     * The name of the local captcha file.
     */
    private static final String CAPTCHA_FILENAME = "captcha.jpg";

    /**
     * The nickname of the PicasaWeb user.
     */
    private static final String ATTR_USER_NICKNAME = "user:nickname";

    /**
     * The real name of the PicasaWeb user.
     */
    private static final String ATTR_USER_NAME = "user:name";

    /**
     * Accepted authentication.
     */
    private static final String VALUE_CREDENTIALS_STATUS_AUTHORIZED = "authorized";

    /**
     * Authentication failed due to invalid credentials.
     */
    private static final String VALUE_CREDENTIALS_STATUS_BAD_CREDENTIALS = "bad credentials";

    /**
     * Authentication is pending and requires a captcha to finish.
     */
    private static final String VALUE_CREDENTIALS_STATUS_CAPTCHA_REQUIRED = "captcha required";

    /**
     * Status of the authentication result.
     */
    private static final String ATTR_AUTH_STATUS = "auth:status";

    /**
     * Google account username.
     */
    private static final String ATTR_USER_LOGIN = "user:login";

    /**
     * Google account password.
     */
    private static final String ATTR_USER_PASSWORD = "user:password";

    /**
     * The captcha id from the CATPCHA_URL response.
     */
    private static final String ATTR_CAPTCHA_ID = "captcha:id";

    /**
     * The user response to the captcha in the CAPTCHA_URL image.
     */
    private static final String ATTR_CAPTCHA_RESPONSE = "captcha:response";

    /**
     * Log prefix for the SignInActionHandler.
     */
    private static final String LOG_PREFIX = "SignInActionHandler: ";

    private Database database;

    /**
     * Class constructor.
     *
     * @param database
     *            The database this action handler should use.
     */
    public SignInActionHandler(final Database database) {
        this.database = database;
    }

    /**
     * Fetches the currently signed in authenticated user and returns an
     * AuthUser object describing the user. The authentication must already
     * been performed and supplied in the form of an authentication token.
     *
     * @param authToken
     *            The authentication token needed to fetch the user data.
     * @return An AuthUser object describing the currently signed in user.
     * @throws ServiceException
     *             If the method could not successfully fetch the user data.
     */
    private AuthUser fetchAuthUser(final String authToken) throws ServiceException {
        // This is a second request made with the new token. The returned AuthUser pairs the parsed
        // name and nickname with that token.
        String requestUrl = UrlFactory.createGetUserUrl();
        UserParser parser = new UserParser();
        FeedRequest fr = new FeedRequest(requestUrl,
                Authentication.createHeaders(authToken), parser);
        ActionUtil.doHttpRequest(fr);
        return new AuthUser(parser.getName(), parser.getNickName(), authToken);
    }

    /**
     * Downloads a captcha image and stores it in the local directory.
     *
     * @param captchaUrl
     *            The captcha image URL.
     * @param localDirectoryUrl
     *            The local directory where the captcha image should be stored.
     * @return The URL of the downloaded captcha image.
     * @throws ServiceException
     *             If the image file cannot be downloaded/saved.
     */
    private String fetchCaptcha(final String captchaUrl, final String localDirectoryUrl)
            throws ServiceException {
        String url = localDirectoryUrl;
        // The directory check comes first, so a missing or non-file directory gives 2 even when
        // the captcha URL is also null.
        if ((url == null) || !url.startsWith("file://")) {
            throw new ServiceException(2);
        } else if (captchaUrl == null) {
            throw new ServiceException(12);
        }
        if (!url.endsWith("/")) {
            url = new StringBuffer(url).append("/").toString();
        }
        url = new StringBuffer(url).append(CAPTCHA_FILENAME).toString();
        FileConnection fc = null;
        OutputStream os = null;
        TransferRequest dr = null;
        Log.trace(new StringBuffer(LOG_PREFIX).append("Downloading captcha from ")
                .append(captchaUrl).toString());
        try {
            fc = (FileConnection) Connector.open(url);
            if (!fc.exists()) {
                fc.create();
            }
            os = fc.openOutputStream();
            // The captcha image is downloaded without authentication headers.
            dr = new DownloadRequest(captchaUrl, os);
            ActionUtil.doHttpRequest(dr);
        } catch (IOException ioe) {
            throw new ServiceException(9);
        } finally {
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(fc);
        }
        return url;
    }

    /**
     * Handles an incoming request to sign in the currently specified Google
     * account.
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
        try {
            // The same handler serves the first attempt and the captcha retry. On a retry the
            // client sends back the id and login echoed by the captcha branch below, together with
            // its captcha response.
            String login = AttributeCodec.decodeAttribute(inAttr.get(ATTR_USER_LOGIN));
            String password = AttributeCodec.decodeAttribute(inAttr.get(ATTR_USER_PASSWORD));
            String captchaId = AttributeCodec.decodeAttribute(inAttr.get(ATTR_CAPTCHA_ID));
            String captchaResponse = AttributeCodec.decodeAttribute(inAttr.get(ATTR_CAPTCHA_RESPONSE));
            SignInRequest sir = new SignInRequest(login, password, captchaId, captchaResponse);
            try {
                HttpUtil.doRequest(sir);
                result = ActionUtil.resultFromHttpResponseCode(sir.getResponseCode());
            } catch (IOException ioe) {
                result = 8;
            }
            // Only results 0 and 5 are examined further. Any other mapped result is reported
            // unchanged.
            switch (result) {
            case 0:
                // An HTTP success whose auth status is anything other than 0 is reported as 12.
                if (sir.getAuthStatus() == 0) {
                    AuthUser authUser = fetchAuthUser(sir.getAuthToken());
                    // The user is stored only after fetchAuthUser succeeds. If that fetch throws,
                    // the database is left as it was.
                    database.setAuthUser(authUser);
                    outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_AUTHORIZED);
                    outAttr.set(ATTR_USER_NAME,
                            AttributeCodec.encodeAttribute(authUser.getName()));
                    outAttr.set(ATTR_USER_NICKNAME,
                            AttributeCodec.encodeAttribute(authUser.getNickname()));
                } else {
                    result = 12;
                }
                break;
            case 5:
                // Status 3 is the captcha case. Login and password are echoed back encoded so that
                // the client can resubmit them with the captcha answer. The result is reset to 0,
                // and auth:status alone tells the client what happened.
                if (sir.getAuthStatus() == 3) {
                    String url = actionData.getUrl();
                    outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_CAPTCHA_REQUIRED);
                    outAttr.set(ATTR_USER_LOGIN, AttributeCodec.encodeAttribute(login));
                    outAttr.set(ATTR_USER_PASSWORD, AttributeCodec.encodeAttribute(password));
                    outAttr.set(ATTR_CAPTCHA_ID, AttributeCodec.encodeAttribute(sir.getCaptchaToken()));
                    // If the captcha download throws, the attributes already set remain, but the
                    // result becomes the exception's code.
                    url = fetchCaptcha(sir.getCaptchaURL(), url);
                    actionData.setUrl(url);
                    Log.trace(new StringBuffer(LOG_PREFIX)
                            .append("Captcha downloaded to ").append(url).toString());
                    result = 0;
                } else if (sir.getAuthStatus() == 1) {
                    outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_BAD_CREDENTIALS);
                    outAttr.set(ATTR_USER_LOGIN, AttributeCodec.encodeAttribute(login));
                    result = 0;
                } else {
                    result = 12;
                }
                break;
            default:
                break;
            }
        } catch (ServiceException se) {
            // A ServiceException from fetchAuthUser or fetchCaptcha replaces the result computed
            // from the HTTP response.
            result = se.getResult();
        }
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }

}
