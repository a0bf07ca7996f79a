package com.sonyericsson.webalbum.service.transfer;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.TransferItemCodec;
import com.sonyericsson.webalbum.model.TransferItem;
import com.sonyericsson.webalbum.service.Result;

/**
 * TransferJobResponseHandler updates ActionData using TransferItemCodec
 * when running transfer job progress listener methods.
 *
 * @see com.sonyericsson.webalbum.codec.TransferItemCodec
 * @see ActionData
 * @see TransferJobListener#transferProgressNotify(int, TransferItem[])
 * @see TransferJobListener#transferCompleteNotify(int, TransferItem[], int)
 */
public class TransferJobResponseHandler implements TransferJobListener {

    private Action action;
    private ActionResponseListener responseListener;

    /**
     * Constructs TransferJobResponseHandler for a specific Action
     * and using ActionResponseListener to send progress events.
     * <p/>
     * Action contains attributes for progress report and completion.
     *
     * @param action request associated with transfer job
     * @param responseListener listener for sending response events
     */
    public TransferJobResponseHandler(Action action, ActionResponseListener responseListener) {
        this.action = action;
        this.responseListener = responseListener;
    }

    /**
     * Item i is encoded into action.getChildData(i), so the order of items must match the order of
     * the action's child data.
     */
    private void encodeTransferItems(TransferItem[] transferItems) {
        for (int i = 0; i < transferItems.length; i++) {
            ActionData childData = action.getChildData(i);
            encodeTransferItem(transferItems[i], childData);
        }
    }

    /**
     * Encodes transfer item attributes under a dedicated child ActionData.
     * <p/>
     * This default implementation uses TransferItemCodec to encode
     * transfer item attributes. This method can be overriden in subclasses
     * to encode additional information.
     *
     * @param transferItem transfer item to encode
     * @param childData dedicated child action data for encoding
     */
    protected void encodeTransferItem(TransferItem transferItem, ActionData childData) {
        // Subclasses override this to extend or replace the encoding, as the download and upload
        // handlers do.
        Attributes childOutAttr = TransferItemCodec.encodeTransferItem(transferItem);
        childData.setAttributes(childOutAttr);
    }

    // implements TransferJobListener

    public void transferProgressNotify(int transferId, TransferItem[] transferItems) {
        // Every item is re-encoded on each progress call before the listener is told.
        encodeTransferItems(transferItems);
        responseListener.actionProgressNotify(action);
    }

    public void transferCompleteNotify(int transferId, TransferItem[] transferItems, int result) {
        Attributes mainOutAttr = new Attributes();
        // Result.toString throws for a code outside the known range.
        mainOutAttr.set(Result.ATTR_RESULT, Result.toString(result));
        mainOutAttr.set("transfer:id", String.valueOf(transferId));
        // The main result is set before the items are encoded and completion is sent, so the
        // listener sees both together.
        action.getMainData().setAttributes(mainOutAttr);
        encodeTransferItems(transferItems);
        responseListener.actionCompleteNotify(action);
    }
}
