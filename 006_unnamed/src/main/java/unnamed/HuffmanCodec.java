package unnamed;

/**
 * Huffman code algorithms and RFC 1951 DEFLATE length/distance symbol tables.
 *
 * <p><b>Length table ({@link #LENGTH_TABLE})</b> – 29 rows of
 * {@code [extraBits, baseLength]} pairs for symbols 257–285 in RFC 1951 §3.2.5.
 *
 * <p><b>Distance table ({@link #DIST_TABLE})</b> – 30 rows of
 * {@code [extraBits, baseDistance]} pairs for distance symbols 0–29 in RFC 1951 §3.2.5.
 */
public final class HuffmanCodec {

    /**
     * RFC 1951 §3.2.5 – length code symbols 257–285.
     * Each row: {extra bits, base length}.
     * Encoding: {@code LENGTH_TABLE[(symbol - 257) * 2]}     = extra bits
     *           {@code LENGTH_TABLE[(symbol - 257) * 2 + 1]} = base length
     */
    public static final int[] LENGTH_TABLE = {
            /* 257 */ 0,   3,
            /* 258 */ 0,   4,
            /* 259 */ 0,   5,
            /* 260 */ 0,   6,
            /* 261 */ 0,   7,
            /* 262 */ 0,   8,
            /* 263 */ 0,   9,
            /* 264 */ 0,  10,
            /* 265 */ 1,  11,
            /* 266 */ 1,  13,
            /* 267 */ 1,  15,
            /* 268 */ 1,  17,
            /* 269 */ 2,  19,
            /* 270 */ 2,  23,
            /* 271 */ 2,  27,
            /* 272 */ 2,  31,
            /* 273 */ 3,  35,
            /* 274 */ 3,  43,
            /* 275 */ 3,  51,
            /* 276 */ 3,  59,
            /* 277 */ 4,  67,
            /* 278 */ 4,  83,
            /* 279 */ 4,  99,
            /* 280 */ 4, 115,
            /* 281 */ 5, 131,
            /* 282 */ 5, 163,
            /* 283 */ 5, 195,
            /* 284 */ 5, 227,
            /* 285 */ 0, 258,
    };

    /**
     * RFC 1951 §3.2.5 – distance code symbols 0–29.
     * Each row: {extra bits, base distance}.
     * Encoding: {@code DIST_TABLE[symbol * 2]}     = extra bits
     *           {@code DIST_TABLE[symbol * 2 + 1]} = base distance
     */
    public static final int[] DIST_TABLE = {
            /*  0 */  0,     1,
            /*  1 */  0,     2,
            /*  2 */  0,     3,
            /*  3 */  0,     4,
            /*  4 */  1,     5,
            /*  5 */  1,     7,
            /*  6 */  2,     9,
            /*  7 */  2,    13,
            /*  8 */  3,    17,
            /*  9 */  3,    25,
            /* 10 */  4,    33,
            /* 11 */  4,    49,
            /* 12 */  5,    65,
            /* 13 */  5,    97,
            /* 14 */  6,   129,
            /* 15 */  6,   193,
            /* 16 */  7,   257,
            /* 17 */  7,   385,
            /* 18 */  8,   513,
            /* 19 */  8,   769,
            /* 20 */  9,  1025,
            /* 21 */  9,  1537,
            /* 22 */ 10,  2049,
            /* 23 */ 10,  3073,
            /* 24 */ 11,  4097,
            /* 25 */ 11,  6145,
            /* 26 */ 12,  8193,
            /* 27 */ 12, 12289,
            /* 28 */ 13, 16385,
            /* 29 */ 13, 24577,
    };

    /**
     * Finds the table index for a given value.
     * The table is a flat array where even-indexed elements are extra bit counts
     * and odd-indexed elements are base values. Iterates pairs to find where
     * the target value falls.
     *
     * @param table the lookup table (alternating bits/base pairs)
     * @param value the value to locate
     * @return the row index (0-based), or the last index if value exceeds all bases
     */
    public static final int findCode(int[] table, int value) {
        // table.length >> 1 is the row count, and (i << 1) + 1 is row i's base value.
        int i = 0;
        // Stops at the first base above value. Bases ascend, so the row before it is the last base
        // not above value.
        while (i < (table.length >> 1) && value >= table[(i << 1) + 1]) {
            i++;
        }
        // Example with LENGTH_TABLE and value 12: the loop passes base 11 at row 8 and stops at
        // base 13, so this returns 8 (symbol 265, one extra bit holding 1). A value below the
        // first base returns -1. 258 returns 28.
        return i - 1;
    }

