package com.sonyericsson.webalbum.model;

/**
 * Represents a Resource to be downloaded.
 */
public class DownloadItem extends TransferItem {
    /**
     * DownloadJobResponseHandler reads this Resource's local url when it reports progress and
     * completion.
     */
    private Resource resource;

    /**
     * Constructor.
     *
     * @param resource the Resource to be downloaded.
     */
    public DownloadItem(Resource resource) {
        this.resource = resource;
    }

    /**
     * Returns the Resource to be downloaded.
     *
     * @return the Resource to be downloaded.
     */
    public Resource getResource() {
        return resource;
    }
}
