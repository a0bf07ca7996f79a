package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads its source in blocks of the given size (a tile reply arrives in many small reads). */
public final class BufferedInput extends InputStream {

    private final InputStream in;
    private final byte[] buffer;
    private int pos;
    private int count;

    public BufferedInput(InputStream in, int size) {
        this.in = in;
        this.buffer = new byte[size];
    }

    private boolean fill() throws IOException {
        if (pos < count) {
            return true;
        }
        int n = in.read(buffer, 0, buffer.length);
        pos = 0;
        count = n > 0 ? n : 0;
        return n > 0;
    }

    public final int read() throws IOException {
        return fill() ? buffer[pos++] & 0xFF : -1;
    }

    public final int read(byte[] target, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int n = Math.min(length, count - pos);
        System.arraycopy(buffer, pos, target, offset, n);
        pos += n;
        return n;
    }

    public final int available() throws IOException {
        return count - pos + in.available();
    }

    public final void close() throws IOException {
        in.close();
    }
}
