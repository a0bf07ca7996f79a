/*
 * Stores records keyed by routeId in a ring of pageCount pages of pageSize bytes each, while
 * subclasses supply the actual storage through the abstract methods. index maps each key to a
 * CacheEntry2 holding its page and start offset, and pageRecordCounts tracks how many indexed
 * records each page holds. open restores the current page and write offset from the header, then
 * rebuilds index from each page's entry table. onUpdate appends records to the current page and
 * moves to the next page when one does not fit, and fetch reads a record back and hands every part
 * to the TwoGenerationCache. Store access is guarded by a static lock shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class RecordCache implements DataHandler {
    /**
     * Receives each part decoded by fetch through put2 and each evicted key through remove2, so it
     * must be set with setCache before either of those paths runs.
     */
    private TwoGenerationCache listener;
    private Hashtable index;
    private int baseOffset = 0;
    public byte currentPage;
    public int writeOffset;
    public int pageCount;
    public int pageSize;
    private int[] pageRecordCounts;
    private DataOutputStream output;
    /**
     * Static, so all instances share one lock and only one of them uses the store at a time.
     */
    private static Object lock = new Object();
    /**
     * Page read from the header at open; when that page turns out to be unreadable, switchPage is
     * called.
     */
    private byte lastPage;
    private boolean ready = false;
    /**
     * Counts failed writes and failed page advances; at three, ready becomes false, and onUpdate,
     * fetch, remove and close then do nothing.
     */
    private int failureCount = 0;
    /**
     * Holds the key bytes of a part that does not belong to a type-zero key while fetch decodes
     * it.
     */
    private byte[] readBuffer = new byte[30];
    private BitBuffer scratch = new BitBuffer(new byte[30]);

    public RecordCache(int pageCount, int pageSize) {
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        this.pageRecordCounts = new int[this.pageCount];

        for(int i = 0; i < this.pageRecordCounts.length; ++i) {
            this.pageRecordCounts[i] = 0;
        }

        this.lastPage = 0;
        this.currentPage = 0;
        this.writeOffset = 0;
        this.index = new Hashtable(100);
    }

    public final synchronized void setCache(TwoGenerationCache listener) {
        this.listener = listener;
    }

    /**
     * ready is false for the whole load and becomes true only after every page has been processed;
     * errors in the header are ignored, so the defaults of page 0 and offset 0 remain.
     */
    public final void open() {
        synchronized(lock) {
            this.ready = false;
            if (this.openStore()) {
                int keyLength = 0;

                int page;
                DataInputStream stream;
                try {
                    if ((stream = this.openHeader()) != null) {
                        this.currentPage = stream.readByte();
                        this.lastPage = this.currentPage;
                        this.writeOffset = stream.readInt();
                        stream.close();
                    }
                } catch (Exception e) {
                }

                // Each page table is an int count, then per entry a byte page, an int offset, a
                // byte key length and the key bytes, the same layout that writePage produces.
                for(page = 0; page < this.pageCount; ++page) {
                    try {
                        long position = 0L;
                        if ((stream = this.openPage(page)) != null) {
                            int entryCount = stream.readInt();

                            for(int i = 0; i < entryCount; ++i) {
                                byte entryPage = stream.readByte();
                                int entryOffset = stream.readInt();
                                byte[] keyBytes = new byte[keyLength = stream.readByte()];
                                stream.read(keyBytes);
                                String key = new String(keyBytes);
                                CacheEntry2 entry = new CacheEntry2(entryPage, entryOffset, key);
                                // When the key was already indexed, this decrement cancels the
                                // increment below, so the page count does not change.
                                if (this.index.put(key, entry) != null) {
                                    --this.pageRecordCounts[page];
                                }

                                ++this.pageRecordCounts[page];
                            }

                            stream.close();
                        } else if (page == this.currentPage) {
                            this.writeOffset = 0;
                        }
                    } catch (Exception e) {
                        try {
                            this.invalidatePage(page);
                            this.clearPage(page);
                            if (this.lastPage == page) {
                                this.switchPage();
                            }
                        } catch (Exception e2) {
                            return;
                        }
                    }
                }

                this.openOutput(this.currentPage);
                this.ready = true;
            } else {
                this.ready = false;
            }
        }
    }

    public final boolean isActive() {
        return this.ready;
    }

    /**
     * The base version returns null, and open discards the result.
     */
    public DataOutputStream openOutput(int page) {
        return null;
    }

    public final synchronized boolean onUpdate(byte[][] parts, RouteString[] routes, RouteString route, int dataLength, int partCount, short flags) {
        if (this.ready && parts != null) {
            synchronized(lock) {
                String key = route.routeId;
                byte[] previousData = null;
                // Seven bytes cover the record header of int length, byte marker and short flags.
                // For a type-zero key, each part adds 4 bytes, so dataLength 20 with 2 parts gives
                // 27 + 8 = 35. For any other key, the key bytes plus 3 are added instead, so a
                // 5-byte key gives 27 + 5 + 3 = 35.
                int baseLength = dataLength + 7;
                int recordLength = baseLength + 4 * partCount;
                if (!TypeCodes.isTypeZero(key)) {
                    recordLength = baseLength + key.getBytes().length;
                    recordLength += 3;
                }

                try {
                    if (this.output == null) {
                        this.output = this.createOutput();
                    }

                    CacheEntry2 oldEntry;
                    // Any previous record under the key is removed from index and from its page's
                    // count before the new one is written.
                    if ((oldEntry = (CacheEntry2)this.index.remove(key)) != null) {
                        --this.pageRecordCounts[oldEntry.page];
                        // For a type-zero key, the old payload (old length minus the 7 header
                        // bytes) is read back and counted into the new length, so the new record
                        // carries the old parts followed by the new ones.
                        if (TypeCodes.isTypeZero(key)) {
                            DataInputStream oldStream;
                            if ((oldStream = this.openReadPage(oldEntry.page)).skip(oldEntry.offset) != oldEntry.offset) {
                                throw new EOFException("Unable to skip " + oldEntry.offset + " bytes");
                            }

                            int oldLength = oldStream.readInt();
                            oldStream.readByte();
                            oldStream.readShort();
                            byte[] oldData = null;
                            recordLength += (oldData = new byte[oldLength - 7]).length;
                            oldStream.read(oldData);
                            oldStream.close();
                            previousData = oldData;
                        }

                        if (oldEntry.page != this.currentPage) {
                            this.clearPage(oldEntry.page);
                        }
                    }

                    // When the record does not fit after writeOffset, the ring moves to the next
                    // page; a record longer than a whole page returns false after that attempt.
                    if (this.writeOffset + recordLength > this.pageSize) {
                        if (!this.advancePage()) {
                            ++this.failureCount;
                            if (this.failureCount >= 3) {
                                this.ready = false;
                            }
                        }

                        if (recordLength > this.pageSize) {
                            return false;
                        }
                    }

                    // Record header is the total length, a marker byte of -1 that fetch reads and
                    // ignores, and the flags.
                    this.output.writeInt(recordLength);
                    this.output.writeByte(-1);
                    this.output.writeShort(flags);
                    RouteString part;
                    byte[] partData;
                    if (TypeCodes.isTypeZero(key)) {
                        if (previousData != null) {
                            this.output.write(previousData);
                        }

                        // For type-zero keys, each part is written as type byte, mode byte, short
                        // length and data; a part whose route or data is null is skipped.
                        for(int i = 0; i < parts.length; ++i) {
                            part = routes[i];
                            partData = parts[i];
                            if (part != null && partData != null) {
                                this.output.writeByte(part.type);
                                this.output.writeByte(part.mode);
                                this.output.writeShort(partData.length);
                                this.output.write(partData);
                            }
                        }
                    } else {
                        // For other keys, only the first part is written, preceded by its encoded
                        // route string with a one-byte length.
                        part = routes[0];
                        partData = parts[0];
                        if (part != null && partData != null) {
                            this.output.writeByte(part.getEncodedString().getBytes().length);
                            this.output.write(part.getEncodedString().getBytes());
                            this.output.writeShort(partData.length);
                            this.output.write(partData);
                        }
                    }

                    this.output.flush();
                    ++this.pageRecordCounts[this.currentPage];
                    // The index entry points at the offset where this record starts, and
                    // writeOffset then moves past it.
                    CacheEntry2 newEntry = new CacheEntry2(this.currentPage, this.writeOffset, key);
                    this.index.put(key, newEntry);
                    this.writeOffset += recordLength;
                } catch (Exception e) {
                    ++this.failureCount;
                    if (this.failureCount >= 3) {
                        this.ready = false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public final synchronized boolean contains(RouteString route) {
        synchronized(lock) {
            return this.index.containsKey(route.routeId);
        }
    }

    /**
     * Decodes every part of the record stored under recordKey and passes each one to the listener,
     * returning the data of the part whose key equals wantedKey (the last one if several match),
     * or null.
     */
    public final synchronized byte[] fetch(Connection connection, String wantedKey, String recordKey) {
        if (!this.ready) {
            return null;
        } else {
            byte[] result = null;
            synchronized(lock) {
                CacheEntry2 entry;
                if ((entry = (CacheEntry2)this.index.get(recordKey)) == null) {
                    return null;
                } else {
                    byte page = entry.page;
                    DataInputStream stream = null;
                    RouteString route = null;
                    // Type-zero records need a connection, because their part keys are rebuilt
                    // from a copy of its route.
                    if (connection != null) {
                        route = connection.route.copy();
                    }

                    try {
                        if ((stream = this.openReadPage(entry.page)) == null) {
                            throw new IOException("Cache.getDataFromCache(): page " + entry.page + " doesn't exist");
                        }

                        // The offset stored in index is the number of bytes from the page start to
                        // the record's length field.
                        if (stream.skipBytes(entry.offset) != entry.offset) {
                            throw new IOException("Unable to skip " + entry.offset + " number of bytes");
                        }

                        int recordLength = stream.readInt();
                        stream.readByte();
                        short flags = stream.readShort();
                        if (connection != null) {
                            connection.setRecordFlags(flags);
                        }

                        // Decoding starts after the 7 header bytes and stops at recordLength; a
                        // type-zero part with 10 data bytes moves position by 2 + 2 + 10 = 14.
                        int position = 7;
                        while (position < recordLength) {
                            String partKey;
                            if (TypeCodes.isTypeZero(recordKey)) {
                                byte type = stream.readByte();
                                byte mode = stream.readByte();
                                // Mode 1 sets the route's scale to 1, and any other mode uses
                                // baseOffset, which is 0 in the shown code.
                                if (mode == 1) {
                                    route.scale = 1;
                                } else {
                                    route.scale = this.baseOffset;
                                }

                                this.scratch.clear();
                                partKey = route.encode(this.scratch, type, mode);
                                position += 2;
                            } else {
                                byte keyLength = stream.readByte();
                                stream.read(this.readBuffer, 0, keyLength);
                                partKey = new String(this.readBuffer, 0, keyLength);
                                position += 1 + keyLength;
                            }

                            short dataLength;
                            byte[] data = new byte[dataLength = stream.readShort()];
                            stream.read(data);
                            position += 2 + dataLength;
                            // Every part goes into the listener, not only the one that was asked
                            // for.
                            this.listener.put2(partKey, data);
                            if (partKey.equals(wantedKey)) {
                                result = data;
                            }
                        }
                    } catch (Exception e) {
                        try {
                            this.invalidatePage(page);
                            this.clearPage(page);
                            if (this.lastPage == page) {
                                this.switchPage();
                            }
                        } catch (Exception e2) {
                        }
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (Exception e) {
                        }

                    }

                    return result;
                }
            }
        }
    }

    /**
     * Finishes and closes the current page, moves to the next page in the ring (page 3 of 4 wraps
     * to 0), evicts that page's old records, then opens a new output; any false result or
     * exception returns false.
     */
    private boolean advancePage() {
        try {
            if (!this.finishWrite()) {
                return false;
            } else {
                this.output.close();
                if (!this.clearPage(this.currentPage)) {
                    return false;
                } else {
                    // The byte cast works only while pageCount fits in a byte.
                    this.currentPage = (byte)((this.currentPage + 1) % this.pageCount);
                    this.writeOffset = 0;
                    if (!this.switchPage()) {
                        return false;
                    } else {
                        // Entries still pointing at the page being reused are removed, because
                        // writing restarts at its offset 0.
                        this.invalidatePage(this.currentPage);
                        if (this.output != null) {
                            this.output.close();
                        }

                        this.output = this.createOutput();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes every entry on the page from both index and listener and zeroes the page's count;
     * writeOffset is also reset when the page is the current one.
     */
    private void invalidatePage(int page) {
        Enumeration entries = this.index.elements();

        CacheEntry2 entry;
        while(entries.hasMoreElements()) {
            if ((entry = (CacheEntry2)entries.nextElement()).page == page) {
                this.index.remove(entry.getKey());
                this.listener.remove2(entry.getKey());
            }
        }

        this.pageRecordCounts[page] = 0;
        if (page == this.currentPage) {
            this.writeOffset = 0;
        }

    }

    /**
     * Returns the page's entry table, or null when the page does not exist; open treats null as an
     * empty page.
     */
    public abstract DataInputStream openPage(int page) throws IOException;

    public abstract boolean clearPage(int page) throws IOException;

    public abstract DataOutputStream createOutput();

    public abstract DataInputStream openReadPage(int page) throws IOException;

    /**
     * Writes the count from pageRecordCounts, followed by the index entries on that page; open
     * reads back exactly as many entries as this count says.
     */
    public final synchronized void writePage(DataOutputStream stream, int page) throws IOException {
        stream.writeInt(this.pageRecordCounts[page]);
        Enumeration entries = this.index.elements();

        while(entries.hasMoreElements()) {
            CacheEntry2 entry;
            if ((entry = (CacheEntry2)entries.nextElement()).page == page) {
                stream.writeByte(entry.page);
                stream.writeInt(entry.offset);
                stream.writeByte(entry.getKey().getBytes().length);
                stream.write(entry.getKey().getBytes());
            }
        }

    }

    public abstract boolean finishWrite();

    public abstract boolean switchPage() throws IOException;

    public abstract DataInputStream openHeader() throws IOException;

    /**
     * Only a ready cache is shut down: the output is finished and closed, the current page is
     * cleared and switched, and the store is closed, with all errors ignored.
     */
    public final synchronized void close() {
        if (this.ready) {
            synchronized(lock) {
                try {
                    if (this.output != null) {
                        this.finishWrite();
                        this.output.close();
                    }

                    this.clearPage(this.currentPage);
                    this.switchPage();
                    this.closeStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only the index and the page count change here; clearPage runs when the entry sits on a page
     * other than the current one.
     */
    public final synchronized void remove(RouteString route) {
        if (this.ready) {
            synchronized(lock) {
                try {
                    CacheEntry2 entry;
                    if ((entry = (CacheEntry2)this.index.remove(route.routeId)) != null) {
                        --this.pageRecordCounts[entry.page];
                        if (entry.page != this.currentPage) {
                            this.clearPage(entry.page);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * These DataHandler methods do nothing, and load always returns false.
     */
    public final void onLoaded() {
    }

    public final boolean load(Bounds bounds, Hashtable table) {
        return false;
    }

    public final void setMap(MapData data) {
    }

    public abstract boolean openStore();

    public abstract boolean closeStore();
}
