/*
 * Emulates an HTTP connection by mapping its URL onto a file tree and serving that file as the
 * response body. Nothing is opened at construction. The first call that needs data runs init,
 * which resolves the file, an optional per-method subfile, a POST capture file and an optional
 * status file, then caches them for later calls. Because init reads the request method,
 * setRequestMethod must come before any stream, response-code or header call. Most other
 * HttpConnection getters return fixed zero or null values.
 */
package com.sonyericsson.picasaweb.test;

import com.sonyericsson.webalbum.log.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Fake HTTP connection adapter. Opens files instead and returns their
 * contents for the given URL. Does not actually make an HTTP connection.
 */
public class FakeHttpConnection implements HttpConnection
{
    /** The URL. */
    private String url;
    /** The HTTP method. */
    private String requestMethod = HttpConnection.GET;
    /** Fake InputStream file connection. */
    private FileConnection inputFc;
    /** Fake InputStream file URL. */
    private String inputUrl;
    /** Fake OutputStream connection. */
    private FileConnection outputFc;
    /** Fake OutputStream URL. */
    private String outputUrl;
    /** Response code. */
    private int responseCode = HttpConnection.HTTP_OK;
    /** Connection message. */
    private String responseMessage = "OK";

    /**
     * Creates a new fake HTTP connection.
     * No connection is made; only when a method is called, an attempt is done
     * to open the fake input URL.
     *
     * @param url the URL to fake
     */
    public FakeHttpConnection(String url)
    {
        // Kept exactly as given; the query string is stripped only from the derived file URL.
        this.url = url;
    }

    /**
     * Checks whether the fake URLs have been set up yet.
     * If not, opens the fake connection.
     * @throws IOException if the URL does not exist or other errors occur
     */
    private void init() throws IOException
    {
        // Acts as a run-once guard: inputUrl stays set after the first call, so later calls reuse
        // the resolved files and status.
        if (inputUrl == null)
        {
            Log.trace("FakeHttpConnection#init: Faking url " + url);
            inputUrl = "file:///c:/system/http/" + url.substring(7);
            int queryStringPos = inputUrl.indexOf("?");
            if (queryStringPos >= 0)
            {
                inputUrl = inputUrl.substring(0, queryStringPos);
            }
            inputFc = (FileConnection) Connector.open(inputUrl);
            if (!inputFc.exists())
            {
                Log.trace("Fake URL does not exist!");
                throw new IOException("Invalid URL");
            }
            // A directory holds one response per method, such as host/a/b/get or host/a/b/post,
            // chosen by the lowercased request method.
            if (inputFc.isDirectory())
            {
                inputFc.close();
                inputUrl += "/" + requestMethod.toLowerCase();
                inputFc = (FileConnection) Connector.open(inputUrl);
            }
            Log.trace("FakeHttpConnection#init: fake inputUrl = " + inputUrl);
            if (requestMethod.equals(HttpConnection.POST))
            {
                // Each POST writes its body to a new file named after the resolved input file,
                // with .posted plus the current time in milliseconds appended, so earlier captures
                // are kept.
                outputUrl = inputUrl + ".posted" + System.currentTimeMillis();
                outputFc = (FileConnection) Connector.open(outputUrl);
                if (!outputFc.exists())
                {
                    outputFc.create();
                }
                Log.trace("FakeHttpConnection#init: fake outputUrl = " + outputUrl);
            }
            // An optional sibling file overrides the default 200 OK. Its first three characters
            // are the code and everything from the fifth character on is the message, so 404 Not
            // Found yields 404 and Not Found. Only a single read of up to 100 bytes is taken.
            String statusUrl = inputUrl + ".status";
            FileConnection statusFc = (FileConnection) Connector.open(statusUrl);
            if (statusFc.exists())
            {
                InputStream is = statusFc.openInputStream();
                byte[] bytes = new byte[100];
                int nrBytes = is.read(bytes);
                String status = new String(bytes, 0, nrBytes);
                responseCode = Integer.parseInt(status.substring(0, 3));
                responseMessage = status.substring(4);
                is.close();
            }
            statusFc.close();
        }
    }

    // Fake method calls follow.

    public long getDate() throws IOException
    {
        return 0;
    }

    public long getExpiration() throws IOException
    {
        return 0;
    }

    public String getFile()
    {
        return null;
    }

    public String getHeaderField(String name) throws IOException
    {
        init();
        // Only Content-Length is answered, with the size of the resolved file; the name is matched
        // case-sensitively and every other header returns null.
        if (name.equals("Content-Length"))
        {
            return String.valueOf(inputFc.fileSize());
        }
        return null;
    }

    public String getHeaderField(int n) throws IOException
    {
        return null;
    }

    public long getHeaderFieldDate(String name, long def) throws IOException
    {
        return 0;
    }

    public int getHeaderFieldInt(String name, int def) throws IOException
    {
        return 0;
    }

    public String getHeaderFieldKey(int n) throws IOException
    {
        return null;
    }

    public String getHost()
    {
        return null;
    }

    public long getLastModified() throws IOException
    {
        return 0;
    }

    public int getPort()
    {
        return 0;
    }

    public String getProtocol()
    {
        return null;
    }

    public String getQuery()
    {
        return null;
    }

    public String getRef()
    {
        return null;
    }

    public String getRequestMethod()
    {
        return requestMethod;
    }

    public String getRequestProperty(String key)
    {
        return null;
    }

    public int getResponseCode() throws IOException
    {
        // Returns the status file's code, or 200 when no status file exists.
        init();
        return responseCode;
    }

    public String getResponseMessage() throws IOException
    {
        init();
        return responseMessage;
    }

    public String getURL()
    {
        return url;
    }

    public void setRequestMethod(String method) throws IOException
    {
        this.requestMethod = method;
    }

    public void setRequestProperty(String key, String value)
        throws IOException
    {
    }

    public String getEncoding()
    {
        return null;
    }

    public long getLength()
    {
        return 0;
    }

    public String getType()
    {
        return null;
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        init();
        Log.trace("FakeHttpConnection#openDataInputStream: opening DataInputStream");
        return inputFc.openDataInputStream();
    }

    public InputStream openInputStream() throws IOException
    {
        init();
        Log.trace("FakeHttpConnection#openInputStream: opening InputStream");
        return inputFc.openInputStream();
    }

    public void close() throws IOException
    {
        // Setting inputFc to null makes a second close a no-op.
        if (inputFc != null)
        {
            inputFc.close();
            inputFc = null;
        }
    }

    public DataOutputStream openDataOutputStream() throws IOException
    {
        init();
        DataOutputStream dos = null;
        // outputFc is opened in init only for POST, so for any other method this returns null
        // rather than a stream.
        if (outputFc != null)
        {
            Log.trace("FakeHttpConnection#openDataOutputStream: opening DataOutputStream");
            dos = outputFc.openDataOutputStream();
        }
        return dos;
    }

    public OutputStream openOutputStream() throws IOException
    {
        init();
        OutputStream os = null;
        // Same rule as openDataOutputStream: null unless the method was POST when init first ran.
        if (outputFc != null)
        {
            Log.trace("FakeHttpConnection#openOutputStream: opening OutputStream");
            os = outputFc.openOutputStream();
        }
        return os;
    }
}
