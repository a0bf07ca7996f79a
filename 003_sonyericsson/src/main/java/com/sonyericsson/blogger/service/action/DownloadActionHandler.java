/*
 * Starts a download transfer in which each child data entry names a URL. Entries whose cached copy
 * is already valid are marked done at once, and the array is otherwise handed to a DownloadJob on
 * the shared JobManager. Progress and completion reach the response listener through a
 * DownloadJobResponseHandler, either at once when nothing needs fetching or later from the job. A
 * transfer:id that is not an integer is answered at once with result 2.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.DownloadItem;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.DownloadJobResponseHandler;
import com.sonyericsson.webalbum.util.CacheUtil;

/**
 * Handler that handles the services download action.
 * The download action occurs when downloading an
 * item from the server.
 *
 */
public class DownloadActionHandler implements ActionHandler {

    private JobManager jobManager;

    /**
     * Creates a new download action handler.
     *
     * @param jobManager The job manager used to schedule jobs.
     */
    public DownloadActionHandler(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    /*
     * (non-Javadoc)
     *
     * @seeActionHandler#handleAction(Action, ActionResponseListener)
     */
    public void handleAction(Action action,
            ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        ActionData mainData = action.getMainData();
        Attributes mainInAttr = mainData.getAttributes();

        try {
            int transferId = 0;
            int nrItems = action.getChildDataCount();
            int nrCompletedItems = 0;
            DownloadItem[] items = new DownloadItem[nrItems];
            try {
                // parseInt throws NumberFormatException on null as well, so a missing transfer:id
                // also gives result 2.
                transferId = Integer.parseInt(mainInAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }

            for (int i = 0; i < nrItems; i++) {
                ActionData childData = action.getChildData(i);

                String url = childData.getUrl();
                // MainController sets the cache directory before calling handleAction, so the
                // cache is configured by the time this lookup runs.
                String localUrl = CacheUtil.getCachedFileUrl(url);

                Resource resource = new Resource(null);
                resource.setUrl(url);
                resource.setLocalUrl(localUrl);

                items[i] = new DownloadItem(resource);

                Log.trace(this, "Created new resource with url: " + url
                        + "and localUrl: " + localUrl);

                if (CacheUtil.cachedFileIsValid(localUrl)) {
                    CacheUtil.markCachedFileAsUsed(localUrl);

                    Log.trace("File is already downloaded: " + localUrl);

                    // State 5 is the state DownloadJob sets after a successful download, and the
                    // zero byte counts record that nothing was transferred for this item.
                    items[i].setState(5);
                    items[i].setTotalNrBytes(0);
                    items[i].setCurrentNrBytes(0);
                    nrCompletedItems++;
                } else {
                    // State 1 marks an item still to fetch. DownloadJob moves it to 2 when it
                    // starts, then to 5, 4 or 3.
                    items[i].setState(1);
                }
            }

            DownloadJobResponseHandler downloadJobResponseHandler =
                    new DownloadJobResponseHandler(action, responseListener);

            // With no children both counts are 0, so completion is reported at once, with 0 as the
            // last argument, and no job is queued.
            if (nrCompletedItems == nrItems) {
                downloadJobResponseHandler.transferCompleteNotify(
                        transferId, items, 0);
            } else {
                // For example, 3 items with 1 cached report progress once now, then queue a job
                // that gets all 3 items with the cached one already in state 5.
                if (nrCompletedItems > 0) {
                    downloadJobResponseHandler.transferProgressNotify(
                            transferId, items);
                }
                DownloadJob dj = new DownloadJob(transferId, items);
                dj.setTransferJobListener(downloadJobResponseHandler);
                jobManager.addJob(dj);
            }

        } catch (ServiceException se) {
            // Only ServiceException is handled here. Any other exception reaches MainController,
            // which finishes the invocation with code 6.
            Log.logException(se);
            int result = se.getResult();

            Attributes outAttr = new Attributes();
            outAttr.set("result", Result.toString(result), 0);
            mainData.setAttributes(outAttr);

            responseListener.actionCompleteNotify(action);
        }
    }
}
