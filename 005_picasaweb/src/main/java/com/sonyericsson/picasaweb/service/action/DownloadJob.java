package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.http.Authentication;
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
 * A transfer job that downloads its items and caches them locally.
 */
public class DownloadJob extends TransferJob
    implements TransferRequestProgressListener {

    /** The number of requested bytes between each transfer progress notification. */
    private static final int DOWNLOAD_PROGRESS_INTERVAL = 10240;

    /** The service authentication token. */
    private String authToken;

    /**
     * Creates a new download job.
     * 
     * @param transferId the transfer ID.
     * @param items the items to transfer.
     * @param authToken the authentication token.
     */
    public DownloadJob(final int transferId, final DownloadItem[] items,
            final String authToken) {
        super(transferId, items);
        this.authToken = authToken;
    }

    /**
     * A helper method that downloads a file and caches it locally.
     * 
     * @param url the source URL.
     * @param localUrl the local destination URL.
     * @return 1 if the transfer was cancelled, otherwise 0.
     */
    private int downloadFile(final String url, final String localUrl) {
        // Returns 1 only when the request ends cancelled. Request or I/O failures set item state 4
        // but still return 0.
        int transferResult = 0;
        DownloadItem item = (DownloadItem) getCurrentItem();
        FileConnection fc = null;
        OutputStream os = null;

        Log.trace(new StringBuffer("DownloadJob#downloadFile: Downloading from ")
                .append(url).append(" to ").append(localUrl).toString());

        try {
            fc = CacheUtil.createCachedFile(localUrl);
            os = fc.openOutputStream();
            // currentRequest is a field so requestProgressNotify and cancellation can reach the
            // request while it runs. It is reset to null in the finally block.
            currentRequest = new DownloadRequest(url,
                    Authentication.createHeaders(authToken), os);
            // Progress is reported every 10240 bytes transferred.
            currentRequest.setTransferRequestProgressListener(
                    this, DOWNLOAD_PROGRESS_INTERVAL);
            try {
                // A cancel flagged before the request was built cancels it without sending. The
                // finally block then sets state 3 and returns 1.
                if (cancelled) {
                    currentRequest.cancel();
                } else {
                    Log.trace("DownloadJob#downloadFile: Making request");
                    ActionUtil.doHttpRequest(currentRequest);
                    Log.trace("DownloadJob#downloadFile: Request complete");
                }
                // The cached file is marked valid only after a request that completed without
                // being cancelled. doHttpRequest throws on any failure, which skips this.
                if (!currentRequest.isCancelled()) {
                    Log.trace("DownloadJob#downloadFile: Marking cached file as valid");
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
            // Byte counts are recorded for success, failure and cancel alike. A cancel overrides
            // state 5 or 4 with 3.
            if (currentRequest != null) {
                item.setTotalNrBytes(currentRequest.getResponseContentLength());
                item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
                if (currentRequest.isCancelled()) {
                    item.setState(3);
                    transferResult = 1;
                }
                currentRequest = null;
            }
        }
        return transferResult;
    }

    /**
     * A helper method that downloads the current transferred item.
     * 
     * @return 1 if the transfer was cancelled, otherwise 0.
     */
    protected int transferCurrentItem() {
        DownloadItem item = (DownloadItem) getCurrentItem();
        Resource res = item.getResource();
        String url = res.getUrl();
        String localUrl = res.getLocalUrl();
        // State 2 is set and reported before the download starts, so listeners see the item as in
        // progress first.
        item.setState(2);
        reportProgress();
        return downloadFile(url, localUrl);
    }

    /**
     * {@inheritDoc}
     */
    public void requestProgressNotify() {
       // This depends on currentRequest being set, as it is while the request that registered this
       // listener is running.
       TransferItem item = getCurrentItem();
       item.setTotalNrBytes(currentRequest.getResponseContentLength());
       item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
       reportProgress();
    }
}
