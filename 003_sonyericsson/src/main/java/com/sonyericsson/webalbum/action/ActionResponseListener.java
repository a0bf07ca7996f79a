package com.sonyericsson.webalbum.action;

/**
 * Interface for receiving notifications about
 * action processing status.
 * The methods should return immediately to not delay
 * notifying other listeners.
 */
public interface ActionResponseListener {

    /**
     * Notify that action processing has completed.
     * @param action The action.
     */
    public void actionCompleteNotify(Action action);

    /**
     * Notify that action processing progress has been made.
     * @param action The action.
     */
    public void actionProgressNotify(Action action);

}
