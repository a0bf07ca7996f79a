/*
 * Provides a minimal HTTP/1.0 client over a raw socket connection. open parses the URL into
 * server, port and path and opens a socket to that host and port. Callers then set request
 * properties and call openOutputStream, which writes the request line and headers and hands back a
 * wrapper for the body. The first response getter or openInputStream calls readResponse, which
 * parses the status line and headers and leaves the input stream at the body. responseCode doubles
 * as the "response read" flag, so headers must be set before openOutputStream, and the body
 * written before any response getter.
 */
package com.sonyericsson.webalbum.http;

import com.sonyericsson.webalbum.log.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

/**
 * Implementation of very simple Http Connection that supports
 * HTTP version 1.0.<br/>
 * Only POST method is supported.<br/>
 *
 * The class acts as a proxy of {@link SocketConnection}
 *
 *
 */
class HttpConnection_1_0 implements HttpConnection {
    /**
     * Null until createSocket succeeds; close checks for null.
     */
    private SocketConnection socket = null;

    /**
     * Used both as the required URL prefix and, through its length, as the offset where the host
     * starts.
     */
    private String protocol = "http://";
    private String server = "";
    /**
     * Holds the leading colon, so it can be appended straight after the host in both the socket
     * URL and the Host header.
     */
    private String port = ":80";
    private String path = "";
    private final static String POST = "POST";
    private String requestMethod = POST;
    /**
     * Written in Hashtable enumeration order, not insertion order; putting an existing name again
     * replaces its value.
     */
    private Hashtable requestHeader = new Hashtable();

    /**
     * Stays HTTP_NOT_READ until readStatusLine parses a code, so a readResponse that throws
     * earlier is attempted again by the next getter.
     */
    private int responseCode = HTTP_NOT_READ;
    private String responseMessage = "";
    /**
     * Keys are stored exactly as the server sent them, so lookups are case-sensitive; values are
     * trimmed.
     */
    private Hashtable responseHeader = new Hashtable();

    /**
     * inputStream is set by readResponse and outputStream by openOutputStream; close closes
     * whichever is non-null.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    /**
     * Response code value while the response has not been read yet.
     */
    private final static int HTTP_NOT_READ = -1;

    private HttpConnection_1_0(String url) throws IOException {
        // The prefix check is case-sensitive, so any other scheme or casing fails here before a
        // socket is opened.
        if (!url.startsWith(protocol)) {
            throw new IOException("Invalid url scheme, could not open connection.");
        }

        // Searching from protocol.length() skips the two slashes of the scheme.
        int firstSlash = url.indexOf("/", protocol.length());
        if (firstSlash < 0) {
            // no slash after the host which means we do not have a path part,
            // so '/' is used.
            server = url.substring(protocol.length());
            path = "/";
        } else {
            server = url.substring(protocol.length(), firstSlash);
            path = url.substring(firstSlash);
        }

        int portStart = server.indexOf(":");
        // Requiring portStart > 0 ignores a colon at index 0, leaving the default port.
        if (portStart > 0) {
            // exists port in url
            port = server.substring(portStart);
            server = server.substring(0, portStart);
        }

        // add standard header stuff, and then the rest
        requestHeader.put("Host", server + port);

    }

    /**
     * Creates a new socket
     * @exception throws IOException if fails
     */
    private void createSocket() throws IOException {
        Log.trace(this, "createSocket socket://" + server + port);
        socket = (SocketConnection) Connector.open("socket://" + server + port, Connector.READ_WRITE);
    }

    /**
     * Opens a connection to the given url.
     */
    public static HttpConnection_1_0 open(String url) throws IOException {
        // The constructor is private, so every instance comes from here with its socket already
        // open; a connect failure surfaces as an IOException from open.
        HttpConnection_1_0 connection = new HttpConnection_1_0(url);
        connection.createSocket();
        return connection;
    }

    public int getResponseCode() throws IOException {
        // Lazily reads the status line and headers on first use; later calls reuse the parsed
        // values.
        if(responseCode == HTTP_NOT_READ) {
            readResponse();
        }
        return responseCode;
    }

