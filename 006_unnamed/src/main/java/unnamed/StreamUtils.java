package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/** Writes a settings string the way AppContext.readField reads it back (readUTF). */
public final class StreamUtils {

    public static void writeString(String value, DataOutput out) throws IOException {
        out.writeUTF(value != null ? value : "");
    }
}
