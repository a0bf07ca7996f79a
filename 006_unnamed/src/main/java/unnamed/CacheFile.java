package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The files of the tile disk cache (TileCache3, QuadNode), kept in record stores: the pages the tile records
 * are written to ("QTPage" and the page slot), the header (the page and offset writing goes on at, "QTHead"),
 * the quad tree's leaves with their bounds ("QTTree"), the entries of each leaf ("QTLeaves", a record per
 * leaf, its name first) and the named tiles ("QTTiles"). An entry is its name, page, offset and place.
 */
public final class CacheFile {
    private static final String HEADER = "QTHead";
    private static final String TREE = "QTTree";
    private static final String LEAVES = "QTLeaves";
    private static final String TILES = "QTTiles";

    private final byte pages;

    public CacheFile(byte pages) {
        this.pages = pages;
    }

    public final boolean hasIndex() {
        return loadRecord(HEADER) != null;
    }

    /** The header: the page (byte) and the offset (int) writing goes on at. */
    public final DataInputStream openIndexReader() {
        byte[] data = loadRecord(HEADER);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    public final void writeHeader(byte page, int offset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(page);
        out.writeInt(offset);
        keepRecord(HEADER, bytes.toByteArray());
    }

    /** Keeps the tree's leaves: name, bounds and entry count of each. */
    public final void writeIndex(QuadNode index) throws IOException {
        Vector leaves = new Vector();
        index.collectLeaves(leaves);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(leaves.size());
        for (int i = 0; i < leaves.size(); ++i) {
            QuadTreeNode leaf = (QuadTreeNode) leaves.elementAt(i);
            out.writeUTF(leaf.name);
            out.writeInt(leaf.left);
            out.writeInt(leaf.top);
            out.writeInt(leaf.right);
            out.writeInt(leaf.bottom);
            out.writeInt(leaf.entryCount);
        }
        keepRecord(TREE, bytes.toByteArray());
    }

    /** Puts the kept leaves back into the tree; their entries are read when a lookup needs them. */
    public final void readFrom(QuadNode index) throws IOException {
        byte[] data = loadRecord(TREE);
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        for (int count = in.readInt(); count > 0; --count) {
            QuadTreeNode leaf = new QuadTreeNode(in.readUTF(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
            leaf.entryCount = in.readInt();
            index.insert(leaf);
        }
    }

    public final void writeTiles(Hashtable tiles) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(tiles.size());
        for (Enumeration e = tiles.elements(); e.hasMoreElements(); ) {
            writeEntry(out, (CacheEntry2) e.nextElement());
        }
        keepRecord(TILES, bytes.toByteArray());
    }

    public final void readFrom(Hashtable tiles) throws IOException {
        byte[] data = loadRecord(TILES);
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        for (int count = in.readInt(); count > 0; --count) {
            CacheEntry2 entry = readEntry(in);
            tiles.put(entry.label, entry);
        }
    }

    /** Keeps the entries of a leaf (a leaf that can't be kept is read again from its tiles). */
    public final void writeNode(QuadTreeNode leaf) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(leaf.name);
            int count = 0;
            for (BaseItem item = leaf.firstEntry; item != null; item = item.parent) {
                ++count;
            }
            out.writeInt(count);
            for (BaseItem item = leaf.firstEntry; item != null; item = item.parent) {
                writeEntry(out, (CacheEntry2) item);
            }
            deleteLeaf(leaf.name);
            RecordStore store = RecordStore.openRecordStore(LEAVES, true);
            byte[] record = bytes.toByteArray();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void saveLeaf(QuadTreeNode leaf) {
        writeNode(leaf);
    }

    /** Reads the kept entries of a leaf back into it (chained, the first one is returned). */
    public final BaseItem loadEntries(QuadTreeNode leaf) {
        DataInputStream in = openLeaf(leaf.name);
        if (in == null) {
            return null;
        }
        leaf.clearEntries();
        try {
            in.readUTF();
            BaseItem first = null;
            for (int count = in.readInt(); count > 0; --count) {
                CacheEntry2 entry = readEntry(in);
                entry.parent = first;
                first = entry;
                ++leaf.entryCount;
            }
            leaf.firstEntry = first;
        } catch (IOException e) {
        }
        return leaf.firstEntry;
    }

    public final void deleteLeaf(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(LEAVES, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (name.equals(new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF())) {
                    store.deleteRecord(id);
                }
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** A stream that writes the page slot from offset on; each flush keeps what was written. */
    public final DataOutputStream openWriter(final byte slot, int offset) {
        byte[] old = loadRecord("QTPage" + slot);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (old != null) {
            bytes.write(old, 0, Math.min(offset, old.length));
        }
        return new DataOutputStream(bytes) {
            public void flush() throws IOException {
                super.flush();
                keepRecord("QTPage" + slot, bytes.toByteArray());
            }
        };
    }

    public final DataInputStream openPage(int page) {
        byte[] data = loadRecord("QTPage" + page % this.pages);
        return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public final void flushPage(byte slot) {
        try {
            RecordStore.deleteRecordStore("QTPage" + slot);
        } catch (Exception e) {
        }
    }

    private DataInputStream openLeaf(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(LEAVES, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            byte[] found = null;
            while (found == null && records.hasNextElement()) {
                byte[] record = records.nextRecord();
                if (name.equals(new DataInputStream(new ByteArrayInputStream(record)).readUTF())) {
                    found = record;
                }
            }
            records.destroy();
            store.closeRecordStore();
            return found == null ? null : new DataInputStream(new ByteArrayInputStream(found));
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeEntry(DataOutputStream out, CacheEntry2 entry) throws IOException {
        out.writeUTF(entry.label);
        out.writeByte(entry.page);
        out.writeInt(entry.offset);
        out.writeInt(entry.left);
        out.writeInt(entry.top);
    }

    private static CacheEntry2 readEntry(DataInputStream in) throws IOException {
        String name = in.readUTF();
        return new CacheEntry2(in.readByte(), in.readInt(), name, in.readInt(), in.readInt());
    }

    /** The one record of a record store, or null. */
    private static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static void keepRecord(String name, byte[] data) throws IOException {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
}
