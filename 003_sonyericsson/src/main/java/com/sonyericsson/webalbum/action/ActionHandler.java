package com.sonyericsson.webalbum.action;

/**
 * Interface to handle an action and provide servicing
 * of the action specific to the service/provider.
 */
public interface ActionHandler {

    /**
     * Handle an action request and initiate service delivery for it.
     * @param action The request to handle, with any associated parameter.
     * @param listener The listener for delivery status notifications.
     *                 If null, no notifications will be sent.
     */
    public void handleAction(Action action, ActionResponseListener listener);

}
