package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user's rights as the user_cap reply gives them (kept in RMS "userrights"): the user id,
 * the PIN and its id, and the service caps: flagged when the locator or fleet service is
 * granted, not enabled when the service must be bought first. The password to set goes out
 * with a user_request.
 */
public final class SavedPlace {

    /** The user id. */
    public String title;

    /** A new password to send, or null. */
    public String subtitle;

    /** The PIN, or null. */
    public String text;

    /** The id of the PIN. */
    public int level;

    public boolean flagged;

    public boolean enabled = true;

    public final void setTextAndLevel(int level, String text) {
        this.level = level;
        this.text = text;
    }

    public final void disable() {
        enabled = false;
    }

    public final void readFrom(DataInputStream in) throws IOException {
        title = in.readUTF();
        text = in.readBoolean() ? in.readUTF() : null;
        level = in.readInt();
        flagged = in.readBoolean();
        enabled = in.readBoolean();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeUTF(title != null ? title : "");
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
        out.writeInt(level);
        out.writeBoolean(flagged);
        out.writeBoolean(enabled);
    }
}
