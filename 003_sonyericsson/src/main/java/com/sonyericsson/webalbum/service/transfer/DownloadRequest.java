package com.sonyericsson.webalbum.service.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * DownloadRequest is a HttpRequest for requesting a download.
 */
public class DownloadRequest extends TransferRequest {

    /**
     * The caller owns this stream. readResponseBody writes into it but neither flushes nor closes
     * it.
     */
    protected OutputStream os;
    
    /**
     * Constructs a DownloadRequest with the specified url and headers.
     * 
     * Note: The Hashtable must not be modified while the Request is being executed.
     *
     * @param url HTTP request url
     * @param headers HTTP request headers
     * @param os  java.io.OutputStream where the downloaded data is written
     */
    public DownloadRequest(String url, Hashtable headers, OutputStream os) {
        this(url, headers, os, DEFAULT_BUFSIZE);
    }

    /**
     * Constructs a DownloadRequest with the specified url and headers and buffer size.
     * 
     * Note: The Hashtable must not be modified while the Request is being executed.
     *
     * @param url HTTP request url
     * @param headers HTTP request headers
     * @param bufSize size of local buffer to use when transfering data
     * @param os  java.io.OutputStream where the downloaded data is written
     */
    public DownloadRequest(String url, Hashtable headers, OutputStream os, int bufSize) {
        // The method is always GET. The response body reaches os through readResponseBody.
        super("GET", url, headers, bufSize);
        this.os = os;
    }

    /**
     * Constructs a DownloadRequest with the specified url and output stream.
     * 
     * Note: This constructor does not take headers as a parameter. Use the other
     * constructor for that.
     *
     * @param url HTTP request url
     * @param os  java.io.OutputStream where the downloaded data is written
     */
    public DownloadRequest(String url, OutputStream os) {
        // This delegates with null headers and DEFAULT_BUFSIZE.
        this(url, null, os);
    }

    /**
     * Reads HTTP response body from the specified InputStream and writes it to
     * the OutputStream.
     * 
     * @param is InputStream that provides the HTTP response body
     * @throws IOException if an I/O error occurs during the transfer
     * @see OutputStream
     */    
    public void readResponseBody(InputStream is) throws IOException {
        // Copying stops at end of stream or after cancel(). A cancelled copy returns without an
        // exception, leaving partial data in os.
        copyStream(is, os);
    }
}
