package com.sonyericsson.webalbum.http;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * Utility class for handling http operations.
 *
 */
public abstract class HttpUtil {

    /** HTTP version 1.0 constant */
    public static final int PROTOCOL_VERSION_1_0 = 0;
    /** HTTP version 1.1 constant */
    public static final int PROTOCOL_VERSION_1_1 = 1;

    /**
     * Shared by all requests. It is used only for PROTOCOL_VERSION_1_1; version 1.0 always goes
     * through HttpConnection_1_0.
     */
    private static ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    /**
     * Sets the given header on the connection before the others.
     *
     * @param conn
     * @param headers
     * @param property
     * @throws IOException
     */
    private static void setPrioritisedRequestHeader(HttpConnection conn, Hashtable headers, String property) throws IOException {
        // An absent header yields null and sets nothing.
        String value = (String) headers.get(property);
        if (value != null) {
            Log.trace("HttpUtil#setPrioritisedRequestHeader: '" + property + ": " + value + "'");
            conn.setRequestProperty(property, value);
        }
    }

    /**
     * Sets the request headers from the hashtable.
     * @param conn The http connection.
     * @param req The http request request.
     * @throws IOException
     */
    private static void setRequestHeaders(HttpConnection conn, HttpRequest req) throws IOException {
        Hashtable headers = req.getHeaders();

        if (headers != null) {
            // The three names set first are skipped in the loop below, so each header is set once.
            Enumeration keys = headers.keys();

            // make sure these headers are first
            setPrioritisedRequestHeader(conn, headers, "Content-Type");
            setPrioritisedRequestHeader(conn, headers, "Content-Length");
            setPrioritisedRequestHeader(conn, headers, "MIME-Version");

            // add any remaining headers
            while (keys.hasMoreElements()) {
                String property = (String) keys.nextElement();
                if (property.equals("Content-Type") || property.equals("Content-Length") || property.equals("MIME-Version")) {
                    continue;
                }
                String value = (String) headers.get(property);
                Log.trace("HttpUtil#setRequestHeaders: '" + property + ": " + value + "'");
                conn.setRequestProperty(property, value);
            }
        }

    }

    /**
     * Writes the body of the http request to the server.
     *
     * @param conn The http connection.
     * @param req The http request.
     * @throws IOException
     */
    private static void writeBody(HttpConnection conn, HttpRequest req) throws IOException {
        OutputStream os = null;

        try {
            Log.trace("HttpUtil#writeBody : opening OutputStream");
            os = ((OutputConnection) conn).openOutputStream();
            Log.trace("HttpUtil#writeBody : writing body");
            req.writeBody(os);
            Log.trace("HttpUtil#writeBody : body written");
        } finally {
            if (os != null) {
                // Close failures are logged, not thrown, so an exception from writeBody is not
                // replaced by one from close.
                try {
                    Log.trace("HttpUtil#writeBody : closing OutputStream");
                    os.close();
                } catch (IOException ioe) {
                    Log.logException(ioe);
                }
            }
        }

        Log.trace("HttpUtil#writeBody : done");
    }

    /**
     * Reads the body of our http response.
     * @param conn The http connection.
     * @param req The http request.
     * @throws IOException
     */
    private static void readResponseBody(HttpConnection conn, HttpRequest req) throws IOException {
        InputStream is = null;

        try {
            try {
                is = ((InputConnection) conn).openInputStream();
            } catch (IOException ioe) {
                // MicroEmulator gives no body with an error status; a phone does
                if (req.getResponseCode() < HttpConnection.HTTP_BAD_REQUEST) {
                    // Below 400 a missing stream is a real failure. From 400 up the body is an
                    // empty stream, so readResponseBody still runs.
                    throw ioe;
                }
                is = new ByteArrayInputStream(new byte[0]);
            }
            req.readResponseBody(is);
        } finally {
            // The stream is closed here even when readResponseBody throws, so subclasses must not
            // close it.
            IOUtil.closeInputStream(is);
        }
    }

