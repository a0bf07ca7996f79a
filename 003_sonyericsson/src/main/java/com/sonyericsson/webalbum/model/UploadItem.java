package com.sonyericsson.webalbum.model;

/**
 * Represents an Entry to be uploaded.
 * <p/>
 * For transfer, the UploadItem contains the Entry to upload.
 */
public class UploadItem extends TransferItem {

    /**
     * UploadJobResponseHandler casts to UploadItem and reports this Entry's id once the id is set.
     */
    private Entry entry;

    /**
     * Constructor.
     * 
     * @param entry the entry to be uploaded.
     */
    public UploadItem(Entry entry) {
        this.entry = entry;
    }

    /**
     * Returns the Entry to be uploaded.
     *
     * @return the Entry to be uploaded.
     */
    public Entry getEntry() {
        return entry;
    }
}
