/*
 * Uploads the items of one transfer, one item per call to transferCurrentItem from the TransferJob
 * base. A JPEG may first be resized into a temporary copy under the working directory; that copy
 * is what gets uploaded, and it is deleted afterwards. The job counts its content items with a
 * local file and counts down on each successful upload. When the count drops below 1, the last
 * upload's parser supplies the blog id and comment feed URL stored in Settings, and a non-empty
 * claim URI triggers an invocation. An item's state is 2 while sending, 5 on success and 4 on
 * failure, with progress reported before and after the request.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.blogger.service.http.UploadContentRequest;
import com.sonyericsson.blogger.service.xml.UploadResponseParser;
import com.sonyericsson.blogger.settings.Settings;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.model.UploadItem;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.TransferJob;
import com.sonyericsson.webalbum.util.IOUtil;
import com.sonyericsson.webalbum.util.MediaUtil;
import com.sonyericsson.webalbum.util.MimeUtil;

import java.io.IOException;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.Invocation;
import javax.microedition.media.MediaException;

/**
 * This class implements a transfer job that uploads items.
 */
public class UploadJob extends TransferJob {
    /* Nbr of items in the upload job that are still to be transferred */
    private int nbrOfItemsLeftToUpload;
    /**
     * Marker in the names of temporary copies; after upload, any local URL containing it is
     * deleted.
     */
    private static final String SECRET_FILECOPY_PREFIX = "tmpcpy23048973";

    private String workingDir = null;

    /**
     * Constructor.
     */
    protected UploadJob(int id, UploadItem[] items, String workingDir) {
        super(id, items);
        // Counts only Content entries whose "content" resource has a local URL: for example, three
        // items of which one has no local file give 2.
        nbrOfItemsLeftToUpload = 0;
        for (int i = 0; i < items.length; i++) {
            Entry entry = items[i].getEntry();
            if (entry instanceof Content) {
                Resource resource = entry.getResource("content");
                if (resource != null && resource.getLocalUrl() != null) {
                    nbrOfItemsLeftToUpload++;
                }
            }
        }
        this.workingDir = workingDir;
        Log.info(this, "Constructor, nbrOfItemsLeftToUpload= "
                 + nbrOfItemsLeftToUpload);
    }

    /**
     * @see com.sonyericsson.webalbum.service.transfer.TransferJob
     */
    protected int transferCurrentItem() {
        Log.trace(this, "transferCurrentItem, nbrOfItemsLeftToUpload: " + nbrOfItemsLeftToUpload);


        int result = 0;
        String filename = null;
        UploadItem item = (UploadItem) getCurrentItem();
        // Runs before the request is built, so the request reads the resized copy's URL whenever
        // one was made.
        prepareItemForUpload(item);

        UploadResponseParser parser = new UploadResponseParser();

        item.setState(2);
        reportProgress();

        UploadContentRequest uploadRequest =
            new UploadContentRequest((Content) item.getEntry(), parser);
        try {
            // A failure code from the request becomes this method's return value, while success
            // leaves 0.
            ActionUtil.doHttpRequest(uploadRequest, 0);
        } catch (ServiceException e) {
            result = e.getResult();
            Log.trace(this, "doHttpRequest failed, result:" + Result.toString(result));
        }

        if (result == 0) {
            item.setState(5);
            // The count only goes down on success: with 3 counted items and one failure it stops
            // at 1, so post-completion handling is skipped.
            if (--nbrOfItemsLeftToUpload < 1) {
                Log.trace(this, "Transfer done");
                Log.trace(this, "Blog title: " + parser.getBlogTitle());
                Log.trace(this, "Blog uri: " + parser.getBlogUri());
                Log.trace(this, "Claim uri: " + parser.getClaimUri());
                Log.trace(this, "Claim token received: " + (parser.getClaimToken() != null));
                Log.trace(this, "Comment feed url: " + parser.getCommentFeedUrl());
                // Only this last response's parser is used, so the stored blog id and feed URL
                // come from it.
                handlePostComplete(parser);
            } else {
                Log.trace(this, "More items to upload, nbrOfItemsLeftToUpload="
                          + nbrOfItemsLeftToUpload);
            }
        } else {
            item.setState(4);
        }

        reportProgress();

        // Remove the temporary file (if any)
        Resource resource = item.getEntry().getResource("content");
        // Read after prepareItemForUpload, so this is the copy's URL when a resize happened; only
        // a name containing the prefix is deleted.
        filename = resource.getLocalUrl();
        Log.trace(this, "Finished uploading file " + filename);
        if (filename.indexOf(SECRET_FILECOPY_PREFIX) >= 0) {
            IOUtil.deleteFile(filename);
        }
        Log.trace(this, "transferCurrentItem returning " + Result.toString(result));
        return result;
    }

    private void prepareItemForUpload(UploadItem item) {
        Log.trace(this, "prepareItemForUpload");
        Entry entry = item.getEntry();
        Resource resource = entry.getResource("content");
        String localUrl = resource.getLocalUrl();
        if ("image/jpeg".equals(MimeUtil.getContentTypeFromUrl(localUrl))) {
            try {
                String destUrl = workingDir +
                    "/" +
                    SECRET_FILECOPY_PREFIX +
                    System.currentTimeMillis() +
                    ".jpg";
                Log.trace(this, "localUrl:" + localUrl + " destUrl:" + destUrl);
                // When this returns false, the resource keeps its original local URL and the
                // original file is uploaded.
                if (MediaUtil.resizeImage(localUrl, "image/jpeg", 800, destUrl)) {
                    Log.trace(this, "Resized picture to " + destUrl);
                    resource.setLocalUrl(destUrl);
                } else {
                    Log.trace(this, "No resizing of picture necessary");
                }
            } catch (MediaException me) {
                Log.logException(me);
            } catch (IOException ioe) {
                Log.logException(ioe);
            }
        } else {
            Log.trace(this, "copyAndResizePicture non jpg");
        }
    }

    /**
     * Handles events that come after completion of a job.
     * @param parser parser holding the upload response.
     */
    private void handlePostComplete(UploadResponseParser parser) {
        Log.trace(this, "handlePostComplete");

        // Store blog id and final comment stream uri
        Settings.setBlogId(parser.getBlogId());
        Settings.setCommentFeedUrl(parser.getCommentFeedUrl());

        // A null or empty claim URI skips the invocation entirely.
        if ((parser.getClaimUri() != null) &&
            (parser.getClaimUri().length() > 0)) {
            Log.trace(this, "handlePostComplete, invoking notification");
            String invocString = "blogger://finish?claimurl=" +
                parser.getClaimUri() +
                "&claimtoken=" +
                parser.getClaimToken() +
                "&blogaddress=" +
                parser.getBlogUri();
            try {
                Invocation invoc = new Invocation(invocString,
                                                  null,
                                                  "com.sonyericsson.bloggerutil.helper",
                                                  false,
                                                  "execute");
                // Invocation failures are only logged; the item has already been marked successful
                // and the method's result is unaffected.
                Settings.getRegistry().invoke(invoc);
            } catch (ContentHandlerException che) {
                Log.warning(this, "HandlePostComplete caught a ContentHandlerException");
            } catch (IOException e) {
                Log.logException(e);
            }
        }
    }
}
