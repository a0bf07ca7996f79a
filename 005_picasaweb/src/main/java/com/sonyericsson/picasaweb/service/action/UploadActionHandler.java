package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.model.UploadItem;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.UploadJobResponseHandler;

/**
 * UploadActionHandler transfers the contents in the posted action to an
 * upload transfer job managed by the transfer job manager.
 */
public class UploadActionHandler implements ActionHandler {
    
    /** Reference to the database. */
    private Database database;
    
    /** The manager of the active transfer jobs. */
    private JobManager jobManager;
    
    /**
     * Creates a new upload action handler.
     * 
     * @param database The database.
     * @param jobManager The transfer job manager.
     */
    public UploadActionHandler(Database database, JobManager jobManager) {
        // The job manager receives every job this handler builds, and the database supplies the
        // auth token for each action.
        this.database = database;
        this.jobManager = jobManager;
    }

    /**
     * Handle upload action.
     * 
     * @param action The action
     * @param responseListener The action response listener
     */
    public void handleAction(Action action, ActionResponseListener responseListener) {
        ActionData mainData = action.getMainData();
        Attributes mainInAttr = mainData.getAttributes();
        String baseDir = mainData.getUrl();
        String authToken = database.getAuthUser().getAuthToken();

        try {
            int id = 0;
            // A count of zero still creates and queues a job with an empty item array.
            int count = action.getChildDataCount();
            UploadItem[] items = new UploadItem[count];
            
            // Ensure mandatory attributes are set.
            if (baseDir == null) {
                // Failing here skips job creation, and the catch block below notifies the listener
                // with result code 4.
                throw new ServiceException(4);
            }
            if (authToken == null) {
                throw new ServiceException(5);
            }
            // A missing or malformed transfer id is an unsupported parameter.
            try {
                // Integer.parseInt throws NumberFormatException for null as well, so a missing
                // attribute needs no separate check.
                id = Integer.parseInt(mainInAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }
            
            // Create upload items and transfer job
            for (int i = 0; i < count; i++) {
                ActionData childData = action.getChildData(i);
                Entry entry = EntryCodec.decodeEntry(childData.getAttributes());
                String localUrl = childData.getUrl();
                
                // Every child gets an item, so items[i] always matches child data i, even for
                // entries that cannot be uploaded.
                items[i] = new UploadItem(entry);
                // Only a Content with a local URL gets a "content" resource and state 1. Any other
                // entry is kept but marked with state 4.
                if (entry instanceof Content && localUrl != null) {
                    Resource resource = new Resource("content");
                    resource.setLocalUrl(localUrl);
                    entry.addResource(resource);
                    items[i].setState(1);
                } else {
                    items[i].setState(4);
                }
            }
            UploadJob uploadJob = new UploadJob(id, items, authToken, baseDir);
            uploadJob.setTransferJobListener(
                    new UploadJobResponseHandler(action, responseListener));
            // On success this method does not notify the listener; UploadJobResponseHandler
            // reports the outcome later.
            jobManager.addJob(uploadJob);
        } catch (ServiceException se) {
            int result = se.getResult();
            // The main data attributes are replaced by a table holding only "result", so the
            // inputs such as transfer:id are dropped.
            Attributes outAttr = new Attributes();
            outAttr.set("result", Result.toString(result), 0);
            mainData.setAttributes(outAttr);
            // On failure the listener is notified from the calling thread before this method
            // returns.
            responseListener.actionCompleteNotify(action);
        }
    }
}
