package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.model.DownloadItem;
import com.sonyericsson.webalbum.model.TransferItem;

/**
 * DownloadJobResponseHandler updates ActionData using TransferItemCodec
 * when running transfer job progress listener methods.
 *
 * @see com.sonyericsson.webalbum.codec.TransferItemCodec
 * @see ActionData
 * @see TransferJobListener#transferProgressNotify(int, TransferItem[])
 * @see TransferJobListener#transferCompleteNotify(int, TransferItem[], int)
 */
public class DownloadJobResponseHandler extends TransferJobResponseHandler {
    public DownloadJobResponseHandler(Action action, ActionResponseListener responseListener) {
        super(action, responseListener);
    }

    /**
     * This adds the local url on top of the codec attributes. Because of the cast, every item
     * given to this handler must be a DownloadItem.
     */
    protected void encodeTransferItem(TransferItem transferItem, ActionData childData) {
        // The base encoding runs first, so the url is set after the codec attributes are in place.
        super.encodeTransferItem(transferItem, childData);
        // Set url attribute on action data
        String url = ((DownloadItem)transferItem).getResource().getLocalUrl();
        // A null local url leaves the url unset rather than writing null.
        if (url != null) {
            childData.setUrl(url);
        }
    }
}
