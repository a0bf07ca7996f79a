package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.Database;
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
 * Handles download operations from the WI level.
 */
public class DownloadActionHandler implements ActionHandler {

    /** Reference to the service database. */
    private Database database;

    /** Reference to the job manager. */
    private JobManager jobManager;

    /**
     * Configured constructor.
     * 
     * @param database the service database.
     * @param jobManager the job manager.
     */
    public DownloadActionHandler(final Database database,
            final JobManager jobManager) {
        this.database = database;
        this.jobManager = jobManager;
    }

    /**
     * {@inheritDoc}
     */
    public void handleAction(final Action action,
            final ActionResponseListener responseListener) {
        ActionData mainData = action.getMainData();
        Attributes mainInAttr = mainData.getAttributes();
        String authToken = database.getAuthUser().getAuthToken();

        try {
            String localUrl = null;
            String url = null;
            ActionData childData = null;
            DownloadItem[] items = null;
            int nrItems = action.getChildDataCount();
            int nrCompletedItems = 0;
            int transferId = 0;

            items = new DownloadItem[nrItems];

            if (authToken == null) {
                throw new ServiceException(5);
            }

            try {
                transferId = Integer.parseInt(mainInAttr.get("transfer:id"));
            } catch (NumberFormatException nfe) {
                throw new ServiceException(2);
            }

            for (int i = 0; i < nrItems; i++) {
                childData = action.getChildData(i);
                url = childData.getUrl();
                localUrl = CacheUtil.getCachedFileUrl(url);
                Resource res = new Resource(null);
                res.setUrl(url);
                res.setLocalUrl(localUrl);
                items[i] = new DownloadItem(res);
                if (CacheUtil.cachedFileIsValid(localUrl)) {
                    CacheUtil.markCachedFileAsUsed(localUrl);
                    Log.info(new StringBuffer("File is already downloaded: ")
                            .append(localUrl).toString());
                    items[i].setState(5);
                    items[i].setTotalNrBytes(0);
                    items[i].setCurrentNrBytes(0);
                    nrCompletedItems++;
                } else {
                    items[i].setState(1);
                }
            }

            DownloadJobResponseHandler job = new DownloadJobResponseHandler(action,
                    responseListener);

            if (nrCompletedItems == nrItems) {
                job.transferCompleteNotify(transferId, items, 0);
                return;
            } else if (nrCompletedItems > 0) {
                job.transferProgressNotify(transferId, items);
            }

            DownloadJob dj = new DownloadJob(transferId, items, authToken);
            dj.setTransferJobListener(job);
            jobManager.addJob(dj);

        } catch (ServiceException se) {
            int result = se.getResult();
            Attributes outAttr = new Attributes();
            outAttr.set("result", Result.toString(result), 0);
            mainData.setAttributes(outAttr);
            responseListener.actionCompleteNotify(action);
        }
    }
}