    public String getResponseMessage() throws IOException {
        if (responseCode == HTTP_NOT_READ) {
            readResponse();
        }
        return responseMessage;
    }

    public void setRequestMethod(String requestMethod) throws IOException {
        // Only the exact string "POST" is accepted. Any other method throws a RuntimeException,
        // not an IOException, so HttpUtil's IOException catch that switches to the override header
        // is not reached.
        if (requestMethod.equals(POST)) {
            this.requestMethod = POST;
        } else {
            throw new RuntimeException("HttpConnection_1_0 - Only POST is supported");
        }
    }
    public void setRequestProperty(String name, String value) throws IOException {
        // Must be called before openOutputStream, because the headers are written there and later
        // changes are not sent.
        Log.trace(this, "setRequestProperty: " + name + ":" + value);
        this.requestHeader.put(name, value);
    }

    // Common methods ---
    /**
     * Returns the length of the content that should be read
     * from the stream.<br/>
     * @return length of content, or -1 if not known.
     */
    public long getLength() {
        if (responseCode == HTTP_NOT_READ) {
            try {
                // Read failures are swallowed; the length is then taken from whatever headers were
                // parsed.
                readResponse();
            } catch (IOException e) { }
        }

        long length = -1;
        try {
            // An absent header makes get return null, and Long.parseLong(null) throws
            // NumberFormatException, so -1 is returned. A header named "content-length" in another
            // case also gives -1.
            length = Long.parseLong((String)responseHeader.get("Content-Length"));
        } catch (NumberFormatException e) { }

        Log.trace(this, "getLength: " + length);
        return length;
    }

    public InputStream openInputStream() throws IOException {
        Log.trace(this, "openInputStream");

        // The returned stream is the socket stream positioned just after the blank line ending the
        // headers.
        if (responseCode == HTTP_NOT_READ) {
            readResponse();
        }

        //returns the inputstream opened when reading the response.
        return inputStream;
    }

    public void close() throws IOException {
        Log.trace(this, "close");
        // Streams close before the socket; an IOException from one close skips the closes after
        // it.
        if (inputStream != null) {
            inputStream.close();
        }
        if (outputStream != null) {
            outputStream.close();
        }
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Must ask this before write()
     * Assumes POST!!
     */
    public OutputStream openOutputStream() throws IOException {
        Log.trace(this, "openOutputStream");
        String http_header = "";

        //Send the header information
        outputStream = socket.openOutputStream();
        // The path keeps any query string. Request line and headers are encoded with the platform
        // default charset via getBytes().
        String requestLine = requestMethod  + " " + path + " " + "HTTP/1.0" + "\r\n";
        outputStream.write(requestLine.getBytes());
        http_header += requestLine;

        // Hashtable order applies here, so the Content-Type, Content-Length and MIME-Version
        // ordering chosen by HttpUtil is not kept on the wire.
        for(Enumeration e = requestHeader.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            String value = (String)requestHeader.get(key);
            String headerLine = key + ": " + value + "\r\n";
            http_header += headerLine;
            outputStream.write(headerLine.getBytes());
        }
        //headerline end
        outputStream.write("\r\n".getBytes());
        http_header += "\r\n";

        Log.trace(this, "openOutputStream opened and sent: " + http_header);
        // Closing a socket's stream closes the socket in MicroEmulator, not on a phone
        return new OutputStream() {
            public void write(int b) throws IOException {
                outputStream.write(b);
            }
            public void write(byte[] b, int off, int len) throws IOException {
                outputStream.write(b, off, len);
            }
            // Closing the wrapper only flushes, so the socket stays usable for reading the
            // response; the real close happens in close().
            public void close() throws IOException {
                outputStream.flush();
            }
        };
    }

    /**
     * Read the complete response and status.
     */
    private void readResponse() throws IOException {
        Log.trace(this, "readResponse");

        // The input stream is opened only once the request has been sent, so readResponse must
        // come after the body is written.
        inputStream = socket.openInputStream();
        readStatusLine(inputStream);
        readResponseHeader(inputStream);
    }

    /**
     * Read the first line of the response. (Status line)
     *
     * @param is the response stream
     */
    private void readStatusLine(InputStream is) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int character = 0;
        final int statusEnd[] =  {'\r', '\n'};
        int statusEndIndex = 0;
        while ((character = is.read()) != -1) {
            // Tracks progress through "\r\n": index 1 after '\r', 2 after '\n'; any other
            // character resets it to 0. The '\r' has already been appended when '\n' arrives, so
            // it is deleted before stopping.
            statusEndIndex = (character == statusEnd[statusEndIndex]) ? ++statusEndIndex : 0;
            if (statusEndIndex == 2) {
                buffer.deleteCharAt(buffer.length() -1);
                break;
            }
            buffer.append((char) character);
        }

        String statusLine = buffer.toString();
        Log.trace(this, "readStatusLine : " + statusLine);
        int firstSpace = statusLine.indexOf(" ");
        int secondSpace = statusLine.indexOf(" ", firstSpace +1);
        // Example: "HTTP/1.0 200 OK" has spaces at 8 and 12, giving code 200 and message "OK".
        // "HTTP/1.0 200" with no reason phrase fails this check; a non-numeric code throws
        // NumberFormatException from parseInt.
        if (firstSpace == -1 || secondSpace == -1) {
            throw new IOException("Invalid format on server response in status line.");
        }
        responseCode = Integer.parseInt(statusLine.substring(firstSpace+1, secondSpace));
        responseMessage = statusLine.substring(secondSpace + 1);
        Log.trace(this, "readStatusLine  response code = " + responseCode + "; response message = " + responseMessage);
    }

