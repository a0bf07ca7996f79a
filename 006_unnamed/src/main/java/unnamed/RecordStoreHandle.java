/*
 * Stores each setting as its own RMS record store, named by the key, with the serialized bytes in
 * record 1. updateSetting serializes a Persistable into a pooled output stream before writing, and
 * readSetting sizes a pooled buffer to record 1 and deserializes from it. One read buffer and one
 * output stream are cached between calls under separate locks. Taking clears the slot so
 * concurrent calls never share one, and returning keeps the larger. Record store errors are
 * rethrown as IOException, which readSetting and updateSetting turn into false.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHandle implements PreferenceStore {
    private ResettableByteStream buffer;
    private ExposedByteStream cachedStream;
    private Object bufferLock = new Object();
    private Object streamLock = new Object();

    /**
     * Reuses the cached stream after a reset, or else allocates one with a 4096-byte initial
     * buffer.
     */
    private ExposedByteStream takeOutputStream() {
        Object stream = null;
        synchronized (this.streamLock) {
            stream = this.cachedStream;
            this.cachedStream = null;
        }

        if (stream == null) {
            stream = new ExposedByteStream(4096);
        } else {
            ((ExposedByteStream) stream).reset();
        }

        return (ExposedByteStream) stream;
    }

    /**
     * The cached buffer is reused only when it holds at least size bytes. The slot is emptied
     * either way, so a too-small buffer is dropped and a new one of exactly size bytes is made.
     */
    private ResettableByteStream takeBuffer(int size) {
        ResettableByteStream result = null;
        synchronized (this.bufferLock) {
            if (this.buffer != null && this.buffer.getBuffer().length >= size) {
                result = this.buffer;
            }

            this.buffer = null;
        }

        if (result == null) {
            result = new ResettableByteStream(new byte[size]);
        }

        return result;
    }

    /**
     * Keeps the returned stream only when the slot is empty or holds a smaller one, so the cache
     * grows toward the largest buffer seen.
     */
    private void returnOutputStream(ExposedByteStream stream) {
        synchronized (this.streamLock) {
            if (this.cachedStream == null || this.cachedStream.getBuffer().length < stream.getBuffer().length) {
                this.cachedStream = stream;
            }

        }
    }

    private void returnBuffer(ResettableByteStream stream) {
        synchronized (this.bufferLock) {
            if (this.buffer == null || this.buffer.getBuffer().length < stream.getBuffer().length) {
                this.buffer = stream;
            }

        }
    }

    /**
     * Deletes the whole store for the key, and returns false when RMS refuses, for example for a
     * missing store.
     */
    public final boolean deleteSetting(String key) {
        try {
            RecordStore.deleteRecordStore(key);
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    public final boolean readSetting(String key, Persistable target) {
        ResettableByteStream stream = null;
        Object store = null;

        boolean result;
        label54:
        {
            try {
                // Opens without creating, so a missing setting fails with IOException and returns
                // false.
                store = openRecordStore(key, false);
                stream = this.takeBuffer(this.sizeOf(store));
                // A reused buffer may be longer than the record, so the stream is limited to the
                // byte count getRecord returned.
                stream.setRange(0, this.readInto(store, stream.getBuffer()));
                target.readFrom(new DataInputStream(stream));
            } catch (IOException e) {
                result = false;
                break label54;
            } finally {
                if (stream != null) {
                    this.returnBuffer(stream);
                }

                // Runs on success and on failure; close2 ignores a store that never opened.
                this.close2(store);
            }

            result = true;
        }

        return result;
    }

    public final boolean updateSetting(String key, Persistable source) {
        Object store = null;
        ExposedByteStream stream = null;

        try {
            stream = this.takeOutputStream();
            // Serializing happens before the store is opened, so a failing writeTo never touches
            // the store.
            source.writeTo(new DataOutputStream(stream));
            store = this.open(key);
            this.writeBytes(store, stream.getBuffer(), stream.size());
        } catch (IOException e) {
            return false;
        } finally {
            if (stream != null) {
                this.returnOutputStream(stream);
            }

            this.close2(store);
        }

        return true;
    }

    public final Object open(String key) throws IOException {
        return openRecordStore(key, true);
    }

    private static Object openRecordStore(String key, boolean create) throws IOException {
        try {
            return RecordStore.openRecordStore(key, create);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public final int readInto(Object store, byte[] data) throws IOException {
        try {
            return ((RecordStore) store).getRecord(1, data, 0);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public final void writeBytes(Object store, byte[] data, int length) throws IOException {
        RecordStore recordStore = (RecordStore) store;

        try {
            // A next record ID of 1 means no record was ever added, so record 1 is created;
            // otherwise it is overwritten.
            if (recordStore.getNextRecordID() == 1) {
                recordStore.addRecord(data, 0, length);
            } else {
                recordStore.setRecord(1, data, 0, length);
            }

        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public final int sizeOf(Object store) throws IOException {
        try {
            return ((RecordStore) store).getRecordSize(1);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * A null store is ignored, and so are close errors.
     */
    public final void close2(Object store) {
        RecordStore recordStore;
        if (store != null) {
            recordStore = (RecordStore) store;

            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }

        }
    }
}
