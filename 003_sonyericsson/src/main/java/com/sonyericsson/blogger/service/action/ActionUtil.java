package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.http.HttpUtil;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.ServiceException;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/**
 * Utility class for actions.
 */
public abstract class ActionUtil {

    // Protocol versions.
    static final int PROTOCOL_VERSION_1_0 = 0;
    static final int PROTOCOL_VERSION_1_1 = 1;

    /**
     * Make a request and check the response code.
     *
     * @param request
     *            The request to make.
     * @param protocolVersion
     *            Protocol version.
     * @throws ServiceException
     *             If request fails.
     */
    public static void doHttpRequest(HttpRequest request, int protocolVersion)
            throws ServiceException {
        Log.trace("com.sonyericsson.blogger.controller.ActionUtil "
                + "doHttpRequest");
        // 0 means success. Any other value is thrown as a ServiceException carrying that code.
        int result = 0;
        try {
            HttpUtil.doRequest(request, protocolVersion);
            int responseCode = request.getResponseCode();
            Log.trace("com.sonyericsson.blogger.controller.ActionUtil "
                    + "doHttpRequest responseCode: " + responseCode);
            result = resultFromHttpResponseCode(responseCode);
        } catch (IOException e) {
            Log.logException(e);
            // A transport failure gives 8, a code that resultFromHttpResponseCode never returns.
            result = 8;
        }

        Log.trace(null, "com.sonyericsson.blogger.controller.ActionUtil "
                + "doHttpRequest result:" + result);

        if (result != 0) {
            throw new ServiceException(result);
        }

    }

    /**
     * Sets the result depended on the HTTP response code given.
     *
     * @return The corresponding result as an integer.
     */
    public static int resultFromHttpResponseCode(int responseCode) {
        // 200 and 201 give 0; 400 and 404 give 2; 401 and 403 give 5; 500 gives 7. Every other
        // code gives 12, including 204 and redirects.
        int result = 0;
        switch (responseCode) {
        case HttpConnection.HTTP_OK:
        case HttpConnection.HTTP_CREATED:
            result = 0;
            break;
        case HttpConnection.HTTP_BAD_REQUEST:
        case HttpConnection.HTTP_NOT_FOUND:
            result = 2;
            break;
        case HttpConnection.HTTP_UNAUTHORIZED:
        case HttpConnection.HTTP_FORBIDDEN:
            result = 5;
            break;
        case HttpConnection.HTTP_INTERNAL_ERROR:
            result = 7;
            break;
        default:
            result = 12;
        }
        return result;
    }

}