    /**
     * Assigns canonical Huffman codes from code lengths (RFC 1951 §3.2.2).
     * Fills dictionary[] from codeLengths[].
     *
     * @param dictionary  output — canonical code values for each symbol
     * @param codeLengths input — bit length for each symbol (0 = unused)
     */
    public static final void assignCanonicalCodes(int[] dictionary, byte[] codeLengths) {
        // Step 1: find the maximum code length
        int maxBits = 0;
        // codeLengths must hold at least dictionary.length entries, because the last loop indexes
        // it by dictionary position.
        for (int i = 0; i < codeLengths.length; i++) {
            int len = codeLengths[i];
            if (maxBits <= len) {
                maxBits = len;
            }
        }
        // One past the longest length, so blCount and nextCode can be indexed by that length
        // itself.
        maxBits = maxBits + 1;

        // Step 2: count how many codes are at each length
        short[] blCount = new short[maxBits];
        for (int i = 0; i < codeLengths.length; i++) {
            blCount[codeLengths[i]]++;
        }

        // Step 3: compute the first canonical code for each bit length
        int code = 0;
        int[] nextCode = new int[maxBits];
        // Unused symbols (length 0) must not push the first codes upward.
        blCount[0] = 0;
        for (int bits = 1; bits < maxBits; bits++) {
            // Example: lengths {2,1,3,3} give nextCode[1]=0, [2]=(0+1)<<1=2 and [3]=(2+1)<<1=6, so
            // the symbols get 10, 0, 110 and 111.
            code = (code + blCount[bits - 1]) << 1;
            nextCode[bits] = code;
        }

        // Step 4: assign sequential codes to each symbol within its length group
        for (int i = 0; i < dictionary.length; i++) {
            int len = codeLengths[i];
            if (len != 0) {
                // Symbols of the same length get consecutive codes in symbol order.
                dictionary[i] = nextCode[len];
                nextCode[len]++;
            }
        }
    }

    /**
     * Reverses the bit order of each code for MSB→LSB reading (RFC 1951 §3.2.2).
     * DEFLATE stores Huffman codes most-significant bit first within each byte,
     * but the bit stream is LSB first, so each code must have its bits reversed
     * to its declared length.
     *
     * @param codes  canonical codes to reverse in-place
     * @param lengths code lengths used to determine how many bits to reverse
     */
    public static final void reverseBits(int[] codes, byte[] lengths) {
        for (int i = 0; i < codes.length; i++) {
            int code     = codes[i];
            int reversed = 0;
            // lengths must cover every index of codes. Bits above each length are dropped.
            for (int bitPos = 0; bitPos < lengths[i]; bitPos++) {
                reversed |= ((code >>> bitPos) & 1);
                reversed <<= 1;
            }
            // The loop shifts once too many, and this undoes it. Example: 0b110 with length 3
            // builds 0b0110, and shifting gives 0b011. Length 0 gives 0.
            codes[i] = reversed >>> 1;
        }
    }

    /**
     * Builds the fixed Huffman tables specified by RFC 1951 §3.2.6.
     * Immediately calls {@link #reverseBits} to convert codes to LSB-first order.
     *
     * @param litCodes   output — 286-element array of code values (literal/length alphabet)
     * @param litLengths output — 286-element array of code lengths
     * @param distCodes  output — distance code values
     * @param distLengths output — distance code lengths
     */
    public static final void buildFixedTables(int[] litCodes, byte[] litLengths,
                                               int[] distCodes, byte[] distLengths) {
        // 0–143: 8-bit codes
        for (int i = 0; i <= 143; i++) {
            // 0b11_0000 is 48, so 0 to 143 map to 48 to 191.
            litCodes[i]   = 0b11_0000 + i;
            litLengths[i] = 8;
        }
        // 144–255: 9-bit codes
        for (int i = 144; i <= 255; i++) {
            // 144 to 255 map to 400 to 511.
            litCodes[i]   = 0b1_1001_0000 + (i - 144);
            litLengths[i] = 9;
        }
        // 256–279: 7-bit codes
        for (int i = 256; i <= 279; i++) {
            litCodes[i]   = i - 256;
            litLengths[i] = 7;
        }
        // 280–285: 8-bit codes
        for (int i = 280; i < 286; i++) {
            // Only 280 to 285 are filled, so litCodes and litLengths need at least 286 entries.
            litCodes[i]   = 0b1100_0000 + (i - 280);
            litLengths[i] = 8;
        }
        reverseBits(litCodes, litLengths);

        // 5-bit distance codes
        for (int i = 0; i < distCodes.length; i++) {
            // The code equals the symbol, so distCodes must have at most 32 entries for each one
            // to fit in 5 bits.
            distCodes[i]   = i;
            distLengths[i] = 5;
        }
        reverseBits(distCodes, distLengths);
    }

