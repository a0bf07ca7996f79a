/*
 * Adds reading of an unsigned 32-bit big-endian value, returned as a non-negative long.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extended DataInputStream to read unsigned 32-bit integers.
 */
public final class LongDataInputStream extends DataInputStream {

    public final long readUnsignedInt() throws IOException {
        // The high half is read first: 0x0001 then 0x0002 gives 65538.
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    public LongDataInputStream(InputStream stream) {
        super(stream);
    }
}
