package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A group of server hosts of one type, from the server_list a reply carries (kept in RMS
 * "serverlist"): type 0 XML server, 1 backup, 2 configuration, 3 map and file host, -2 a type
 * this client doesn't know. ServerClient tries the hosts of a group in turn, then the next group.
 */
public final class HostGroup {

    public int type;

    /** The failures after which the next group is tried (switch_group_threshold). */
    public int threshold;

    private String[] hosts;

    public HostGroup() {
    }

    public HostGroup(int type, int threshold, String[] hosts) {
        this.type = type;
        this.threshold = threshold;
        this.hosts = hosts;
    }

    /** An XML server or backup group: requests may go to its hosts. */
    public final boolean isAvailable() {
        return type == 0 || type == 1;
    }

    /** A group of a type this client doesn't know: selecting it puts the client offline. */
    public final boolean isOffline() {
        return type < 0;
    }

    public final Enumeration getHosts() {
        return new ObjectList(hosts).enumerate();
    }

    public final void readFrom(DataInputStream in) throws IOException {
        type = in.readInt();
        threshold = in.readInt();
        hosts = new String[in.readInt()];
        for (int i = 0; i < hosts.length; i++) {
            hosts[i] = in.readUTF();
        }
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeInt(threshold);
        out.writeInt(hosts.length);
        for (int i = 0; i < hosts.length; i++) {
            out.writeUTF(hosts[i]);
        }
    }
}
