package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A small cache of downloaded files by name (the category images), kept as one record of
 * a RecordStore2 (RMS or a file): at most maxEntries files of together at most maxBytes;
 * the oldest go first. flushCache writes it back when it has changed.
 */
public final class FileCache {

    private final String name;

    private final int maxEntries;

    private final int maxBytes;

    private final Vector names = new Vector();

    private final Vector files = new Vector();

    private RecordStore2 store;

    private boolean dirty;

    public FileCache(String name, int maxEntries, int maxBytes) {
        this.name = name;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
    }

    /** Reads the cache from the store, which keeps it from then on. */
    public final synchronized void open(RecordStore2 store) throws IOException {
        this.store = store;
        Object record = store.open(name);
        try {
            int size;
            try {
                size = store.sizeOf(record);
            } catch (IOException e) {
                // a new store has no record yet
                size = 0;
            }
            if (size > 0) {
                byte[] bytes = new byte[size];
                store.readInto(record, bytes);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
                for (int count = in.readInt(); count > 0; count--) {
                    names.addElement(in.readUTF());
                    byte[] file = new byte[in.readInt()];
                    in.readFully(file);
                    files.addElement(file);
                }
            }
        } finally {
            store.close2(record);
        }
    }

    /** Fills the sprite with the cached image of that name, if there is one. */
    public final synchronized void store(String key, Sprite2 sprite) throws IOException {
        int index = names.indexOf(key);
        if (index != -1) {
            sprite.readFrom(new DataInputStream(new ByteArrayInputStream((byte[]) files.elementAt(index))));
        }
    }

    /** Keeps a downloaded file. */
    public final synchronized void storeEntry(String key, byte[] file) throws IOException {
        if (file.length > maxBytes) {
            return;
        }
        int index = names.indexOf(key);
        if (index != -1) {
            names.removeElementAt(index);
            files.removeElementAt(index);
        }
        names.addElement(key);
        files.addElement(file);
        int total = 0;
        for (int i = 0; i < files.size(); i++) {
            total += ((byte[]) files.elementAt(i)).length;
        }
        while (names.size() > maxEntries || total > maxBytes) {
            total -= ((byte[]) files.elementAt(0)).length;
            names.removeElementAt(0);
            files.removeElementAt(0);
        }
        dirty = true;
    }

    public final synchronized void flushCache() throws IOException {
        if (!dirty || store == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            byte[] file = (byte[]) files.elementAt(i);
            out.writeUTF((String) names.elementAt(i));
            out.writeInt(file.length);
            out.write(file);
        }
        Object record = store.open(name);
        try {
            store.writeBytes(record, bytes.toByteArray(), bytes.size());
            dirty = false;
        } finally {
            store.close2(record);
        }
    }
}
