package com.sonyericsson.blogger.settings;

import com.sonyericsson.webalbum.log.Log;

import javax.microedition.content.Registry;
import javax.microedition.rms.RecordStore;

/**
 * Static settings class.
 */
public abstract class Settings {
    /** Name of the settings record store. */
    private static final String RECORDSTORE_NAME = "blogger-settings";
    
    /** The default registry. */
    private static Registry registry = null;
    
    /**
     * Initialize the registry and create the default settings records if missing.
     * @param reg - registry.
     */
    public static synchronized void init(Registry reg) {
        Log.trace(null, "com.sonyericsson.blogger.settings.Settings Init");
        registry = reg;
        try {
            // Opening with create set to true makes the store on first launch, so the record count
            // below is 0 and not an exception.
            RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
            // The first record added gets id 1 (blog id) and the second gets id 2 (comment feed
            // url). Keep this order, since the getters and setters use those ids directly.
            if (rs.getNumRecords() < 1) {
                // Each record starts as the single byte of "0", which is the same value the
                // getters return when nothing is stored.
                rs.addRecord("0".getBytes(), 0, 1);
                rs.addRecord("0".getBytes(), 0, 1);
                Log.trace(null, "Initiated settings");
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Get the stored blog user id
     * @return The id as a string.
     */
    public static synchronized String getBlogId() {
        String id = "0";
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
             // On an empty store this returns "0". A failing read is logged and also leaves "0".
             if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                id = new String(data);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            Log.logException(e);
        }
        Log.trace(null, "com.sonyericsson.blogger.settings.Settings getBlogId: " + id);
        return id;
    }

    /**
     * Set stored blog user id. Only records one entry.
     * @param id - the id to store.
     */
    public static synchronized void setBlogId(String id) {
        Log.trace(null, "com.sonyericsson.blogger.settings.Settings setBlogId: " + id);
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
            // setRecord only replaces an existing record, so init must have created record 1
            // first. Otherwise the exception is logged and nothing is stored.
            rs.setRecord(1, id.getBytes(), 0, id.getBytes().length);
            rs.closeRecordStore();
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Get comment feed url.
     * @return url, "0" if no url set.
     */
    public static synchronized String getCommentFeedUrl() {
        String str = "0";
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
            if (rs.getNumRecords() > 0) {
                // Record 2 is the second record added by init.
                byte[] data = rs.getRecord(2);
                str = new String(data);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            Log.logException(e);
        }
        Log.trace(null, "com.sonyericsson.blogger.settings.Settings getCommentFeedUrl: " + str);
        return str;
    }

    /**
     * Set comment feed url.
     * @param url - the url to store.
     */
    public static synchronized void setCommentFeedUrl(String url) {
        Log.trace(null, "com.sonyericsson.blogger.settings.Settings setCommentFeedUrl: " + url);
        try {
            RecordStore rs = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
            // Record 2 must already exist, as for setBlogId.
            rs.setRecord(2, url.getBytes(), 0, url.getBytes().length);
            rs.closeRecordStore();
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Get the registry passed to init.
     * @return The registry, or null if not initialized.
     */
    public static Registry getRegistry() {
        return registry;
    }
    
}
