/*
 * Parses the "transfer:id" attribute and asks the JobManager to cancel that job. The response
 * carries only a result: 0 on success, or 2 when the id is not a number or cancelJob returns
 * false.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

/**
 * Handles cancel operations from the WI level.
 */
public class CancelActionHandler implements ActionHandler {

    /** Reference to the job manager. */
    private JobManager jobManager;

    /**
     * Configured constructor.
     * 
     * @param jobManager the job manager.
     */
    public CancelActionHandler(final JobManager jobManager) {
        this.jobManager = jobManager;
    }

    /**
     * {@inheritDoc}
     */
    public void handleAction(final Action action,
            final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        int transferId = 0;

        try {
            try {
                // Integer.parseInt also throws NumberFormatException on null, so a missing id
                // gives 2, as "12a" does.
                transferId = Integer.parseInt(inAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }
            // A false return from the job manager is reported with the same code as an unparsable
            // id, so the caller cannot tell the two apart.
            if (!jobManager.cancelJob(transferId)) {
                throw new ServiceException(2);
            }
        } catch (ServiceException se) {
            result = se.getResult();
        }

        // The output holds only the result attribute, even when the cancel succeeds.
        outAttr.set("result", Result.toString(result), 0);

        actionData.setAttributes(outAttr);

        responseListener.actionCompleteNotify(action);
    }
}
