/*
 * Turns an upload request into an UploadJob and queues it on the JobManager passed in. The
 * transfer id comes from the main data attributes. Each child data is decoded into an entry and
 * wrapped in an UploadItem, and content entries with a local file get that file attached as a
 * "content" resource. After a successful setup, completion is reported later through the
 * TransferJobResponseHandler set on the job. This method reports completion itself only when setup
 * throws a ServiceException, using its result code.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.model.UploadItem;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.TransferJobResponseHandler;

/**
 * This class implements an uploading action handler for WebAlbum actions.
 */
public class UploadActionHandler implements ActionHandler {

    /**
     * Given at construction; every job built by this handler is added to it.
     */
    private JobManager jobManager;

    /**
     * Constructor.
     */
    public UploadActionHandler(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    /**
     * @see com.sonyericsson.webalbum.action.ActionHandler#handleAction
     */
    public void handleAction(Action action, ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        int i;
        ActionData mainData = action.getMainData();
        Attributes mainInAttr = mainData.getAttributes();
        try {
            int transferId = 0;
            try {
                // A missing attribute also makes parseInt throw NumberFormatException, so both a
                // missing id and a non-numeric id give result code 2.
                transferId = Integer.parseInt(mainInAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }

            int count = action.getChildDataCount();
            UploadItem[] items = new UploadItem[count];
            for (i = 0; i < count; i++) {
                Log.trace(this, "creating entry " + (i + 1) + " of " + count);
                ActionData childData = action.getChildData(i);
                Entry entry = EntryCodec.decodeEntry(childData.getAttributes());

                // Get data from the entry and create the transfer item
                String localUrl = childData.getUrl();
                items[i] = new UploadItem(entry);

                // Only content entries with a local file get the file
                // attached as a resource; all others are marked with
                // state 4.
                if ((entry instanceof Content) && (localUrl != null)) {
                    Resource resource = new Resource("content");
                    resource.setLocalUrl(localUrl);
                    entry.addResource(resource);
                    // UploadJob's constructor counts the same condition, so its count of items to
                    // upload equals the number of items set to state 1 here.
                    items[i].setState(1);
                } else {
                    items[i].setState(4);
                }
            }
            // The main data URL becomes the job's working directory, where UploadJob writes
            // resized image copies.
            UploadJob uj = new UploadJob(transferId,
                                         items,
                                         action.getMainData().getUrl());

            // The handler holds the action and listener, so success or failure of the queued job
            // reaches the caller later through it.
            uj.setTransferJobListener(new TransferJobResponseHandler(action, responseListener));
            jobManager.addJob(uj);

            //if we arrive here everything went well.
            return;
        } catch (ServiceException se) {
            Log.trace(this,  "Could not create upload job");
            Log.logException(se);
            //something went wrong, report back to WebAlbum
            int result = se.getResult();
            Attributes outAttr = new Attributes();

            // Only the result attribute is sent back; the main data's incoming attributes,
            // including the transfer id, are replaced.
            outAttr.set("result", Result.toString(result), 0);

            mainData.setAttributes(outAttr);
            responseListener.actionCompleteNotify(action);
        }
    }
}
