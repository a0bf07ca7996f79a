package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.http.Authentication;
import com.sonyericsson.picasaweb.service.http.UpdateContentRequest;
import com.sonyericsson.picasaweb.service.http.UploadContentRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.ContentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.model.UploadItem;
import com.sonyericsson.webalbum.service.ServiceException;
import com.sonyericsson.webalbum.service.transfer.TransferJob;
import com.sonyericsson.webalbum.service.transfer.TransferRequestProgressListener;
import com.sonyericsson.webalbum.util.IOUtil;
import com.sonyericsson.webalbum.util.MediaUtil;
import com.sonyericsson.webalbum.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.MediaException;

/**
 * UploadJob performs uploads of a set of transfer items.
 */
public class UploadJob extends TransferJob 
        implements TransferRequestProgressListener {
    
    /** Internal authentication token string. */
    private String authToken;
    
    /** The base directory for temporary files. */
    private String baseDir;
    
    /** The upload request progress delegation interval in bytes. */
    private static final int UPLOAD_PROGRESS_INTERVAL = 10 * 1024;
    
    /**
     * Creates a new UploadJob upload transfer job.
     * 
     * @param id A job identifier
     * @param items The items to transfer
     * @param authToken The user's auth token
     * @param baseDir The base directory for temporary files
     */
    protected UploadJob(int id, UploadItem[] items, String authToken,
            String baseDir) {
        super(id, items);
        this.authToken = authToken;
        this.baseDir = baseDir;
    }
    
    /**
     * Uploads an item to the Picasa Web album.
     * 
     * @param item The item to upload.
     * @return A service result or 0 if no error occurred
     */
    private int uploadItem(UploadItem item) {
        int result = 0;
        String tempUrl = null;
        // Every item reaching this method must hold a Content. The cast fails otherwise, and no
        // catch below handles ClassCastException.
        Content content = (Content) item.getEntry();
        FileConnection fc = null;
        InputStream is = null;
        
        try {
            Log.trace("UploadJob#uploadContent: Starting upload");

            String albumId = content.getAlbumId();
            if (albumId == null) {
                // Without an album id there is no target URL. The item ends in state 4, and the
                // result is passed back to the job.
                throw new ServiceException(4);
            }
            String requestUrl = UrlFactory.createAddContentUrl(albumId);
            
            // Get the local URL of the photo.
            Resource resource = content.getResource("content");
            if (resource == null) {
                throw new ServiceException(2);
            }
            String localUrl = resource.getLocalUrl();
            if (localUrl == null) {
                throw new ServiceException(2);
            }
            String type = MimeUtil.getContentTypeFromUrl(localUrl);
            
            // Only JPEG photos are resized.
            if ("image/jpeg".equals(type)) {
                // The longest edge is capped by the service limit, e.g. min(1600, 800) = 800 with
                // the default upload size.
                int maxSize = Math.min(Config.PICASA_PHOTO_MAX_SIZE,
                        Config.getPhotoUploadSize());
                // If the resize fails, the original file is sent. The temp path is still deleted
                // in finally in either case.
                tempUrl = createTempUrl(localUrl);
                if (MediaUtil.resizeImage(localUrl, type, maxSize, tempUrl)) {
                    localUrl = tempUrl;
                }
            }
            
            // Set total nr bytes
            int fileSize = IOUtil.getFileSize(localUrl);
            // The size is taken from the file actually sent, which is the resized temp file when
            // resizing succeeded.
            item.setTotalNrBytes(fileSize);

            // Open input stream for uploaded photo.
            fc = (FileConnection) Connector.open(localUrl);
            is = fc.openInputStream();
            
            // Prepare & send upload request.
            EntryParser entryParser = new ContentParser(0, 1, "/entry", null);
            Log.trace("UploadJob#uploadPhoto: making request");
            // The request is stored in the inherited field so the finally block can read
            // transferred bytes and the cancel state.
            currentRequest = new UploadContentRequest(requestUrl, 
                    Authentication.createHeaders(authToken), is, type, entryParser);
            currentRequest.setTransferRequestProgressListener(this, UPLOAD_PROGRESS_INTERVAL);
            // The flag is checked only after the request is assigned, so a cancellation that
            // arrived earlier marks this request cancelled instead of sending it.
            if (cancelled) {
                currentRequest.cancel();
            } else {
                ActionUtil.doHttpRequest(currentRequest);
            }
            if (!currentRequest.isCancelled()) {
                
                // Upload completed, now store resulting id.
                Entry uploadedEntry = entryParser.getFirstEntry();
                // When the response holds no entry, the content id stays unchanged, but the item
                // is still marked 5.
                if (uploadedEntry != null) {
                    String id = uploadedEntry.getId();
                    String editUrl = uploadedEntry.getEditUrl();
                    content.setId(id);
                    // Send the title and description of the content to the
                    // uploaded entry.
                    try {
                        UpdateContentRequest upr = new UpdateContentRequest(editUrl, 
                                Authentication.createHeaders(authToken), content);
                        // A failed metadata update must not undo the completed upload, so only
                        // RuntimeException is swallowed here.
                        ActionUtil.doHttpRequest(upr);
                    } catch (RuntimeException re) {
                        // Ignore, not really critical
                    }
                }
                item.setState(5);
            }
        } catch (IOException ioe) {
            // IO and media errors mark the item failed but leave result 0, so the job continues
            // with the next item.
            item.setState(4);
            Log.logException(ioe);
        } catch (ServiceException se) {
            item.setState(4);
            Log.logException(se);
            result = se.getResult();
        } catch (MediaException me) {
            item.setState(4);
            Log.logException(me);
        } finally {
            
            // Close the input stream and the connection.
            IOUtil.closeInputStream(is);
            IOUtil.closeConnection(fc);
            
            if (currentRequest != null) {
                item.setCurrentNrBytes(currentRequest.getNrTransferredBytes());
                // Cancellation overrides any state or result set above, giving state 3 and result
                // 1.
                if (currentRequest.isCancelled()) {
                    item.setState(3);
                    result = 1;
                }
                // Cleared so the next item starts without a stale request.
                currentRequest = null;
            }
            if (tempUrl != null) {
                IOUtil.deleteFile(tempUrl);
            }
        }
        
        return result;
    }

    /**
     * Creates a URL to a new temporary image file.
     * 
     * @param localUrl The URL of the local image to resize
     * @return The URL to the new temporary file
     */
    private String createTempUrl(String localUrl) {
        // We must copy the photo to a new unique path.
        return new StringBuffer(String.valueOf(ActionUtil.getTempDir(baseDir)))
                .append("/temp").append(System.currentTimeMillis())
                .toString();
    }
    
    /**
     * Transfers current item.
     * 
     * @return A service status to indicate if the job shall continue, 0,
     *      or terminate with a specific status or a service result
     */
    protected int transferCurrentItem() {
        UploadItem item = (UploadItem) getCurrentItem();
        // The item is marked and reported before the upload starts, so listeners see the state
        // change first.
        item.setState(2);
        reportProgress();
        return uploadItem(item);
    }

}
