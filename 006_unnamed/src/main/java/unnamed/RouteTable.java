/*
 * Holds a named table of entries in parallel arrays (key, width, id, flag, label) and persists it
 * as a Persistable. The stream holds the name as UTF, an int count, then for each entry its key,
 * width, id, flag and label in that order, and readFrom and writeTo must keep the same layout.
 * maxId tracks the largest id seen through set or readFrom, except 10.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RouteTable implements Persistable {
    public String name;
    private String[] keys;
    public int[] widths;
    private int[] ids;
    private int[] flags;
    private String[] labels;
    /**
     * readFrom does not reset this, so after a read it holds the larger of the earlier value and
     * the loaded ids.
     */
    public int maxId;

    /**
     * Leaves the arrays null until readFrom runs; the getters allow for that, but size and set do
     * not.
     */
    public RouteTable() {
        super();
    }

    public RouteTable(String name, int size) {
        super();
        this.name = name;
        this.keys = new String[size];
        this.widths = new int[size];
        this.ids = new int[size];
        this.flags = new int[size];
        this.labels = new String[size];
    }

    public final void readFrom(DataInputStream stream) throws IOException {
        int count = 0;

        // Each read replaces all five arrays with new ones sized to the stored count.
        this.name = stream.readUTF();

        count = stream.readInt();
        this.keys = new String[count];
        this.widths = new int[count];
        this.ids = new int[count];
        this.flags = new int[count];
        this.labels = new String[count];

        for (int i = 0; i < count; ++i) {
            this.keys[i] = stream.readUTF();
            this.widths[i] = stream.readInt();
            this.ids[i] = stream.readInt();
            this.flags[i] = stream.readInt();
            this.labels[i] = stream.readUTF();

            this.trackMaxId(this.ids[i]);
        }
    }

    public final void writeTo(DataOutputStream stream) throws IOException {
        // writeUTF rejects null strings, so the name and every key and label must be set before
        // writing.
        stream.writeUTF(this.name);
        stream.writeInt(this.keys.length);

        for (int i = 0; i < this.keys.length; ++i) {
            stream.writeUTF(this.keys[i]);
            stream.writeInt(this.widths[i]);
            stream.writeInt(this.ids[i]);
            stream.writeInt(this.flags[i]);
            stream.writeUTF(this.labels[i]);
        }
    }

    public final int size() {
        return this.keys.length;
    }

    public final void set(int index, int id, int width, String key, int flag, String label) {
        this.ids[index] = id;

        this.trackMaxId(id);
        this.widths[index] = width;
        this.keys[index] = key;
        this.flags[index] = flag;
        this.labels[index] = label;
    }

    public final String getKey(int index) {
        // Indexes at or past the end give "Other" instead of throwing.
        if (this.keys == null || index >= this.keys.length) {
            return "Other";
        }
        return this.keys[index];
    }

    public final String getLabel(int index) {
        String label = null;
        // A missing table, an index past the end, and a null or empty label all give null, so
        // callers need to test only for null.
        if (this.labels == null || index >= this.labels.length ||
                (label = this.labels[index]) == null || label.equals("")) {
            return null;
        }
        return label;
    }

    /**
     * Gives -1 when the arrays are absent or the index is past the end; getWidth follows the same
     * rule.
     */
    public final int getId(int index) {
        if ((this.ids == null) || (index >= this.ids.length)) {
            return -1;
        }
        return this.ids[index];
    }

    // id 10 does not count towards the maximum
    private void trackMaxId(int id) {
        if (id == 10) {
            return;
        }

        if (id > this.maxId) {
            this.maxId = id;
        }
    }

    public final int getWidth(int index) {
        if ((this.widths == null) || (index >= this.widths.length)) {
            return -1;
        }
        return this.widths[index];
    }

    /**
     * Returns the first index with that width, or -1 when none matches or there are no arrays.
     */
    public final int indexOfWidth(int width) {
        if (this.widths != null) {
            for (int i = 0; i < this.widths.length; ++i) {
                if (this.widths[i] == width) {
                    return i;
                }
            }
        }

        return -1;
    }
}
