package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A gzip (RFC 1952) output stream over the project's Deflater: writes the header, feeds
 * the data to the Deflater, which hands each compressed byte back through writeRawByte,
 * and on close the CRC-32 and length trailer. Compresses the XSMap tile requests.
 */
public final class GzipCompressor extends OutputStream {

    private final OutputStream out;
    private final Deflater deflater;
    private final Crc32 crc = new Crc32();
    private final byte[] single = new byte[1];
    private int inputSize;
    private boolean closed;

    public GzipCompressor(OutputStream out) throws IOException {
        this.out = out;
        // magic, method 8 (deflate), no flags, no time, no extra flags, OS unknown
        out.write(new byte[] {0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, (byte) 255});
        deflater = new Deflater(this, 1024, 4096, 4096);
    }

    public final void writeRawByte(int b) throws IOException {
        out.write(b);
    }

    public final void write(int b) throws IOException {
        single[0] = (byte) b;
        write(single, 0, 1);
    }

    public final void write(byte[] data, int offset, int length) throws IOException {
        crc.update(data, offset, length);
        inputSize += length;
        deflater.write(data, offset, length);
    }

    public final void flush() throws IOException {
        out.flush();
    }

    public final void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        deflater.finish();
        writeIntLE(crc.crc);
        writeIntLE(inputSize);
        out.close();
    }

    private void writeIntLE(int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i) & 0xFF);
        }
    }
}
