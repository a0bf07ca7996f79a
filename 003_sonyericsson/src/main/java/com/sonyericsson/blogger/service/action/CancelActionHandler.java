/*
 * Cancels a transfer job. It reads the transfer:id attribute, asks the shared JobManager to cancel
 * that job, and replies synchronously with a single result attribute. Code 0 means the job was
 * cancelled. Code 2 covers both an id that is not an integer and an id that cancelJob reports as
 * not cancelled.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * Handler that handles the services cancel action.
 * The cancel action occurs when canceling an ongoing
 * transfer.
 *
 */
public class CancelActionHandler implements ActionHandler {

    private JobManager jobManager;

    /**
     * Creates a new cancel action handler.
     *
     * @param jobManager The job manager used to schedule jobs.
     */
    public CancelActionHandler(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    /**
     * @see ActionHandler#handleAction(Action, ActionResponseListener)
     */
    public void handleAction(Action action,
            ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        int result = 0;

        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();

        int transferId = 0;
        try {
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a missing
                // transfer:id also yields 2.
                transferId = Integer.parseInt(inAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }

            boolean cancelled = jobManager.cancelJob(transferId);

            if (!cancelled) {
                throw new ServiceException(2);
            }
        } catch (ServiceException se) {
            result = se.getResult();
        }

        outAttr.set("result", Result.toString(result), 0);
        // The input attributes are replaced, so the reply carries only result.
        actionData.setAttributes(outAttr);

        // Completion is reported before handleAction returns, and MainController then finishes the
        // invocation with code 5.
        responseListener.actionCompleteNotify(action);
    }

}
