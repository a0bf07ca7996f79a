/*
 * Reads and writes a byte array as a bit stream, most significant bit first, and also reads
 * big-endian numbers, zero-terminated strings and UTF strings. bytePos and bitMask together form
 * the one cursor that every method moves. Bit methods step bitMask from 128 down to 1 and then
 * carry into bytePos. Byte methods read at bytePos and ignore bitMask, so call alignToByte after
 * bit reads.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class BitBuffer {
    public byte[] data;
    public int bytePos;
    /**
     * Mask of the next bit inside data[bytePos]; 128 means the cursor sits on a byte boundary.
     */
    private int bitMask;
    private CStringReader utf8;

    public BitBuffer(byte[] data) {
        this.data = data;
        rewind();
    }

    public BitBuffer(int size) {
        data = new byte[size];
        rewind();
    }

    public final void alignToByte() {
        // A partly used byte is skipped whole; on a boundary the cursor stays put, so a second
        // call changes nothing.
        if (bitMask != 128) {
            bytePos++;
        }
        bitMask = 128;
    }

    /**
     * Writes the low eight bits of each char and then a zero byte, the terminator that readCString
     * stops at.
     */
    public final void writeString(String value) {
        for (int i = 0; i < value.length(); i++) {
            writeBits(value.charAt(i), 8);
        }
        writeBits(0, 8);
    }

    public final void writeBits(int value, int count) {
        // Moves the low count bits of value to the top of the int so the loop can emit them from
        // bit 31 down. Example: value 5 with count 3 puts 101 at the top, and the bits are written
        // as 1, 0, 1.
        int shifted = value << 32 - count;
        while (true) {
            int pending = count;
            count = pending - 1;
            if (pending == 0) {
                return;
            }
            writeBit((shifted & Integer.MIN_VALUE) != 0);
            shifted <<= 1;
        }
    }

    public final void writeBit(boolean bit) {
        if (bit) {
            data[bytePos] |= bitMask;
        } else {
            data[bytePos] = (byte) (data[bytePos] & (255 ^ bitMask));
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            bitMask = 128;
            bytePos++;
        }
    }

    public final int getBitPosition() {
        // Counts eight bits per whole byte, then adds the bits already used in the current byte.
        // Example: bytePos 2 with bitMask 16 has used three bits, which gives 19.
        int bits = bytePos << 3;
        switch (bitMask) {
            case 1:
                return bits + 7;
            case 2:
                return bits + 6;
            case 4:
                return bits + 5;
            case 8:
                return bits + 4;
            case 16:
                return bits + 3;
            case 32:
                return bits + 2;
            case 64:
                return bits + 1;
            case 128:
                return bits;
            default:
                return bits;
        }
    }

    public final void rewind() {
        bytePos = 0;
        bitMask = 128;
        // The UTF reader is built over the array held at this moment.
        utf8 = new CStringReader(data);
    }

    public final void clear() {
        bytePos = 0;
        bitMask = 128;
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    public final int readBit() {
        int bit = (data[bytePos] & bitMask) != 0 ? 1 : 0;
        bitMask >>= 1;
        if (bitMask == 0) {
            bitMask = 128;
            bytePos++;
        }
        if (bit != 0) {
            return 1;
        }
        return 0;
    }

    public final int readBits(int count) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            int shifted;
            result = (shifted = result << 1) | readBit();
        }
        return result;
    }

    public final byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, bytePos, bytes, 0, count);
        bytePos += count;
        return bytes;
    }

    public final long readUnsignedInt() {
        int b0 = 255 & data[bytePos];
        int b1 = 255 & data[bytePos + 1];
        int b2 = 255 & data[bytePos + 2];
        int b3 = 255 & data[bytePos + 3];
        bytePos += 4;
        long value;
        // Assembles the four bytes big-endian and masks into a long, so a set top bit gives a
        // large positive value, not a negative one.
        return value = (b0 << 24 | b1 << 16 | b2 << 8 | b3) & 0xffffffffL;
    }

    public final char readChar() {
        int hi = 255 & data[bytePos];
        int lo = 255 & data[bytePos + 1];
        bytePos += 2;
        char ch;
        return ch = (char) (hi << 8 | lo);
    }

    public final short readByte() {
        int value = 255 & data[bytePos];
        bytePos++;
        short result;
        return result = (short) value;
    }

    public final int readSignedBits(int count) {
        int sign = 0;
        // A set first bit makes sign all ones, and shifting it past the remaining count-1 bits
        // sign-extends them. Example: count 4 with bits 1101 gives -1<<3 ORed with 5, which is -3.
        if (readBit() == 1) {
            sign = -1;
        }
        count--;
        int shifted;
        return (shifted = sign << count) | readBits(count);
    }

    public final String readCString() {
        StringBuffer buffer = new StringBuffer();
        while ((char) data[bytePos] != 0) {
            buffer.append((char) data[bytePos]);
            bytePos++;
        }
        // Steps over the zero terminator so the next read starts after it.
        bytePos++;
        return buffer.toString();
    }

    public final String readUTF() {
        try {
            String str = utf8.readStringAt(bytePos);
            // The reader keeps its own position; copying it back moves this cursor past the
            // string.
            bytePos = utf8.position;
            return str;
        } catch (UnsupportedEncodingException e) {
            UnsupportedEncodingException error = e;
            e.printStackTrace();
            return "UTF error";
        }
    }

    public final void skipBytes(int count) {
        for (int i = 0; i < count; i++) {
            bytePos++;
        }
    }

    public final int remaining() {
        return data.length - bytePos;
    }

    public final int size() {
        return data.length;
    }

    public final int capacity() {
        return data.length;
    }
}
