package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A search of the search history (settings record 0x40): what was searched for (name), where
 * (description), the category by id and name (address), whether near the GPS position
 * (remote) or near a place (system), and the region's name.
 */
public final class ItemRecord {

    public String name;

    public String description;

    public int categoryId;

    public String address;

    public boolean remote;

    public String recordLabel;

    public boolean system;

    public ItemRecord() {
    }

    public ItemRecord(String name, String description, int categoryId, String address, boolean remote,
            RecordKey region, boolean system) {
        this.name = text(name);
        this.description = text(description);
        this.categoryId = categoryId;
        this.address = address;
        this.remote = remote;
        this.recordLabel = region != null ? region.label : null;
        this.system = system;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof ItemRecord)) {
            return false;
        }
        ItemRecord record = (ItemRecord) other;
        return same(name, record.name) && same(description, record.description) && categoryId == record.categoryId
                && same(address, record.address) && remote == record.remote && same(recordLabel, record.recordLabel)
                && system == record.system;
    }

    public final int hashCode() {
        return name != null ? name.hashCode() : categoryId;
    }

    /** An empty field is none (the history shows "hotel", not "hotel, "). */
    private static String text(String field) {
        return field == null || field.length() == 0 ? null : field;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public final void readFrom(DataInputStream in) throws IOException {
        name = readText(in);
        description = readText(in);
        categoryId = in.readInt();
        address = readText(in);
        remote = in.readBoolean();
        recordLabel = readText(in);
        system = in.readBoolean();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        writeText(out, name);
        writeText(out, description);
        out.writeInt(categoryId);
        writeText(out, address);
        out.writeBoolean(remote);
        writeText(out, recordLabel);
        out.writeBoolean(system);
    }

    private static String readText(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
    }
}
