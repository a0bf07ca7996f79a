package com.sonyericsson.picasaweb.test;

import com.sonyericsson.webalbum.http.DefaultConnectionFactory;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Connection factory that opens {@link FakeHttpConnection}s when
 * HTTP or HTTPS URLs are given. Delegates other URLs to the
 * {@link DefaultConnectionFactory}.
 */
public class FakeHttpConnectionFactory extends DefaultConnectionFactory
{

    /**
     * Opens a connection for the given URL.
     * If the URL begins with HTTP or HTTPS, a {@link FakeHttpConnection}
     * is returned.
     *
     * @param url the URL
     * @return the connection
     * @throws IOException if the implementing layer failed to open it's
     * input/output streams
     */
    public Connection open(String url) throws IOException
    {
        // The prefix test matches "http", "https" and any other scheme starting with "http". All
        // other URLs are opened by the default factory.
        if (url.startsWith("http"))
        {
            return new FakeHttpConnection(url);
        }
        else
        {
            return super.open(url);
        }
    }

}
