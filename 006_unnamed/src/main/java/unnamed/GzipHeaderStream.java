package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a reply through unchanged, after looking at its first two bytes: isGzip tells
 * whether they are the gzip magic (an XSMap reply may come compressed or plain).
 */
public final class GzipHeaderStream extends InputStream {

    private final InputStream in;
    private final int[] head = new int[2];
    private int headPos = -1;

    public GzipHeaderStream(InputStream in) {
        this.in = in;
    }

    private void readHead() throws IOException {
        if (headPos == -1) {
            head[0] = in.read();
            head[1] = head[0] == -1 ? -1 : in.read();
            headPos = 0;
        }
    }

    public final boolean isGzip() throws IOException {
        readHead();
        return head[0] == 0x1f && head[1] == 0x8b;
    }

    public final int read() throws IOException {
        readHead();
        if (headPos < 2) {
            int b = head[headPos++];
            if (b == -1) {
                headPos = 2;
            }
            return b;
        }
        return in.read();
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        readHead();
        if (length == 0) {
            return 0;
        }
        if (headPos < 2) {
            int b = read();
            if (b == -1) {
                return -1;
            }
            buffer[offset] = (byte) b;
            return 1;
        }
        return in.read(buffer, offset, length);
    }

    public final int available() throws IOException {
        return (headPos == -1 ? 0 : 2 - headPos) + in.available();
    }

    public final void close() throws IOException {
        in.close();
    }
}
