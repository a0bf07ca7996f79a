package com.sonyericsson.webalbum.service.transfer;

/**
 * copyStream calls this on the copying thread, at most once per read, when a threshold is crossed.
 */
public interface TransferRequestProgressListener {
    /**
     * Called when <code>progressInterval</code> bytes have been transferred.
     * <p/>
     * The implementation of this method must be fast and not do any work
     * that may delay the running thread for any considerable amount of time.
     */
    void requestProgressNotify();
}
