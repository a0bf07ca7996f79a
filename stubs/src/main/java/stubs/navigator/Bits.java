/*
 * Bits for the navigation stand-in's map items (TileService) and the navigator's tile tests:
 * written most significant first, numbers big-endian and byte-aligned, as the navigator's
 * BitBuffer reads them; a Reader reads them back.
 */
package stubs.navigator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Bits {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int current;
    private int count;

    public Bits bits(long value, int n) {
        for (int i = n - 1; i >= 0; --i) {
            current = current << 1 | (int) (value >> i & 1);
            if (++count == 8) {
                out.write(current);
                current = count = 0;
            }
        }
        return this;
    }

    public Bits align() {
        return count == 0 ? this : bits(0, 8 - count);
    }

    public Bits u8(int v) {
        return align().bits(v, 8);
    }

    public Bits u16(int v) {
        return align().bits(v, 16);
    }

    public Bits u32(long v) {
        return align().bits(v, 32);
    }

    public Bits text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        align();
        out.write(b, 0, b.length);
        return u8(0);
    }

    public byte[] bytes() {
        align();
        return out.toByteArray();
    }

    Reader reader() {
        return new Reader(bytes());
    }

    /** Reads bits back, most significant first. */
    static final class Reader {
        private final byte[] data;
        private int position;

        Reader(byte[] data) {
            this.data = data;
        }

        int bits(int n) {
            int value = 0;
            for (int i = 0; i < n; i++, position++) {
                value = value << 1 | data[position >> 3] >> 7 - (position & 7) & 1;
            }
            return value;
        }

        int signed(int n) {
            return bits(n) << 32 - n >> 32 - n;
        }
    }
}
