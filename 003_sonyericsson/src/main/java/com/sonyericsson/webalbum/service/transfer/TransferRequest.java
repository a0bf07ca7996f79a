package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * TransferRequest is the base class used by UploadRequest and DownloadRequest
 * classes to implement the transfer of data via HTTP.
 * 
 * A progress listener can be added to this TransferRequest which will be notified
 * on certain intervals during the transfer.  
 * 
 * <p/>
 * 
 * The byte buffer size (used internally in this class to copy data between the
 * streams) is configurable. Smaller buffers allow more frequent progress
 * notification at the cost of copying the data in small chunks.
 *
 * @see DownloadRequest
 * @see UploadRequest
 */
public abstract class TransferRequest extends HttpRequest {

    /**
     * Default size for the local byte buffer used when copying data.
     */
    public static final int DEFAULT_BUFSIZE = 1024;

    /**
     * copyStream allocates a new buffer of this size on each call. A size of 0 makes read return
     * 0, so nothing is copied but the request still counts as completed.
     */
    private int bufSize;
    
    /**
     * <code>listener</code> is the listener for progress events.
     * (see {@link TransferRequestProgressListener}) which if set is notified when
     * {@link #progressInterval} bytes has been transferred.
     */
    protected TransferRequestProgressListener listener;
    
    /**
     * <code>cancelled</code> is set to true if a cancel() method is called.
     * The copyStream() method will then return thus aborting an ongoing
     * data transfer.
     */
    protected boolean cancelled;

    /**
     * <code>nrTransferredBytes</code> contains the number of bytes transfered
     * since the request was started. Updated in copyStream() method and
     * can used by progress listener.
     */
    protected int nrTransferredBytes;

    /**
     * <code>progressInterval</code> is the transfer interval for progress notifications
     * (in bytes). Overhead can be minimized by setting this to a high value.
     */
    protected int progressInterval;

    /**
     * <code>completed</code> is set to true if the entire requested data
     * was transferred without being aborted (i.e. cancelled field is false).
     * (see {@link com.sonyericsson.webalbum.service.transfer.TransferRequest#copyStream} for example of use.)
     */
    private boolean completed;
    
    /**
     * Constructs a TransferRequest class with the specified method, url and headers.
     *
     * @param method HTTP request method (GET, POST, etc)
     * @param url HTTP request url
     * @param headers HTTP request headers
     * @param bufSize size of local buffer to use when transfering data
     */
    protected TransferRequest(String method, String url, Hashtable headers, int bufSize) {
        super(method, url, headers);
        this.bufSize = bufSize;
    }



    /**
     * Sets a TransferRequestProgressListener to be notified during data transfers.
     *
     * @param listener Progress listener
     * @param progressInterval between listener notify calls (see {@link #progressInterval})
     */
    public void setTransferRequestProgressListener(TransferRequestProgressListener listener, int progressInterval) {
        // An interval of 0 or less makes every read trigger a notification, because the threshold
        // is already reached.
        this.listener = listener;
        this.progressInterval = progressInterval;
    }

    /**
     * Cancels the request if it has not completed yet.
     * Applications can use this to abort uploads and downloads; it may be
     * called from a thread other than the one transferring the data.
     */
    public void cancel() {
        // After copyStream has finished normally, cancel has no effect and isCancelled stays
        // false.
        if (!completed) {
            cancelled = true;
            Log.info("TransferRequest#cancel: Cancelled after " + nrTransferredBytes + " bytes");
        }
    }
    
    /**
     * Returns if the request has been cancelled. The primary use of this method
     * would be in subclasses to be able to figure out what caused an error
     * after preparing the request.
     * 
     */
    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * Gets the number of bytes transferred in the data part of the
     * HTTP request. This is primarily useful to a progress listener.
     * 
     * @return the number of bytes transferred so far in this request.
     */
    public int getNrTransferredBytes() {
        return nrTransferredBytes;
    }
    
    /**
     * Copy data from an InputStream to an OutputStream.
     *
     * Reads data from an InputStream and writes the data to an OutputStream
     * using a buffer of {@link #bufSize}.
     * If the registered TransferRequestProgressListener (see {@link #setTransferRequestProgressListener})
     * is not null, it will be notified when {@link #nrTransferredBytes} has exceeded
     * the next threshold, thus notifying the listener approximately for every
     * {@link #progressInterval} bytes transferred.
     *
     * @param is InputStream with the data to be transferred
     * @param os OutputStream the data should be copied to
     * @throws IOException if any I/O error occurs during transfer
     * @see InputStream
     * @see OutputStream
     * @see TransferRequestProgressListener
     */
    protected void copyStream(InputStream is, OutputStream os) throws IOException {
        byte [] bytes = new byte[bufSize];
        int nrBytes = 0;
        // Example: with 3000-byte chunks and an interval of 4096, notifications come at 6000 and
        // 9000 bytes, and the next threshold is 12288.
        int nextProgressNotify = progressInterval;
        // The counter is reset so progress counts only this copy.
        nrTransferredBytes = 0;

        Log.trace("TransferRequest#copyStream");

        // The flag is checked before each read, so a cancel takes effect after the current chunk
        // is written. A read of -1 or 0 ends the loop.
        while (!cancelled && (nrBytes = is.read(bytes)) > 0) {
            os.write(bytes, 0, nrBytes);
            nrTransferredBytes += nrBytes;
            if (listener != null) {
                // There is at most one notification per read. If a chunk crosses several
                // thresholds, the threshold still advances by only one interval.
                if (nrTransferredBytes >= nextProgressNotify) {
                    listener.requestProgressNotify();
                    nextProgressNotify += progressInterval;
                }
            }
        }
        // A cancelled copy returns normally rather than throwing. Callers can check isCancelled.
        if (cancelled) {
            Log.info("TransferRequest#copyStream: transfer was cancelled");
        }
        else {
            // After this point cancel() no longer changes anything.
            completed = true;
        }
    }
}
