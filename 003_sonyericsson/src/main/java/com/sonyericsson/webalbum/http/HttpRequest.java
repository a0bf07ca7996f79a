package com.sonyericsson.webalbum.http;

import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Abstract base class for http requests.
 */
public abstract class HttpRequest {
    /**
     * Until setResponse and setContentLength run, the code and the length read as 0.
     */
    private String method;
    private String url;
    private Hashtable headers;
    private int responseCode;
    private String responseMessage;
    private int contentLength;

    /**
     * Constructor.
     * @param method http method for this request.
     * @param url http url for this request
     */
    protected HttpRequest(String method, String url) {
        this(method, url, null);
    }

    /**
     * Constructor.
     * @param method http method for this request.
     * @param url http url for this request
     * @param headers Hashtable with http headers or null if no extra headers are needed.
     */
    protected HttpRequest(String method, String url, Hashtable headers) {
        this.method = method;
        this.url = url;
        // The given table is used as is, not copied, so addHeader also changes the caller's table.
        if (headers != null) {
            this.headers = headers;
        } else {
            this.headers = new Hashtable();
        }
    }

    /**
     * Returns the http method for this request.
     * @return http method ("GET", "POST" etc)
     */
    final String getMethod() {
        return method;
    }

    /**
     * Returns the url for this request.
     */
    final String getURL() {
        return url;
    }

    /**
     * Getter for the headers set for this request.
     * @return a Hashtable containing headers for this request.
     */
    final Hashtable getHeaders() {
        return headers;
    }

    /**
     * Sets the response code and message.
     * @param code HTTP response code.
     * @param message HTTP response message.
     */
    final void setResponse(int code, String message) {
        // A retried request overwrites this, so after doRequest it holds the status of the last
        // attempt.
        responseCode = code;
        responseMessage = message;
        Log.trace("Http Response: " +  code + " (" + message + ")");
    }

    /**
     * Sets the content length of the response.
     * @param length corresponding to the Content-Length header in the response.
     */
    final void setContentLength(int length) {
        // HttpUtil calls this only when a Content-Length header parses as an int. Otherwise the
        // previous value stays, which is 0 at first.
        contentLength = length;
    }

    /**
     * Adds a http header to this request.<br>
     * @param name Name of the header value (“Content-Type”, “User-Agent” etc)
     * @param value Value of the header.
     */
    protected final void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * This method must be overridden by the subclasses if the http request
     * needs a body. The stream is opened and closed by the caller. Just write
     * your body in the outputstream.<br>
     * Note that the the http header is already written.<br>
     * Only the http body is written by this method.
     *
     * @param stream The stream where the request body shall be written.
     * @throws IOException
     */
    public void writeBody(OutputStream stream) throws IOException {
    }

    /**
     * Returns the http response code.<br>
     * Call me after the <code>doRequest</code> is complete.
     * @return http response code
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the http response message.<br>
     * Call me after the <code>doRequest</code> is complete.
     * @return http response message
     */
    public final String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Returns the content length of the response.
     * @return The size of the response (Content-Length header)
     */
    public final int getResponseContentLength() {
        return contentLength;
    }

    /**
     * This method must be overridden by the subclasses if they need the response
     * body. The given InputStream must not be closed by the subclasses.<br>
     * Note that only the body will be read from the InputStream.
     *
     * @param stream InputStream with the response body
     * @throws IOException
     */
    public void readResponseBody(InputStream stream) throws IOException {
    }
}
