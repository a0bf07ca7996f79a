/*
 * Decodes baseline JPEG entropy-coded data one 8x8 block at a time into dequantized coefficients.
 * setSource must run first: it builds lookup tables from the source's Huffman tables, fills a byte
 * buffer from the source's entropy stream, and primes a 32-bit left-aligned bit buffer.
 * decodeBlock then consumes bits for one block and refills after every step through the same loop,
 * which passes each 0xFF byte to handleMarker. handleMarker deals with byte stuffing, restart
 * markers, the end-of-image marker and the refill sentinel that fillBuffer writes. Block index,
 * current component, DC predictors and restart position carry over between calls, so blocks must
 * be decoded strictly in stream order.
 */
package unnamed;

public final class HuffmanDecoder {
    private JpegDecoder source;
    /**
     * Chunk of entropy-coded bytes; fillBuffer keeps 16 bytes spare so a trailing 0xFF can be
     * completed and a two-byte sentinel appended.
     */
    private byte[] buffer;
    private int position;
    /**
     * Indexed [table id][0 for DC, 1 for AC][top byte][next byte] of the bit buffer; each cell
     * holds code length << 8 | symbol.
     */
    private int[][][][] coefTables;
    /**
     * Running DC value per component, reset to zero at the start and at every restart interval.
     */
    private int[] dcPredictors = new int[4];
    /**
     * Next unread bits, left-aligned: bit 31 is the next bit to decode.
     */
    private int bitBuffer;
    /**
     * Number of empty low-order bits in bitBuffer; 32 means empty. The refill loops add whole
     * bytes while at least 8 bits are free, so after a refill more than 24 bits are buffered.
     */
    private int bitCount = 32;
    private int blockIndex;
    private int component;
    /**
     * Block index at which the next restart is due; stays -1 when there is no restart interval, a
     * value blockIndex never reaches.
     */
    private int restartBlock = -1;
    /**
     * Buffer position just after the latest RSTn marker, recorded by handleMarker.
     */
    private int restartPos;

