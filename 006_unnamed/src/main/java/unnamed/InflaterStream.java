package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a gzip (RFC 1952) stream and gives its inflated (RFC 1951) data: stored, fixed and
 * dynamic Huffman blocks, with the length and distance tables of HuffmanCodec. The trailer's
 * CRC-32 and length are checked at the end. Used for gzip replies and compressed tiles.
 */
public final class InflaterStream extends InputStream {

    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    private final InputStream in;
    private final Crc32 crc = new Crc32();
    private int size;

    private int bitBuffer;
    private int bitCount;

    private final byte[] window = new byte[32768];
    private int windowPos;
    private int copyLength;
    private int copyDistance;
    private int storedLeft;

    private boolean blockOpen;
    private boolean lastBlock;
    private boolean finished;

    // canonical Huffman tables: codes per length, then the symbols in code order
    private final short[] literalCount = new short[16];
    private final short[] literalSymbol = new short[288];
    private final short[] distanceCount = new short[16];
    private final short[] distanceSymbol = new short[32];

    public InflaterStream(InputStream in) throws IOException {
        this.in = in;
        readHeader();
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new IOException("gzip: unexpected end");
        }
        return b;
    }

    private void readHeader() throws IOException {
        if (readByte() != 0x1f || readByte() != 0x8b || readByte() != 8) {
            throw new IOException("gzip: not a gzip stream");
        }
        int flags = readByte();
        for (int i = 0; i < 6; i++) {
            readByte(); // time, extra flags, OS
        }
        if ((flags & 4) != 0) {
            int extra = readByte() | readByte() << 8;
            while (extra-- > 0) {
                readByte();
            }
        }
        if ((flags & 8) != 0) {
            while (readByte() != 0) {
                // file name
            }
        }
        if ((flags & 16) != 0) {
            while (readByte() != 0) {
                // comment
            }
        }
        if ((flags & 2) != 0) {
            readByte();
            readByte();
        }
    }

    private int bits(int count) throws IOException {
        while (bitCount < count) {
            bitBuffer |= readByte() << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << count) - 1);
        bitBuffer >>>= count;
        bitCount -= count;
        return value;
    }

    private int decode(short[] count, short[] symbol) throws IOException {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int length = 1; length < 16; length++) {
            code |= bits(1);
            int n = count[length];
            if (code - n < first) {
                return symbol[index + (code - first)];
            }
            index += n;
            first = (first + n) << 1;
            code <<= 1;
        }
        throw new IOException("inflate: bad code");
    }

    private static void buildTable(byte[] lengths, int offset, int n, short[] count, short[] symbol) {
        for (int i = 0; i < 16; i++) {
            count[i] = 0;
        }
        for (int i = 0; i < n; i++) {
            count[lengths[offset + i]]++;
        }
        short[] next = new short[16];
        for (int i = 1; i < 15; i++) {
            next[i + 1] = (short) (next[i] + count[i]);
        }
        for (int i = 0; i < n; i++) {
            if (lengths[offset + i] != 0) {
                symbol[next[lengths[offset + i]]++] = (short) i;
            }
        }
    }

    private void openBlock() throws IOException {
        lastBlock = bits(1) == 1;
        int type = bits(2);
        if (type == 0) {
            bitBuffer = 0;
            bitCount = 0;
            int length = readByte() | readByte() << 8;
            int check = readByte() | readByte() << 8;
            if (length != (~check & 0xFFFF)) {
                throw new IOException("inflate: bad stored block");
            }
            storedLeft = length;
            return;
        } else if (type == 1) {
            byte[] lengths = new byte[320];
            for (int i = 0; i < 288; i++) {
                lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
            }
            for (int i = 288; i < 320; i++) {
                lengths[i] = 5;
            }
            buildTable(lengths, 0, 288, literalCount, literalSymbol);
            buildTable(lengths, 288, 30, distanceCount, distanceSymbol);
        } else if (type == 2) {
            readDynamicTables();
        } else {
            throw new IOException("inflate: bad block type");
        }
        blockOpen = true;
    }

    private void readDynamicTables() throws IOException {
        int literals = bits(5) + 257;
        int distances = bits(5) + 1;
        int codeCodes = bits(4) + 4;
        byte[] lengths = new byte[320];
        for (int i = 0; i < codeCodes; i++) {
            lengths[CODE_LENGTH_ORDER[i]] = (byte) bits(3);
        }
        short[] codeCount = new short[16];
        short[] codeSymbol = new short[19];
        buildTable(lengths, 0, 19, codeCount, codeSymbol);
        for (int i = 0; i < 19; i++) {
            lengths[i] = 0;
        }
        int n = 0;
        while (n < literals + distances) {
            int symbol = decode(codeCount, codeSymbol);
            if (symbol < 16) {
                lengths[n++] = (byte) symbol;
                continue;
            }
            int repeat;
            byte value = 0;
            if (symbol == 16) {
                if (n == 0) {
                    throw new IOException("inflate: bad repeat");
                }
                value = lengths[n - 1];
                repeat = 3 + bits(2);
            } else if (symbol == 17) {
                repeat = 3 + bits(3);
            } else {
                repeat = 11 + bits(7);
            }
            if (n + repeat > literals + distances) {
                throw new IOException("inflate: bad lengths");
            }
            while (repeat-- > 0) {
                lengths[n++] = value;
            }
        }
        buildTable(lengths, 0, literals, literalCount, literalSymbol);
        byte[] distanceLengths = new byte[distances];
        System.arraycopy(lengths, literals, distanceLengths, 0, distances);
        buildTable(distanceLengths, 0, distances, distanceCount, distanceSymbol);
    }

    private int put(int b) {
        window[windowPos] = (byte) b;
        windowPos = (windowPos + 1) & 0x7FFF;
        crc.update((byte) b);
        size++;
        return b & 0xFF;
    }

    private void finish() throws IOException {
        bitBuffer = 0;
        bitCount = 0;
        int storedCrc = readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
        int storedSize = readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
        if (storedCrc != crc.crc || storedSize != size) {
            throw new IOException("gzip: bad checksum");
        }
        finished = true;
    }

    public final int read() throws IOException {
        while (!finished) {
            if (copyLength > 0) {
                copyLength--;
                return put(window[(windowPos - copyDistance) & 0x7FFF]);
            }
            if (storedLeft > 0) {
                storedLeft--;
                return put(readByte());
            }
            if (!blockOpen) {
                if (lastBlock) {
                    finish();
                    break;
                }
                openBlock();
                continue;
            }
            int symbol = decode(literalCount, literalSymbol);
            if (symbol < 256) {
                return put(symbol);
            }
            if (symbol == 256) {
                blockOpen = false;
                continue;
            }
            int index = symbol - 257;
            if (index >= 29) {
                throw new IOException("inflate: bad length");
            }
            copyLength = HuffmanCodec.LENGTH_TABLE[2 * index + 1] + bits(HuffmanCodec.LENGTH_TABLE[2 * index]);
            int distance = decode(distanceCount, distanceSymbol);
            if (distance >= 30) {
                throw new IOException("inflate: bad distance");
            }
            copyDistance = HuffmanCodec.DIST_TABLE[2 * distance + 1] + bits(HuffmanCodec.DIST_TABLE[2 * distance]);
        }
        return -1;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int n = 0;
        while (n < length) {
            int b = read();
            if (b == -1) {
                return n == 0 ? -1 : n;
            }
            buffer[offset + n++] = (byte) b;
        }
        return n;
    }

    public final void close() throws IOException {
        in.close();
    }
}
