/*
 * Extends ByteArrayInputStream with direct access to its protected buf, pos, mark and count. This
 * lets one stream be pointed at new arrays, windows and positions without allocating a new stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public final class ResettableByteStream extends ByteArrayInputStream {
    public ResettableByteStream(byte[] data) {
        super(data);
    }

    /**
     * Returns the internal array itself, so writes to it show up in later reads.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }

    /**
     * A smaller buffer is replaced by a zero-filled array of the requested size; the old contents
     * are not carried over and the position returns to 0.
     */
    public final void ensureCapacity(int capacity) {
        if (this.buf.length < capacity) {
            this.setBuffer(new byte[capacity]);
        }

    }

    public final void setBuffer(byte[] data) {
        this.setData(data, 0, data.length);
    }

    /**
     * The offset must lie inside the array and the window must fit, so an empty array always
     * throws. mark is set to the start so reset() returns there.
     */
    private void setData(byte[] data, int offset, int length) {
        if (offset >= data.length || offset + length > data.length) {
            throw new IllegalArgumentException();
        }

        this.pos = offset;
        this.mark = this.pos;
        this.count = offset + length;
        this.buf = data;
    }

    /**
     * Checked only against the array length; pos is left unchanged.
     */
    public final void setLimit(int limit) {
        if (limit > this.buf.length) {
            throw new IllegalArgumentException();
        }

        this.count = limit;
    }

    public final int getPosition() {
        return this.pos;
    }

    /**
     * Allows position == buf.length, which is end of stream. mark moves too, so reset() returns to
     * this position.
     */
    public final void seek(int position) {
        if (position > this.buf.length || position < 0) {
            throw new IllegalArgumentException();
        }

        this.pos = position;
        this.mark = position;
    }

    public final void advance(int bytes) {
        this.seek(this.pos + bytes);
    }

    /**
     * Performs no bounds checks, unlike setData.
     */
    public final void setRange(int offset, int length) {
        this.pos = offset;
        this.mark = offset;
        this.count = offset + length;
    }
}
