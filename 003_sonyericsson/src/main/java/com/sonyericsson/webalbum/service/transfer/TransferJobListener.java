package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.model.TransferItem;

/**
 * Interface for reporting TransferJob progress.
 *
 * This interface is used to report about the progress of the request processing.
 *
 * @see TransferJob
 */
public interface TransferJobListener {
    /**
     * Called when the progress of the transfer job changes.
     * <p/>
     * <i>items</i> is an array of the items being transfered in a request.
     * The <i>state</i> variable of each transfer item is used to check
     * the status of each item.
     *
     * @param transferId id of the transfer job
     * @param items array of TransferItem
     */
    void transferProgressNotify(int transferId, TransferItem [] items);

    /**
     * Called when the transfer job has finished.
     * <p/>
     * <i>items</i> is an array of the items being transfered in a request.
     * The <i>state</i> variable of each transfer item is used to check
     * the status of each item.
     * <p/>
     * <i>result</i> is the result of the request (see Result values).
     *
     * @param transferId id of the transfer job that finished
     * @param items array of TransferItem
     * @param result result of the request (see Result values)
     *
     * @see com.sonyericsson.webalbum.service.Result
     */
    void transferCompleteNotify(int transferId, TransferItem [] items, int result);
}
