package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.job.Job;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.TransferItem;
import com.sonyericsson.webalbum.service.Result;

/**
 * TransferJob is an abstract base class for upload and download jobs.
 * It provides some common services and methods required for upload/download
 * contents.
 * 
 */
public abstract class TransferJob extends Job {
    /**
     * The same array goes to the listener on every notification, so the listener sees the state
     * changes made here.
     */
    private TransferItem [] items;
    /**
     * This is the index of the item being handled. getCurrentItem and requestProgressNotify both
     * rely on it.
     */
    private int currentItemIndex;
    private TransferJobListener listener;

    /**
     * <code>cancelled</code> is set to true if a cancel() method is called.
     * 
     * Subclasses should check this value in appropriate places during the
     * transfer and if necessary clean up states as if an error occurred.
     */
    protected boolean cancelled;

    /**
     * The request for currently ongoing transfer.
     */
    protected TransferRequest currentRequest;

    /**
     * Constructs a TransferJob with the specified id and list of items to
     * transfer.
     *
     * @param id unique id number
     * @param items an array of upload/download items
     */
    protected TransferJob(int id, TransferItem [] items) {
        super(id);
        this.items = items;
    }

    /**
     * Sets the TransferJobListener used to notify about the progress of
     * the transfer job.
     *
     * @param listener TransferJobListener to use.
     */
    public final void setTransferJobListener(TransferJobListener listener) {
        // Set this before run or reportProgress, because both call the listener without a null
        // check.
        this.listener = listener;
    }


    /**
     * Utility method for subclasses to use. Calls
     * {@link TransferJobListener#transferProgressNotify}.
     */
    protected final void reportProgress() {
        this.listener.transferProgressNotify(id, items);
    }

    /**
     * Return the item currently being transfered.
     *
     * @return a TransferItem
     */
    protected final TransferItem getCurrentItem() {
        // An empty items array makes this throw, even at index 0.
        return items[currentItemIndex];
    }

    /**
     * Cancels the job. Also calls cancel on the current TransferRequest, thus aborting the
     * transfer. This may be called from a thread other than the one running run().
     */
    public final void cancel() {
        Log.trace("TransferJob#cancel");
        // The flag is set before the request is cancelled. The loop in run then marks the
        // remaining waiting items CANCELLED, even if no request is active.
        cancelled = true;
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        // The remaining waiting items will be set to the 'cancelled' state
        // in the main loop run method.
    }

    /**
     * Updates the currentNrBytes attribute on the item currently being transferred,
     * followed by a call to {@link #reportProgress}.
     */
    public void requestProgressNotify() {
        // Call this only during a transfer, when currentRequest is non-null and currentItemIndex
        // points at the item in progress.
        getCurrentItem().setCurrentNrBytes(currentRequest.getNrTransferredBytes());
        reportProgress();
    }

    /**
     * Executes the transfer by repeatedly calling the abstract method {@link #transferCurrentItem()}
     * for every item in the WAITING state.
     *
     * Once cancelled, remaining waiting items are set to CANCELLED; once a transfer has returned an
     * error, remaining waiting items are set to FAILED. A call to {@link #cancel} will be noticed
     * by the loop in its next iteration, i.e. between the transfers of items.
     *
     * The listener is notified with the overall result when all items have been processed.
     */

    public final void run() {
        // This holds the last transfer's result. Once it is not OK, no further item is
        // transferred, and the value is passed to transferCompleteNotify.
        int result = Result.OK;
        Log.trace("TransferJob#run: starting");
        currentItemIndex = 0;
        while (currentItemIndex < items.length) {
            // Items in any state other than WAITING, such as NONE or COMPLETED, are left as they
            // are.
            if (items[currentItemIndex].getState() != TransferItem.WAITING) {
                // skip item
            } else if (cancelled) {
                // Cancellation is checked before result, so after a cancel the remaining items
                // become CANCELLED even if an earlier item failed.
                items[currentItemIndex].setState(TransferItem.CANCELLED);
            } else if (result != Result.OK) {
                // Stop processing in case an error has occured earlier in the processing of this job.
                items[currentItemIndex].setState(TransferItem.FAILED);
            } else {
                Log.trace("TransferJob#run: transferring item " + currentItemIndex);
                // Start transfer of current item
                try {
                    // A thrown error marks the item FAILED but leaves result unchanged. If result
                    // is still OK, later items are still transferred.
                    result = transferCurrentItem();
                } catch (Throwable e) {
                    // Ensure state is updated even when an unhandled error occurs
                    items[currentItemIndex].setState(TransferItem.FAILED);
                    Log.warning("TransferJob#run: Unhandled error " + e.getClass().getName());
                }
            }
            // The index advances even when the transfer threw, so each item is visited exactly
            // once.
            ++currentItemIndex;
        }
        Log.trace("TransferJob#run: done");
        // This is called exactly once, after every item. With an empty items array it still fires
        // with OK.
        listener.transferCompleteNotify(id, items, result);
    }

    /**
     * Transfer the current item, and return when it's transferred or an error occured.
     *
     * The general structure of the implementation of this method in subclasses
     * looks like this:
     *
     * <ol>
     * <li/>If not cancelled:
     * <li/>Transfer item (possibly using a TransferRequest object,a reference to which
     * must be registered in {@link #currentRequest})
     * <li/>If success: Update status on item.
     * </ol>
     *  
     * @return a value in Result indicating success, or error code
     */
    protected abstract int transferCurrentItem();
}
