package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.DownloadItem;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.model.TransferItem;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.DownloadRequest;
import com.sonyericsson.webalbum.service.transfer.TransferJob;
import com.sonyericsson.webalbum.service.transfer.TransferRequestProgressListener;
import com.sonyericsson.webalbum.util.CacheUtil;
import com.sonyericsson.webalbum.util.IOUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

/**
 * A DownloadJob is an extension of a TransferJob that can be used to
 * download an item and save it at a given destination.
 * When download is complete the DownloadJob notifies
 * the associated TransferJobListener.
 *
 *
 */
public class DownloadJob extends TransferJob
        implements TransferRequestProgressListener {

    /** Interval in bytes when progress should be reported. */
    private static final int DOWNLOAD_PROGRESS_INTERVAL = 1024 * 10;

    /**
     * Constructs a new <code>DownloadJob</code>.
     *
     * @param id
     *            The job id.
     * @param items
     *            Items to download.
     */
    public DownloadJob(int id, DownloadItem[] items) {
        super(id, items);
    }

    /**
     * Downloads the file from the server and saves it on the filesystem.
     *
     * @param url
     *            The URL to fetch.
     * @param localUrl
     *            The destination of the downloaded file.
     * @return
     *            The result of the download.
     */
    private int downloadFile(String url, String localUrl) {
        // Returns 1 only when the request ended cancelled. A failed download still returns 0 and
        // leaves the item in state 4.
        int result = 0;

        DownloadItem item = (DownloadItem) getCurrentItem();

        FileConnection fc = null;
        OutputStream os = null;

        Log.trace(this, "Downloading from " + url + " to " + localUrl);

        try {

            // The cache file is created and opened first, so the request writes the body straight
            // into it.
            fc = CacheUtil.createCachedFile(localUrl);
            os = fc.openOutputStream();

            currentRequest = new DownloadRequest(url, os);
            currentRequest
                    .setTransferRequestProgressListener(this,
                            DOWNLOAD_PROGRESS_INTERVAL);

            try {
                // A job already cancelled cancels the request without sending it. The isCancelled
                // check below then keeps the file from being marked valid.
                if (cancelled) {
                    currentRequest.cancel();
                } else {
                    Log.trace(this, "downloadFile: Making request");

                    ActionUtil.doHttpRequest(currentRequest,
                            ActionUtil.PROTOCOL_VERSION_1_1);

                    Log.trace(this, "downloadFile: Request complete");
                }

                // Reached only when doHttpRequest did not throw. A failed request skips straight
                // to the catch and never validates the cache file.
                if (!currentRequest.isCancelled()) {
                    Log.info(this, "downloadFile: Marking cached file as valid");
                    CacheUtil.markCachedFileAsValid(localUrl);
                    item.setState(5);
                }

            } catch (ServiceException e) {
                item.setState(4);
                Log.logException(e);
            }

        } catch (IOException e) {
            item.setState(4);
            Log.logException(e);
        } finally {
            IOUtil.closeOutputStream(os);
            IOUtil.closeConnection(fc);
            // currentRequest is still null if creating the file or stream failed. In that case the
            // item keeps state 4 and its byte counts are not touched.
            if (currentRequest != null) {
                item.setTotalNrBytes(
                        currentRequest.getResponseContentLength());
                item.setCurrentNrBytes(
                        currentRequest.getNrTransferredBytes());
                // A cancelled request sets state 3 and overrides an earlier state 4.
                if (currentRequest.isCancelled()) {
                    item.setState(3);
                    result = 1;
                }
                // Cleared so the next item starts without the previous request.
                currentRequest = null;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see TransferJob#transferCurrentItem()
     */
    protected int transferCurrentItem() {
        Log.trace(this, "transferCurrentItem");

        DownloadItem item = (DownloadItem) getCurrentItem();

        Resource resource = item.getResource();
        String url = resource.getUrl();
        String localUrl = resource.getLocalUrl();

        // State 2 is reported before any bytes are fetched.
        item.setState(2);
        reportProgress();

        return downloadFile(url, localUrl);
    }

    /*
     * (non-Javadoc)
     *
     * @see TransferRequestProgressListener#requestProgressNotify()
     */
    public void requestProgressNotify() {
        // Registered on each request with an interval of 1024 * 10 = 10240 bytes. It reads
        // currentRequest, which is set only while downloadFile runs.
        TransferItem item = getCurrentItem();
        item.setTotalNrBytes(currentRequest.getResponseContentLength());
        item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
        reportProgress();
    }

}