    /**
     * Read response header
     *
     * @param is the response stream
     */
    private void readResponseHeader(InputStream is) throws IOException {
        StringBuffer buffer = new StringBuffer();
        int character = 0;
        final int headerEnd[] =  {'\r', '\n', '\r', '\n'};
        int headerEndIndex = 0;
        while ((character = is.read()) != -1) {
            // Uses the same matching as the status line but over "\r\n\r\n". After a line ends,
            // the index stays at 2, so an immediate "\r\n" reaches 4 and stops at the blank line;
            // any other character resets to 0 and starts the next header.
            headerEndIndex = (character == headerEnd[headerEndIndex]) ? ++headerEndIndex : 0;
            if (headerEndIndex == 2) {
                buffer.deleteCharAt(buffer.length() -1);
                String headerLine = buffer.toString();
                int divider = headerLine.indexOf(":");
                // Lines without a colon, or starting with one, are dropped. A repeated header name
                // keeps only its last value.
                if (divider > 0) {
                    String key = headerLine.substring(0, divider);
                    String value = headerLine.substring(divider + 1);
                    responseHeader.put(key, value.trim());
                }
                buffer = new StringBuffer();
                continue;
            }
            // Breaking here leaves the stream at the first body byte. End of stream also ends the
            // loop, without error.
            if (headerEndIndex == 4) {
                break;
            }
            buffer.append((char) character);
        }

        // Trace logging only; parsing is already done.
        for(Enumeration e = responseHeader.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            String value = (String)responseHeader.get(key);
            Log.trace(this, "readResponseHeader header: " + key + ":" + value);
        }
    }

    // Not implemented
    public String getType() {
        // Each method from here on throws RuntimeException instead of returning a value.
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public DataInputStream openDataInputStream() throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getEncoding() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public long getDate() throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public long getExpiration() throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getFile() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getHeaderField(int index) throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    /**
     * HttpUtil.doRequest catches the RuntimeException thrown here, so for this class the request's
     * content length is not set.
     */
    public String getHeaderField(String name) throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public long getHeaderFieldDate(String name, long defaultValue) throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public int getHeaderFieldInt(String name, int defaultValue) throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getHeaderFieldKey(int index) throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getHost() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public long getLastModified() throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public int getPort() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getProtocol() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getQuery() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getRef() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getRequestMethod() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getRequestProperty(String key) {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public String getURL() {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
    public DataOutputStream openDataOutputStream() throws IOException {
        throw new RuntimeException("HttpConnection_1_0 - Not implemented");
    }
}
