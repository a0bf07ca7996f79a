package com.sonyericsson.webalbum.http;

import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * The default ConnectionFactory. Used as a wrapper for creating connections via
 * Connector.open. The only additional functionality is that it keeps a static reference
 * to a keep-alive socket connection.
 */
public class DefaultConnectionFactory implements ConnectionFactory {
    /**
     * This is kept static and open so that we don't have to reopen the keep alive
     * connection every time we create a new HttpConnection.
     */
    private static Connection keepAliveConnection;

    /**
     * Make sure the keepAliveConnection connection has been set up
     */
    private static void establishKeepAliveConnection() {
        // Stays null when opening fails, so every later open tries again. The failure is only
        // logged, and the requested connection is still opened.
        if (keepAliveConnection == null) {
            try {
                Log.trace("Opening keep-alive socket connection");
                keepAliveConnection = Connector.open("socket://");
                Log.trace("Opened keep-alive socket connection");
            } catch (IOException e) {
                Log.logException(e);
            } catch (IllegalArgumentException e) {
                // MicroEmulator opens no socket without host and port
                Log.trace("No keep-alive socket connection: " + e);
            }
        }
    }

    /**
     * The keep-alive socket is set up first and is never closed here. The returned connection
     * belongs to the caller.
     */
    public Connection open(String url) throws IOException {
        establishKeepAliveConnection();
        return Connector.open(url);
    }
}
