/*
 * Sends every written byte through an XorCipher before handing it to the wrapped stream; flush and
 * close go straight to that stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ChecksumOutputStream extends OutputStream {

    public OutputStream out;
    public XorCipher checksum;

    public ChecksumOutputStream(OutputStream out) {
        this.out = out;
        checksum = new XorCipher();
    }

    public final void close() throws IOException {
        out.close();
    }

    public final void flush() throws IOException {
        out.flush();
    }

    public final void write(int value) throws IOException {
        out.write(checksum.xorByte((byte) value));
    }

    public final void write(byte[] buffer, int offset, int length) throws IOException {
        // xorBuffer receives the caller's array, and the same range is written next, so the bytes
        // sent are whatever xorBuffer leaves there.
        checksum.xorBuffer(buffer, offset, length);
        out.write(buffer, offset, length);
    }

    public final void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }
}