    /**
     * Builds Huffman code lengths from symbol weights by repeatedly merging the
     * two lightest groups, then tries to bring lengths above {@code maxLengthLimit}
     * down to it. Modifies {@code dictionaryLengths} in-place.
     */
    public static final void limitCodeLengths(int[] weights, byte[] dictionaryLengths, int maxLengthLimit) {
        // weights needs at least two entries, because the merge loop reads index 1
        // unconditionally.
        int[]   bWeights  = new int[weights.length];
        int[]   array     = new int[weights.length];

        for (short i = 0; i < weights.length; i++) {
            if (weights[i] != 0) {
                bWeights[i] = weights[i];
            } else {
                // Zero-weight symbols act as already used up, so they are never merged and keep
                // their starting length.
                bWeights[i] = Integer.MAX_VALUE;
            }
            // array[i] is the group id. A live slot's id stays equal to its own index, because
            // only the absorbed slot is relabelled.
            array[i] = i;
        }

        int minw1, minw2;

        do {
            if (bWeights[0] < bWeights[1]) {
                minw1 = 0; minw2 = 1;
            } else {
                minw1 = 1; minw2 = 0;
            }

            for (int i = 2; i < weights.length; i++) {
                if (bWeights[i] < bWeights[minw1]) {
                    minw2 = minw1;
                    minw1 = i;
                } else if (bWeights[i] < bWeights[minw2]) {
                    minw2 = i;
                }
            }

            // Ends when at most one live group is left.
            if (bWeights[minw2] == Integer.MAX_VALUE) break;

            bWeights[minw1] += bWeights[minw2];
            int minArr1 = array[minw2];
            bWeights[minw2] = Integer.MAX_VALUE;

            // Every member of the two merged groups moves one level deeper. Lengths are added to,
            // so dictionaryLengths must start at zero to end up as tree depths. Example: weights
            // {1,1,2} give {1,1,0} after the first merge and {2,2,1} after the second.
            for (int i = 0; i < weights.length; i++) {
                if (array[i] == minArr1) {
                    array[i] = array[minw1];
                    dictionaryLengths[i]++;
                } else if (array[i] == array[minw1]) {
                    dictionaryLengths[i]++;
                }
            }
        } while (true);

        // The second phase only runs when some length exceeds maxLengthLimit. Otherwise the merged
        // lengths stand.
        int over = 0;
        for (int i = 0; i < dictionaryLengths.length; i++) {
            if (dictionaryLengths[i] > maxLengthLimit) over++;
        }
        if (over != 0) {
            short[] overflow = new short[over];
            int     wIdx     = 0;
            for (short i = 0; i < dictionaryLengths.length; i++) {
                if (dictionaryLengths[i] > maxLengthLimit) {
                    overflow[wIdx++] = i;
                }
            }

            int nonzeroMin = 0;
            for (int i = 0; i < dictionaryLengths.length; i++) {
                if (dictionaryLengths[i] != 0 && dictionaryLengths[nonzeroMin] > dictionaryLengths[i]) {
                    nonzeroMin = i;
                }
            }

            // wIdx counts over-limit symbols still to handle. A pass handles two when the
            // shortened one lands exactly on the limit.
            while (wIdx != 0) {
                int someSmallCode = nonzeroMin;
                for (int i = 0; i < dictionaryLengths.length; i++) {
                    if (dictionaryLengths[i] < maxLengthLimit
                            && dictionaryLengths[someSmallCode] < dictionaryLengths[i]) {
                        someSmallCode = i;
                    }
                }

                short longestIdx = 0, secondLongest = 0;
                for (int i = 0; i < overflow.length; i++) {
                    if (dictionaryLengths[overflow[i]] > dictionaryLengths[longestIdx]) {
                        longestIdx = overflow[i];
                    } else if (dictionaryLengths[overflow[i]] == dictionaryLengths[longestIdx]) {
                        secondLongest = overflow[i];
                    }
                }

                dictionaryLengths[someSmallCode]++;
                dictionaryLengths[longestIdx]   = dictionaryLengths[someSmallCode];
                dictionaryLengths[secondLongest]--;
                wIdx--;

                if (dictionaryLengths[secondLongest] == maxLengthLimit) {
                    wIdx--;
                }
            }
        }
    }
}
