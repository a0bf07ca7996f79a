package com.sonyericsson.webalbum.http;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Interface for opening connections. This enables connection establishment to be swapped
 * to another implementation (e.g. debug or unit tests)
 */
public interface ConnectionFactory {
    /**
     * Open the connection url
     * @param url the connection to open
     * @return The new Connection
     * @throws IOException
     */
    public Connection open(String url) throws IOException;
}
