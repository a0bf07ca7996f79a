package com.sonyericsson.webalbum.service.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * UploadRequest is a HttpRequest class for uploading data read from an InputStream.
 */
public class UploadRequest extends TransferRequest {

    /**
     * The caller owns this stream. writeBody reads from it but does not close it.
     */
    protected InputStream is;
    
    /**
     * Constructs an UploadRequest with the specified url, Content type and data.
     * 
     * Note: The Hashtable must not be modified while the Request is being executed.
     *
     * @param url HTTP request url
     * @param headers HTTP request headers
     * @param is InputStream that provides data to use as
     * HTTP request body
     * @param contentType Content-Type of the data
     */
    public UploadRequest(String url, Hashtable headers, InputStream is, String contentType) {
        this(url, headers, is, contentType, DEFAULT_BUFSIZE);
    }

    /**
     * Constructs an UploadRequest with the specified url, Content type and data.
     * 
     * Note: The Hashtable must not be modified while the Request is being executed.
     *
     * @param url HTTP request url
     * @param headers HTTP request headers
     * @param is InputStream that provides data to use as
     * HTTP request body
     * @param contentType Content-Type of the data
     * @param bufSize size of local buffer to use when transfering data
     */
    public UploadRequest(String url, Hashtable headers, InputStream is, String contentType, int bufSize) {
        // The method is always POST, and the body comes from is through writeBody.
        super("POST", url, headers, bufSize);
        this.is = is;
        // This writes into the caller's table, so headers must be non-null, and a shared table
        // keeps this Content-Type afterwards. Hashtable also rejects a null contentType.
        headers.put("Content-Type", contentType);    
    }

    /**
     * Writes HTTP request body using data provided by specified InputStream.
     * 
     * @param os OutputStream to write to
     * @throws IOException if an I/O error occurs during the transfer
     * @see InputStream
     */
    public void writeBody(OutputStream os) throws IOException {
        // A cancel stops the copy early and leaves the request body short, without an exception.
        copyStream(is, os);
    }
}