    public final void setSource(final JpegDecoder source) {
        this.source = source;
        // With a restart interval of 4 and a getBlockCount() of 6, the first restart is due after
        // block 24.
        if (source.getRestartInterval() > 0) {
            this.restartBlock = source.getRestartInterval() * source.getBlockCount();
        }
        // Lookups are built for table ids 0 and 1; slot 0 of each pair is the DC table and slot 1
        // the AC table.
        this.coefTables = new int[this.source.huffmanTables.length][2][][];
        if (this.coefTables[0] != null) {
            this.coefTables[0][0] = this.buildTable(this.source.huffmanTables[0][0]);
            this.coefTables[0][1] = this.buildTable(this.source.huffmanTables[0][1]);
        }
        if (this.coefTables[1] != null) {
            this.coefTables[1][0] = this.buildTable(this.source.huffmanTables[1][0]);
            this.coefTables[1][1] = this.buildTable(this.source.huffmanTables[1][1]);
        }
        this.buffer = new byte[81920];
        this.fillBuffer();
        this.position = 0;
        this.bitCount = 32;
        this.dcPredictors[3] = 0;
        this.dcPredictors[2] = 0;
        this.dcPredictors[1] = 0;
        this.dcPredictors[0] = 0;
        this.component = 0;
        this.blockIndex = 0;
        this.bitBuffer = 0;
        // top up the bit buffer; 0xFF bytes are handled as markers
        while (this.bitCount >= 8) {
            int next;
            if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                this.bitCount -= 8;
                this.bitBuffer |= next << this.bitCount;
                continue;
            }
            this.handleMarker();
        }
    }

    /**
     * Reads until the buffer holds its length minus 16 bytes or the stream ends; position restarts
     * at 0 in either case.
     */
    private void fillBuffer() {
        try {
            final int limit = this.buffer.length - 16;
            int filled;
            int read;
            for (filled = 0; limit - filled > 0 && (read = this.source.getEntropyStream().read(this.buffer, filled, limit - filled)) != -1; filled += read) {}
            if (filled > 0) {
                int extra;
                // never end a chunk on a 0xFF byte
                while (filled < this.buffer.length - 2 && this.buffer[filled - 1] == -1 && (extra = this.source.getEntropyStream().read()) >= 0) {
                    this.buffer[filled++] = (byte) extra;
                }
                // sentinel marker that triggers the next refill
                this.buffer[filled] = -1;
                this.buffer[filled + 1] = -128;
            }
        }
        catch (Exception ex) {}
        this.position = 0;
    }

    /**
     * Called right after a 0xFF byte has been consumed, with position on the byte that follows it.
     */
    private void handleMarker() {
        final byte b;
        switch (b = this.buffer[this.position]) {
            // End of image: stepping back onto the 0xFF and zeroing bitCount makes every later
            // refill stop at the same marker, so only zero bits are shifted in from then on.
            case -39: {
                --this.position;
                this.bitCount = 0;
                return;
            }
            // Refill sentinel: reload and carry on from the new chunk's first byte; this 0xFF adds
            // no bits.
            case -128: {
                this.fillBuffer();
                return;
            }
            // A stuffed 0xFF00 stands for a literal 0xFF data byte; the 00 is skipped.
            case 0: {
                this.bitCount -= 8;
                this.bitBuffer |= 255 << this.bitCount;
                ++this.position;
                return;
            }
            default: {
                int marker;
                // Bytes 0xD0 to 0xD7 are restart markers. The marker byte is stepped over, and the
                // position after it is kept so decodeBlock can jump there when the interval ends.
                if (((marker = (0xFF & b)) & 0xD0) == 0xD0 && (marker & 0xF) <= 7) {
                    this.restartPos = this.position + 1;
                    ++this.position;
                }
                return;
            }
        }
    }

    public final void skipBlocks(final int n) {
        for (int i = 0; i < n; ++i) {
            this.decodeBlock(null, 0);
        }
    }

    /**
     * count is how many coefficients, in zig-zag order, are stored into coefs after dequantizing;
     * the rest are decoded and dropped. With count 0, coefs is never touched, which is why
     * skipBlocks can pass null, yet the DC predictor still advances.
     */
    public final void decodeBlock(final int[] coefs, final int count) {
        int k = 1;
        final int[] quantTable = this.source.getQuantTable(this.source.components[this.component][3]);
        // The top 16 bits index the lookup; the high part of the entry is the code length to
        // consume and its low byte is the DC size category.
        final int dcCode = this.coefTables[this.source.scanComponents[this.component][1]][0][this.bitBuffer >>> 24][0xFF & this.bitBuffer >>> 16];
        this.bitBuffer <<= dcCode >>> 8;
        this.bitCount += dcCode >>> 8;
        while (this.bitCount >= 8) {
            int next;
            if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                this.bitCount -= 8;
                this.bitBuffer |= next << this.bitCount;
                continue;
            }
            this.handleMarker();
        }
        final int dcSize = dcCode & 0xFF;
        int dcDiff;
        if (dcSize == 0) {
            dcDiff = 0;
        }
        else {
            // JPEG sign extension: a size-3 value read as 010 (2) is below 4, so it becomes 2 - 7
            // = -5, while 110 stays 6.
            dcDiff = this.bitBuffer >>> 32 - dcSize;
            if (dcDiff < 1 << dcSize - 1) {
                dcDiff = dcDiff + (-1 << dcSize) + 1;
            }
        }
        this.bitBuffer <<= dcSize;
        this.bitCount += dcSize;
        while (this.bitCount >= 8) {
            int next;
            if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                this.bitCount -= 8;
                this.bitBuffer |= next << this.bitCount;
                continue;
            }
            this.handleMarker();
        }
        final int dc;
        this.dcPredictors[this.component] = (dc = dcDiff + this.dcPredictors[this.component]);
        if (count > 0) {
            coefs[0] = dc * quantTable[0];
            // Entries from 1 up to the index zigzagPosition returns for count are cleared before
            // AC values are written among them.
            final int end = JpegDecoder.zigzagPosition(count);
            for (int i = 1; i < end; ++i) {
                coefs[i] = 0;
            }
        }
        final int[][] acTable = this.coefTables[this.source.scanComponents[this.component][2]][1];
        while (k < count) {
            final int acCode = acTable[this.bitBuffer >>> 24][0xFF & this.bitBuffer >>> 16];
            this.bitBuffer <<= acCode >>> 8;
            this.bitCount += acCode >>> 8;
            while (this.bitCount >= 8) {
                int next;
                if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                    this.bitCount -= 8;
                    this.bitBuffer |= next << this.bitCount;
                    continue;
                }
                this.handleMarker();
            }
            // The low nibble of the symbol is the value size and the high nibble is the run of
            // zeros. Size 0 with run 0 ends the block; size 0 with any other run skips 16
            // positions.
            if ((acCode & 0xF) == 0) {
                if ((acCode & 0xF0) == 0) {
                    // end of block
                    k = 64;
                    continue;
                }
                k += 16;
            }
            else {
                k += (acCode & 0xF0) >>> 4;
                final int size = acCode & 0xF;
                // If the run carries k past 63, the value's bits are still consumed but nothing is
                // stored.
                if (k < 64) {
                    int value;
                    if (size == 0) {
                        value = 0;
                    }
                    else {
                        value = this.bitBuffer >>> 32 - size;
                        if (value < 1 << size - 1) {
                            value = value + (-1 << size) + 1;
                        }
                    }
                    // coefs is written at zigzagOrder[k] while quantTable is read at k itself.
                    coefs[JpegDecoder.zigzagOrder[k]] = value * quantTable[k];
                }
                this.bitBuffer <<= size;
                this.bitCount += size;
                while (this.bitCount >= 8) {
                    int next;
                    if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                        this.bitCount -= 8;
                        this.bitBuffer |= next << this.bitCount;
                        continue;
                    }
                    this.handleMarker();
                }
                ++k;
            }
        }
        // skip the coefficients that are not needed
        while (k < 64) {
            final int acCode = acTable[this.bitBuffer >>> 24][0xFF & this.bitBuffer >>> 16];
            this.bitBuffer <<= acCode >>> 8;
            this.bitCount += acCode >>> 8;
            while (this.bitCount >= 8) {
                int next;
                if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                    this.bitCount -= 8;
                    this.bitBuffer |= next << this.bitCount;
                    continue;
                }
                this.handleMarker();
            }
            if ((acCode & 0xF) == 0) {
                if ((acCode & 0xF0) == 0) {
                    k = 64;
                    continue;
                }
                k += 16;
            }
            else {
                k += (acCode & 0xF0) >>> 4;
                this.bitBuffer <<= (acCode & 0xF);
                this.bitCount += (acCode & 0xF);
                while (this.bitCount >= 8) {
                    int next;
                    if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                        this.bitCount -= 8;
                        this.bitBuffer |= next << this.bitCount;
                        continue;
                    }
                    this.handleMarker();
                }
                ++k;
            }
        }
        // The component for the next block comes from the source's block layout.
        ++this.blockIndex;
        this.component = this.source.getComponentIndex(this.blockIndex);
        // By this point the refills have already read past the RSTn marker: after each refill more
        // than 24 bits are buffered, and fewer than 8 padding bits come before the marker, so
        // restartPos is set.
        if (this.blockIndex == this.restartBlock) {
            // restart interval reached: continue after the restart marker
            this.position = this.restartPos;
            this.bitCount = 32;
            this.bitBuffer = 0;
            this.dcPredictors[3] = 0;
            this.dcPredictors[2] = 0;
            this.dcPredictors[1] = 0;
            this.dcPredictors[0] = 0;
            while (this.bitCount >= 8) {
                int next;
                if ((next = 0xFF & this.buffer[this.position++]) != 255) {
                    this.bitCount -= 8;
                    this.bitBuffer |= next << this.bitCount;
                    continue;
                }
                this.handleMarker();
            }
            this.restartBlock = this.blockIndex + this.source.getRestartInterval() * this.source.getBlockCount();
        }
    }

    // lookup indexed by the next 16 bits; each entry is code length << 8 | symbol
    private int[][] buildTable(final int[][] symbolsByLength) {
        final int[][] table = new int[256][];
        int code = 0;
        int start = 0;
        int entry = 0;
        // Canonical codes: within one length the codes count up by one, and moving to the next
        // length doubles the code. Each code is left-aligned to 16 bits, and the span from the
        // previous code up to just below it gets the previous entry. Example: two 2-bit symbols A
        // and B give A at 0x0000 and B at 0x4000, so prefixes 0x0000 to 0x3FFF map to A with
        // length 2.
        for (int length = 1; length <= 16; ++length) {
            // Codes that would not fit in length bits are not added.
            for (int i = 0; i < symbolsByLength[length].length && code < 1 << length; ++i) {
                final int next = code << 16 - length;
                fillTable(table, start, next - 1, entry);
                start = next;
                entry = (length << 8 | symbolsByLength[length][i]);
                ++code;
            }
            code <<= 1;
        }
        // The last code covers every prefix up to 0xFFFF.
        fillTable(table, start, 65535, entry);
        return table;
    }

    /**
     * Writes value into the cells of the 16-bit range [from, to], split into rows by high byte;
     * rows strictly between the first and last share one array instance. A negative to, as for a
     * first code at 0, writes nothing.
     */
    private void fillTable(final int[][] table, final int from, final int to, final int value) {
        int row = from >> 8;
        final int lastRow = to >> 8;
        final int first = from & 0xFF;
        final int last = to & 0xFF;
        int[] cells = table[row];
        if (to < 0) {
            return;
        }
        if (cells == null) {
            cells = new int[256];
        }
        if (row == lastRow) {
            fillRange(value, first, last, cells);
            table[row] = cells;
            return;
        }
        if (first > 0) {
            fillRange(value, first, 255, cells);
            ++row;
        }
        if (row < lastRow) {
            cells = new int[256];
            fillRange(value, first, last, cells);
            while (row < lastRow) {
                table[row++] = cells;
            }
        }
        if (last < 255) {
            cells = new int[256];
            fillRange(value, 0, last, cells);
        }
        table[lastRow] = cells;
    }

    private static void fillRange(final int n, int n2, final int n3, final int[] array) {
        while (n2 <= n3) {
            array[n2++] = n;
        }
    }
}
