package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.model.TransferItem;

/**
 * Codec for transfer items.
 */
public abstract class TransferItemCodec {

    /** Names of transfer states */
    private static final String[] STATE_STRINGS = {
        "none",
        "waiting",
        "transferring",
        "cancelled",
        "failed",
        "completed"
    };
    
    /**
     * Encode a transfer item into attributes holding its state and byte counts.
     * @param item The transfer item to encode.
     * @return The attributes the transfer item was encoded into, not null.
     */
    public static Attributes encodeTransferItem(TransferItem item) {
        Attributes attr = new Attributes();        
        // The state is used as an array index: 0 none, 1 waiting, 2 transferring, 3 cancelled, 4
        // failed, 5 completed. Any other value throws ArrayIndexOutOfBoundsException.
        attr.set("transfer-item:state", STATE_STRINGS[item.getState()]);
        attr.set("transfer-item:total-nr-bytes", String.valueOf(item.getTotalNrBytes()));
        attr.set("transfer-item:current-nr-bytes", String.valueOf(item.getCurrentNrBytes()));
        return attr;
    }
    
}
