package com.sonyericsson.picasaweb.service;

import com.sonyericsson.webalbum.log.Log;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Representation of the communication database. Stores the authorized user in
 * a record store.
 * 
 */
public class Database {

    private AuthUser authUser;
    private RecordStore rs;
    private int id;

    private static final String RECORD_AUTH_TOKEN = "auth-token";

    public Database() {
        this.authUser = null;
        // Stays -1 if the store cannot be opened; later loads and stores then fail inside their
        // try blocks and are logged.
        this.id = -1;
        try {
            rs = RecordStore.openRecordStore(RECORD_AUTH_TOKEN, true);
            RecordEnumeration enm = rs.enumerateRecords(null, null, false);
            // Only one record is used: the first existing one, or an empty one created on first
            // run.
            if (enm.hasNextElement()) {
                id = enm.nextRecordId();
            } else {
                id = rs.addRecord(null, 0, 0);
            }
        } catch (RecordStoreException e1) {
            // Unusable on exception
        }
        Log.trace(new StringBuffer("Authorization::AuthorizationStore(): record id = ").append(id).toString());
    }

    private String loadString() {
        String str = null;
        try {
            byte[] data = null;
            data = rs.getRecord(id);
            if (data != null) {
                // Bytes are decoded with the platform default encoding, matching getBytes in
                // storeString.
                str = new String(data);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return str;
    }

    private boolean storeString(String str) {
        boolean ok = false;

        try {
            if (str != null) {
                byte[] data = str.getBytes();
                rs.setRecord(id, data, 0, data.length);
            } else {
                // MicroEmulator copies from the array even for no bytes; a phone takes null
                rs.setRecord(id, new byte[0], 0, 0);
            }
            ok = true;
        } catch (Exception e) {
            Log.logException(e);
        }
        return ok;
    }

    /**
     * Set the current authorized user
     * 
     * @param authUser The user that is authorized to use the service or null
     * @return True on success, false otherwise
     */
    public synchronized boolean setAuthUser(AuthUser authUser) {
        boolean result = false;
        String string = null;

        if (authUser != null) {
            string = authUser.toString();
        }
        // The cached user is replaced only after the write succeeds, so memory and record stay in
        // step.
        if (storeString(string)) {
            this.authUser = authUser;
            result = true;
        }
        return result;
    }

    /**
     * Get the current authorized user
     * 
     * @return The user data, with empty fields if no user has signed in
     */
    public synchronized AuthUser getAuthUser() {
        // Loaded from the record once; afterwards the cached object is returned, including an
        // empty AuthUser when nobody has signed in.
        if (authUser == null) {
            authUser = new AuthUser(loadString());
        }
        return authUser;
    }
}
