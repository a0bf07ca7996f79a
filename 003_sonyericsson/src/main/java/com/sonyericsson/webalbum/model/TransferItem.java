package com.sonyericsson.webalbum.model;

/**
 * Represents a Resource to be transferred, i.e. Upload or Download.
 */
public abstract class TransferItem {
    /**
     * TransferJob.run transfers only WAITING items. After a cancel or an error it moves the
     * remaining WAITING items to CANCELLED or FAILED.
     */
    public static final int NONE            = 0;
    public static final int WAITING         = 1;
    public static final int TRANSFERRING    = 2;
    public static final int CANCELLED       = 3;
    public static final int FAILED          = 4;
    public static final int COMPLETED       = 5;
    
    /**
     * New items start in NONE, so they must be set to WAITING before TransferJob.run will transfer
     * them.
     */
    private int state = NONE;

    /**
     * Both counts start at zero and are int, so sizes above Integer.MAX_VALUE bytes cannot be
     * represented.
     */
    private int totalNrBytes;
    private int currentNrBytes;

    /**
     * Returns the state.
     * 
     * @return  state.
     */
    public int getState() {
        return state;
    }
    /**
     * Sets the state of the TransferItem.
     *
     * @param state  state.
     *
     * @see #getState
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Get the current number of bytes transferred
     *
     * @return the current number of bytes transferred
     */
    public int getCurrentNrBytes() {
        return currentNrBytes;
    }

    /**
     * Set the current number of bytes transferred
     * 
     * @param currentNrBytes the current number of bytes transferred
     */
    public void setCurrentNrBytes(int currentNrBytes) {
        this.currentNrBytes = currentNrBytes;
    }

    /**
     * Get the total number of bytes to transfer
     *
     * @return the total number of bytes to transfer
     */
    public int getTotalNrBytes() {
        return totalNrBytes;
    }

    /**
     * Set the total number of bytes to transfer
     * 
     * @param totalNrBytes the total number of bytes to transfer
     */
    public void setTotalNrBytes(int totalNrBytes) {
        this.totalNrBytes = totalNrBytes;
    }
}
