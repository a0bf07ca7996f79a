package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A search region (a top region: a country or state) as the server lists them: its type,
 * id and name. The settings keep the selected region by its hash, the id.
 */
public final class RecordKey {

    public int type;

    public int id;

    public int hash;

    public String label;

    public RecordKey() {
    }

    public RecordKey(int type, int id, String label) {
        this.type = type;
        this.id = id;
        this.hash = id;
        this.label = label;
    }

    public final void readFrom(DataInputStream in) throws IOException {
        type = in.readInt();
        id = in.readInt();
        hash = id;
        label = in.readUTF();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeInt(id);
        out.writeUTF(label != null ? label : "");
    }
}
