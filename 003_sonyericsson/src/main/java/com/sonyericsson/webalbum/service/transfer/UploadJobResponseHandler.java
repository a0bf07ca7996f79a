package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.codec.TransferItemCodec;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.TransferItem;
import com.sonyericsson.webalbum.model.UploadItem;

/**
 * UploadJobResponseHandler updates ActionData using TransferItemCodec
 * when running transfer job progress listener methods.
 *
 * @see com.sonyericsson.webalbum.codec.TransferItemCodec
 * @see ActionData
 * @see TransferJobListener#transferProgressNotify(int, TransferItem[])
 * @see TransferJobListener#transferCompleteNotify(int, TransferItem[], int)
 */
public class UploadJobResponseHandler extends TransferJobResponseHandler {
    public UploadJobResponseHandler(Action action, ActionResponseListener responseListener) {
        super(action, responseListener);
    }

    /**
     * This does not call super. It builds the codec attributes itself so the id can be added
     * before setAttributes. Because of the cast, every item must be an UploadItem.
     */
    protected void encodeTransferItem(TransferItem transferItem, ActionData childData) {
        Attributes childOutAttr = TransferItemCodec.encodeTransferItem(transferItem);
        // Set id on action data using proper entry type
        Entry entry = ((UploadItem)transferItem).getEntry();
        String id = entry.getId();
        // The id is reported only once it is set, for example after the service has assigned one
        // to a new Entry.
        if (id != null) {
            // The key prefix comes from the entry's type, so albums and contents get different id
            // keys.
            childOutAttr.set(EntryCodec.getItemType(entry) + ":id", id);
        }
        childData.setAttributes(childOutAttr);
    }
}