    /**
     * Does the request using a HttpConnection. The response from the server will be set
     * in the HttpRequest object.
     *
     * @param req the http requested to be sent.
     * @param useOverrideMethod flag, if true will use X-HTTP-Method-Override request method
     * @param protocolVersion the protocol version to use.
     * @throws IOException if network problems.
     * @return whether an X-HTTP-Method-Override was used
     */
    private static boolean doRequest(HttpRequest req, boolean useOverrideMethod, int protocolVersion) throws IOException {
        HttpConnection conn = null;

        try {
            Log.trace("HttpUtil#doRequest: opening connection to " + req.getURL());

            // Any value other than PROTOCOL_VERSION_1_0 uses the connection factory.
            if (protocolVersion == HttpUtil.PROTOCOL_VERSION_1_0) {
                Log.trace("HttpUtil#doRequest using HttpConnection_1_0");
                conn = HttpConnection_1_0.open(req.getURL());
            } else {
                Log.trace("HttpUtil#doRequest using standard connection");

                conn = (HttpConnection) connectionFactory.open(req.getURL());
            }

            String method = req.getMethod();

            if (!useOverrideMethod) {
                Log.trace("HttpUtil#doRequest: setting request method " + method);

                try {
                    conn.setRequestMethod(method);
                } catch (IOException ioe) {
                    // optimally this should not be done by catching an exception..
                    Log.warning("HttpUtil#doRequest: request method not supported");
                    // From here on the override path below is taken, and true is returned.
                    useOverrideMethod = true;
                }
            }

            // okay, method was not supported by directly, try to do it using X-HTTP-Method-Override
            // this is also done directly if useOverrideMethod is true
            if (useOverrideMethod) {
                // send as post, with header field indicating actual method
                Log.trace("HttpUtil#doRequest: using X-HTTP-Method-Override, setting request method POST");
                // The original method still decides below whether a body is written. An overridden
                // PUT sends its body, while DELETE and others send Content-Length 0.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method-Override", method);

                if (!method.equals("PUT")) {
                    conn.setRequestProperty("Content-Length", "0");
                }
            }

            Log.trace("HttpUtil#doRequest: setting request headers");
            // Runs after the override headers, so a Content-Length in the request's own headers
            // replaces the 0 set above.
            setRequestHeaders(conn, req);

            if (method.equals("POST") || method.equals("PUT")) {
                Log.trace("HttpUtil#doRequest: writing body");
                writeBody(conn, req);
            }

            Log.trace("HttpUtil#doRequest: handling response");
            // The status is read only after the body is written. With HttpConnection_1_0 this is
            // the first read from the socket.
            req.setResponse(conn.getResponseCode(), conn.getResponseMessage());


            try {
                // A missing header makes parseInt(null) throw NumberFormatException, and
                // HttpConnection_1_0 throws RuntimeException from getHeaderField. Both are caught,
                // and the length is left unchanged.
                req.setContentLength(Integer.parseInt(conn.getHeaderField("Content-Length")));

                Log.trace("HttpUtil#doRequest: Content-Length is " + req.getResponseContentLength());
            } catch (RuntimeException re) {
                Log.warning("HttpUtil#doRequest: Could not get Content-length header");
            }

            Log.trace("HttpUtil#doRequest: reading response body");
            readResponseBody(conn, req);

            Log.trace("HttpUtil#doRequest: complete");
        } catch (IOException ioe) {
            Log.logException(ioe);
            throw ioe;
        } finally {
            // closeConnection runs whether the request completed or threw, including when conn is
            // still null.
            IOUtil.closeConnection(conn);
        }

        return useOverrideMethod;
    }

    /**
     * Sets the connection factory to use for creating connections. Default to
     * the DefaultConnectionFactory
     * @param aConnectionFactory The new ConnectionFactory
     */
    public static void setConnectionFactory(ConnectionFactory aConnectionFactory) {
        connectionFactory = aConnectionFactory;
    }

    /**
     * Does the request using a HttpConnection using specific protocol version.
     * The response from the server will be set in the HttpRequest object.
     *
     * @param req the http requested to be sent.
     * @param protocolVersion what version should be used:
     * PROTOCOL_VERSION_1_0 -> http 1.0 using HttpConnection_1_0,
     * PROTOCOL_VERSION_1_1 -> standard connection
     * @throws IOException if network problems.
     */
    public static void doRequest(HttpRequest req, int protocolVersion) throws IOException {
        // Retries at most once, and only on 400 for DELETE or PUT when the first try did not
        // already use the override. The retry sends the request again, so writeBody must be able
        // to write the body a second time. The retry's response replaces the first one.
        boolean usedOverrideMethod = doRequest(req, false, protocolVersion);
        int code = req.getResponseCode();
        String method = req.getMethod();

        // If DELETE or PUT failed with HTTP Bad Request, and we haven't already
        // been using the method override, we're probably dealing with a server
        // that doesn't support the method.
        if (!usedOverrideMethod && code == HttpConnection.HTTP_BAD_REQUEST && (method.equals("DELETE") || method.equals("PUT"))) {
            Log.warning("HttpUtil#doRequest: HTTP request failed, possibly due to method " + method + " not being supported, retrying with X-HTTP-Method-Override.");

            doRequest(req, true, protocolVersion);
        }
    }

    /**
     * Does the request using a HttpConnection. The response from the server
     * will be set in the HttpRequest object.
     *
     * @param req the http requested to be sent.
     * @throws IOException if network problems.
     */
    public static void doRequest(HttpRequest req) throws IOException {
        // Defaults to the standard connection from the factory.
        doRequest(req, HttpUtil.PROTOCOL_VERSION_1_1);
    }
}
