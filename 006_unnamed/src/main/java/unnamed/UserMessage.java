package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A position received by SMS (kept in RMS "usermessages"): its kind (1 a destination or
 * route, 5 a favourite), the sender, the position and the texts that came with it.
 */
public final class UserMessage {

    public int kind;

    public String sender;

    public int lat;

    public int lon;

    public String[] texts;

    /** The record the message is kept in. */
    public int recordId;

    public UserMessage() {
    }

    public UserMessage(int kind, String sender, int lat, int lon, String text1, String text2) {
        this(kind, sender, lat, lon, new String[] { text1, text2 });
    }

    public UserMessage(int kind, String sender, int lat, int lon, String text1, String text2, String text3,
            String text4, String text5, String text6) {
        this(kind, sender, lat, lon, new String[] { text1, text2, text3, text4, text5, text6 });
    }

    private UserMessage(int kind, String sender, int lat, int lon, String[] texts) {
        this.kind = kind;
        this.sender = sender;
        this.lat = lat;
        this.lon = lon;
        this.texts = texts;
    }

    public final void readFrom(DataInputStream in) throws IOException {
        recordId = in.readInt();
        kind = in.readInt();
        sender = in.readUTF();
        lat = in.readInt();
        lon = in.readInt();
        texts = new String[in.readInt()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = in.readUTF();
        }
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(recordId);
        out.writeInt(kind);
        out.writeUTF(sender);
        out.writeInt(lat);
        out.writeInt(lon);
        out.writeInt(texts.length);
        for (int i = 0; i < texts.length; i++) {
            out.writeUTF(texts[i] != null ? texts[i] : "");
        }
    }

    /** The messages' places, as the received places (36) list them: the place's name and its first text. */
    public static Vector toPlaces(UserMessage[] messages) {
        Vector places = new Vector();
        for (int i = 0; messages != null && i < messages.length; i++) {
            GeoPoint point = new GeoPoint();
            point.latitudeE6 = messages[i].lat;
            point.longitudeE6 = messages[i].lon;
            point.name = messages[i].texts[0];
            point.description = messages[i].texts.length > 1 ? messages[i].texts[1] : messages[i].sender;
            places.addElement(point);
        }
        return places;
    }
}
