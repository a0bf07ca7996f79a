/*
 * Encodes an in-memory image of packed RGB ints as a baseline JPEG and writes it to an output
 * stream. The constructor prepares scaled quantization tables and fixed-point colour tables.
 * encode() then writes the header segments and walks the image in 8×8 blocks. Each block is
 * converted to level-shifted Y, Cb and Cr samples, transformed and quantized by forwardDct, and
 * Huffman-coded by encodeBlock. encodeBlock writes through writeBits, which keeps a 64-bit bit
 * buffer and the per-component DC predictors as instance state across all blocks.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the per-image state, so one instance serves one encode() call: the DC predictors and bit
 * buffer are never reset, and the stream is closed at the end.
 */
public final class JpegEncoder {

    // tables
    private static int[][] quantTables = {
        // luma
        {
            5, 3, 4, 4, 4, 3, 5, 4,
            4, 4, 5, 5, 5, 6, 7, 12,
            8, 7, 7, 7, 7, 15, 11, 11,
            9, 12, 17, 15, 18, 18, 17, 15,
            17, 17, 19, 22, 28, 23, 19, 20,
            26, 21, 17, 17, 24, 33, 24, 26,
            29, 29, 31, 31, 31, 19, 23, 34,
            36, 34, 30, 36, 28, 30, 31, 30
        },
        // chroma
        {
            5, 5, 5, 7, 6, 7, 14, 8,
            8, 14, 30, 20, 17, 20, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30
        }
    };

    // Huffman table constants
    // code length for each symbol
    private static final int[][] huffmanSizes = {
        // luma dc
        {2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9},
        // chroma dc
        {2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
        // luma ac
        {4, 2, 2, 3, 4, 5, 7, 8, 10, 16, 16,
            0, 0, 0, 0, 0, 0, 4, 5, 7, 9, 11, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 5, 8, 10, 12, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 6, 9, 12, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 6, 10, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 7, 11, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 7, 12, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 8, 12, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 15, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 10, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 10, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 11, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 11, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16
        },
        // chroma ac
        {2, 2, 3, 4, 5, 5, 6, 7, 9, 10, 12,
            0, 0, 0, 0, 0, 0, 4, 6, 8, 9, 11, 12, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 5, 8, 10, 12, 15, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 5, 8, 10, 12, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 6, 9, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 6, 10, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 7, 11, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 7, 11, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 8, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 9, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 11, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 0, 14, 16, 16, 16, 16, 16, 16, 16, 16, 16,
            0, 0, 0, 0, 0, 10, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16
        }
    };

    /**
     * Huffman codes are stored right-aligned, with their bit length in huffmanSizes at the same
     * index. Rows 0 and 1 are DC tables indexed by magnitude category 0..11. Rows 2 and 3 are AC
     * tables indexed by run*16+size, where index 0 is end-of-block and index 240 is the 16-zero
     * run. A length of 0 marks an index that is never used. These tables must describe the same
     * codes as the counts and symbols sent in the DHT segment, or decoders will misread the scan.
     */
    private static final int[][] huffmanCodes = {
        // luma dc
        {
            0x0, 0x2, 0x3, 0x4, 0x5, 0x6, 0xe, 0x1e, 0x3e, 0x7e, 0xfe, 0x1fe
        },
        // chroma dc
        {
            0x0, 0x1, 0x2, 0x6, 0xe, 0x1e, 0x3e, 0x7e, 0xfe, 0x1fe, 0x3fe, 0x7fe
        },
        // luma ac
        {
            0xa, 0x0, 0x1, 0x4, 0xb, 0x1a, 0x78, 0xf8, 0x3f6, 0xff82, 0xff83,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xc, 0x1b, 0x79, 0x1f6, 0x7f6, 0xff84,
            0xff85, 0xff86, 0xff87, 0xff88,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1c, 0xf9, 0x3f7, 0xff4, 0xff89,
            0xff8a, 0xff8b, 0xff8c, 0xff8d, 0xff8e,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3a, 0x1f7, 0xff5, 0xff8f, 0xff90,
            0xff91, 0xff92, 0xff93, 0xff94, 0xff95,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3b, 0x3f8, 0xff96, 0xff97, 0xff98,
            0xff99, 0xff9a, 0xff9b, 0xff9c, 0xff9d,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7a, 0x7f7, 0xff9e, 0xff9f, 0xffa0,
            0xffa1, 0xffa2, 0xffa3, 0xffa4, 0xffa5,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7b, 0xff6, 0xffa6, 0xffa7, 0xffa8,
            0xffa9, 0xffaa, 0xffab, 0xffac, 0xffad,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xfa, 0xff7, 0xffae, 0xffaf, 0xffb0,
            0xffb1, 0xffb2, 0xffb3, 0xffb4, 0xffb5,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1f8, 0x7fc0, 0xffb6, 0xffb7, 0xffb8,
            0xffb9, 0xffba, 0xffbb, 0xffbc, 0xffbd,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1f9, 0xffbe, 0xffbf, 0xffc0, 0xffc1,
            0xffc2, 0xffc3, 0xffc4, 0xffc5, 0xffc6,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1fa, 0xffc7, 0xffc8, 0xffc9, 0xffca,
            0xffcb, 0xffcc, 0xffcd, 0xffce, 0xffcf,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3f9, 0xffd0, 0xffd1, 0xffd2, 0xffd3,
            0xffd4, 0xffd5, 0xffd6, 0xffd7, 0xffd8,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3fa, 0xffd9, 0xffda, 0xffdb, 0xffdc,
            0xffdd, 0xffde, 0xffdf, 0xffe0, 0xffe1,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7f8, 0xffe2, 0xffe3, 0xffe4, 0xffe5,
            0xffe6, 0xffe7, 0xffe8, 0xffe9, 0xffea,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xffeb, 0xffec, 0xffed, 0xffee, 0xffef,
            0xfff0, 0xfff1, 0xfff2, 0xfff3, 0xfff4,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x7f9, 0xfff5, 0xfff6, 0xfff7, 0xfff8, 0xfff9,
            0xfffa, 0xfffb, 0xfffc, 0xfffd, 0xfffe
        },
        // chroma ac
        {
            0x0, 0x1, 0x4, 0xa, 0x18, 0x19, 0x38, 0x78, 0x1f4, 0x3f6, 0xff4,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xb, 0x39, 0xf6, 0x1f5, 0x7f6, 0xff5,
            0xff88, 0xff89, 0xff8a, 0xff8b,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1a, 0xf7, 0x3f7, 0xff6, 0x7fc2,
            0xff8c, 0xff8d, 0xff8e, 0xff8f, 0xff90,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1b, 0xf8, 0x3f8, 0xff7, 0xff91,
            0xff92, 0xff93, 0xff94, 0xff95, 0xff96,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3a, 0x1f6, 0xff97, 0xff98, 0xff99,
            0xff9a, 0xff9b, 0xff9c, 0xff9d, 0xff9e,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3b, 0x3f9, 0xff9f, 0xffa0, 0xffa1,
            0xffa2, 0xffa3, 0xffa4, 0xffa5, 0xffa6,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x79, 0x7f7, 0xffa7, 0xffa8, 0xffa9,
            0xffaa, 0xffab, 0xffac, 0xffad, 0xffae,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7a, 0x7f8, 0xffaf, 0xffb0, 0xffb1,
            0xffb2, 0xffb3, 0xffb4, 0xffb5, 0xffb6,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0xf9, 0xffb7, 0xffb8, 0xffb9, 0xffba,
            0xffbb, 0xffbc, 0xffbd, 0xffbe, 0xffbf,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1f7, 0xffc0, 0xffc1, 0xffc2, 0xffc3,
            0xffc4, 0xffc5, 0xffc6, 0xffc7, 0xffc8,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1f8, 0xffc9, 0xffca, 0xffcb, 0xffcc,
            0xffcd, 0xffce, 0xffcf, 0xffd0, 0xffd1,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1f9, 0xffd2, 0xffd3, 0xffd4, 0xffd5,
            0xffd6, 0xffd7, 0xffd8, 0xffd9, 0xffda,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1fa, 0xffdb, 0xffdc, 0xffdd, 0xffde,
            0xffdf, 0xffe0, 0xffe1, 0xffe2, 0xffe3,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7f9, 0xffe4, 0xffe5, 0xffe6, 0xffe7,
            0xffe8, 0xffe9, 0xffea, 0xffeb, 0xffec,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3fe0, 0xffed, 0xffee, 0xffef, 0xfff0,
            0xfff1, 0xfff2, 0xfff3, 0xfff4, 0xfff5,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x3fa, 0x7fc3, 0xfff6, 0xfff7, 0xfff8, 0xfff9,
            0xfffa, 0xfffb, 0xfffc, 0xfffd, 0xfffe
        }
    };

    // temp global variables
    private int[] lastDc = new int[3];
    /**
     * Unscaled tables, indexed 0 for luma and 1 for chroma. Their entries are written to the DQT
     * segment as single bytes, so each entry must fit in 8 bits.
     */
    private int[][] quantSource;
    /**
     * Copies of quantSource that forwardDct divides by: entry 0 for Y, entry 1 shared by Cb and
     * Cr.
     */
    private int[][] scaledQuant = new int[2][];
    /**
     * Pending bits sit left-aligned at the top of this long; bitsFree counts the unused low bits.
     * Between writeBits calls fewer than 8 bits are pending.
     */
    private long bitBuffer = 0;
    private int bitsFree = 64;

    // JPEG output stream
    private OutputStream out;

    // source image
    private final int[] pixels;
    private final int width;
    private final int height;

    // temporary stats
    private int bitCount = 0;
    private int codeCount = 0;

    private byte[] outBuffer = null;
    private byte[] scratchBuffer = null;

    // color conversion
    private final int[] yRedTable = new int[256];
    private final int[] yGreenTable = new int[256];
    private final int[] yBlueTable = new int[256];
    private final int[] cbRedTable = new int[256];
    private final int[] cbGreenTable = new int[256];
    private final int[] cbBlueTable = new int[256];
    /**
     * Cr's red coefficient and rounding offset are the same as Cb's blue ones, so one table serves
     * both.
     */
    private final int[] crRedTable = cbBlueTable;
    private final int[] crGreenTable = new int[256];
    private final int[] crBlueTable = new int[256];

    private final boolean argbPacked;

    /**
     * img is read as width*height pixels in row-major order, with red in bits 16-23, green in 8-15
     * and blue in 0-7; the top byte is ignored. The stream is written to and closed by encode().
     */
    public JpegEncoder(int[] img, int w, int h, OutputStream out, boolean argbPacked) {
        pixels = img;
        height = h;
        width = w;
        this.out = out;
        this.argbPacked = false;

        // initialize quantization tables
        quantSource = quantTables;
        // Luma and chroma tables are prepared once here, so changing quantSource after
        // construction does not affect the DCT divisors.
        scaledQuant[0] = zigzagScaled(quantSource[0]);
        scaledQuant[1] = zigzagScaled(quantSource[1]);

        //create YCC color conversion tables
        initColorTables();
    }

    /**
     * Builds 16.16 fixed-point tables so each colour conversion is three lookups and a shift. The
     * Y tables sum to 65536 per unit and carry a half for rounding. The Cb and Cr tables carry a
     * 128<<16 offset plus 32767. For example, white (255,255,255) gives Y = (65536*255+32768)>>16
     * = 255. Cb gives (-1*255+8421375)>>16 = 128, and Cr gives 8421375>>16 = 128. After the later
     * -128 shift these become 127, 0 and 0.
     */
    private void initColorTables() {
        for (int i = 0; i <= 255; i++) {
            // Y coefficient tables
            yRedTable[i] = 19595 * i;
            yGreenTable[i] = 38470 * i;
            yBlueTable[i] = 7471 * i + 32768;
            // Cb Coefficient tables
            cbRedTable[i] = -11059 * i;
            cbGreenTable[i] = -21710 * i;
            cbBlueTable[i] = 32768 * i + 8388608 + 32768 - 1;
            // Cr Coefficient tables
            crGreenTable[i] = -27439 * i;
            crBlueTable[i] = -5329 * i;
        }
    }

    /**
     * Multiplies each entry by 8 to match forwardDct's output, which comes out eight times larger
     * than the true coefficients. Each entry is placed at the index given by
     * JpegDecoder.zigzagOrder. For example, a source entry of 5 becomes 40.
     */
    private static int[] zigzagScaled(int[] src) {
        int[] dst = new int[64];
        for (int i = 0; i < 64; i++) {
            dst[JpegDecoder.zigzagOrder[i]] = src[i] << 3;
        }
        return dst;
    }

    /**
     * Writes the SOI/APP0, DQT, DHT, SOF0 and SOS segments, then the entropy-coded scan, padding
     * and EOI. The order matters because decoders need the tables before the scan. IOExceptions
     * from header and scan writes become RuntimeExceptions carrying only the message text.
     */
    public final void encode() {
        // With 1×1 sampling, each MCU is one 8×8 block per component, sent as Y, Cb, Cr.
        int MAX_HSAMP = 1, MAX_VSAMP = 1;
        // These hold the index of the last block, not a count, and the loops use <=. For example,
        // a width of 20 gives ceil(2.5)-1 = 2, so block columns 0, 1 and 2 are encoded.
        int WIDTH_IN_BLOCKS = (int) Math.ceil((int) width / (MAX_HSAMP * 8.0)) - 1;
        int HEIGHT_IN_BLOCKS = (int) Math.ceil((int) height / (MAX_VSAMP * 8.0)) - 1;
        int[][] buffer = new int[3][64];
        int[] quantArray = new int[64];
        // After the 8 pixels of one block row, this step moves r1 to the same column on the next
        // image row.
        int inputPixelsOffset = width - 8;
        int maxPixelsOffset = width * height;

        // create JFIF header and send
        byte[] jfif = new byte[20];
        // SOI marker followed directly by the APP0 segment. Bytes 14, 16, 18 and 19 are left at
        // zero.
        jfif[0] = (byte) 0xFF;
        jfif[1] = (byte) 0xD8;
        jfif[2] = (byte) 0xFF;
        jfif[3] = (byte) 0xE0;
        // The APP0 length is 16, counting the two length bytes, the identifier and its terminating
        // zero, and the nine parameter bytes.
        jfif[4] = (byte) ((16 & 0xFF00) >>> 8);
        jfif[5] = (byte) (16 & 0xFF);
        jfif[6] = (byte) 'J';
        jfif[7] = (byte) 'F';
        jfif[8] = (byte) 'I';
        jfif[9] = (byte) 'F';
        jfif[10] = (byte) 0;
        // Version 1.2, units 0, X and Y density 1 (bytes 14-15 and 16-17), and a 0×0 thumbnail.
        jfif[11] = (byte) 1;
        jfif[12] = (byte) 2;
        jfif[13] = (byte) 0;
        jfif[15] = (byte) 1;
        jfif[17] = (byte) 1;
        try {
            out.write(jfif);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // create DQT headers and send
        byte[] dqt = {(byte) 0xFF, (byte) 0xDB, 0, (byte) 0x84};
        // Each table's 0 or 1 is written as its precision/id byte, meaning 8-bit entries with ids
        // 0 and 1. The DQT length 0x84 = 132 is 2 + 2*(1+64).
        byte[] deltas = {0, 1};
        try {
            out.write(dqt);
            out.write(deltas[0]);
            for (int i = 0; i < 64; i++) {
                // Entries are sent in the order they are stored in quantSource. The cast keeps
                // only the low 8 bits.
                out.write((byte) quantSource[deltas[0]][i]);
            }
            out.write(deltas[1]);
            for (int i = 0; i < 64; i++) {
                out.write((byte) quantSource[deltas[1]][i]);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // create DHT headers and send
        byte[] dht = {
            -1, -60, 1, -94,
            // luma dc
            0, 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0,
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
            // chroma dc
            1, 0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
            // luma ac
            16, 0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 125,
            1, 2, 3, 0, 4, 17, 5, 18, 33, 49, 65, 6, 19, 81, 97, 7,
            34, 113, 20, 50, -127, -111, -95, 8, 35, 66, -79, -63, 21, 82, -47, -16,
            36, 51, 98, 114, -126, 9, 10, 22, 23, 24, 25, 26, 37, 38, 39, 40,
            41, 42, 52, 53, 54, 55, 56, 57, 58, 67, 68, 69, 70, 71, 72, 73,
            74, 83, 84, 85, 86, 87, 88, 89, 90, 99, 100, 101, 102, 103, 104, 105,
            106, 115, 116, 117, 118, 119, 120, 121, 122, -125, -124, -123, -122, -121, -120, -119,
            -118, -110, -109, -108, -107, -106, -105, -104, -103, -102, -94, -93, -92, -91, -90, -89,
            -88, -87, -86, -78, -77, -76, -75, -74, -73, -72, -71, -70, -62, -61, -60, -59,
            -58, -57, -56, -55, -54, -46, -45, -44, -43, -42, -41, -40, -39, -38, -31, -30,
            -29, -28, -27, -26, -25, -24, -23, -22, -15, -14, -13, -12, -11, -10, -9, -8,
            -7, -6,
            // chroma ac
            17, 0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 119,
            0, 1, 2, 3, 17, 4, 5, 33, 49, 6, 18, 65, 81, 7, 97, 113,
            19, 34, 50, -127, 8, 20, 66, -111, -95, -79, -63, 9, 35, 51, 82, -16,
            21, 98, 114, -47, 10, 22, 36, 52, -31, 37, -15, 23, 24, 25, 26, 38,
            39, 40, 41, 42, 53, 54, 55, 56, 57, 58, 67, 68, 69, 70, 71, 72,
            73, 74, 83, 84, 85, 86, 87, 88, 89, 90, 99, 100, 101, 102, 103, 104,
            105, 106, 115, 116, 117, 118, 119, 120, 121, 122, -126, -125, -124, -123, -122, -121,
            -120, -119, -118, -110, -109, -108, -107, -106, -105, -104, -103, -102, -94, -93, -92, -91,
            -90, -89, -88, -87, -86, -78, -77, -76, -75, -74, -73, -72, -71, -70, -62, -61,
            -60, -59, -58, -57, -56, -55, -54, -46, -45, -44, -43, -42, -41, -40, -39, -38,
            -30, -29, -28, -27, -26, -25, -24, -23, -22, -14, -13, -12, -11, -10, -9, -8,
            -7, -6
        };
        // The DHT length 0x01A2 = 418 is 2 + 2*(1+16+12) + 2*(1+16+162). That covers two DC tables
        // of 12 symbols and two AC tables of 162 symbols, each with a class/id byte (0x00, 0x01,
        // 0x10, 0x11) and 16 length counts. Negative entries are Java bytes of 128 or more; for
        // example, -127 is 0x81.
        try {
            out.write(dht);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // create SOF0 header and send
        byte[] sof = {(byte) 0xFF, (byte) 0xC0, 0, 17, (byte) 8,
            (byte) (height >>> 8), (byte) (height & 255),
            (byte) (width >>> 8), (byte) (width & 255),
            3, 1, (byte) ((MAX_HSAMP << 4) | MAX_VSAMP), 0,
            2, 0x11, 1, 3, 0x11, 1};
        // SOF0 carries 8-bit precision, height and width as 16-bit values, and three components.
        // Component 1 uses quantization table 0, and components 2 and 3 use table 1, all sampled
        // 1×1. Dimensions above 65535 do not fit in these two bytes.
        try {
            out.write(sof);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // create SOS header and send
        byte[] sos = {(byte) 0xFF, (byte) 0xDA, 0, 12, 3, 1, 0, 2, 0x11, 3, 0x11, 0, 0x3F, 0};
        // SOS lists components 1, 2 and 3 with DC/AC tables 0/0, 1/1 and 1/1, spectral range
        // 0..63, and no successive approximation. Its length 12 is 2 + 1 + 3*2 + 3.
        try {
            out.write(sos);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // process data units
        int r1, c2;
        // v indexes the 64 samples of the current block in raster order and is reset for each
        // block.
        for (int v = 0, yMCU = 0; yMCU <= HEIGHT_IN_BLOCKS; yMCU++) {
            for (int xMCU = 0; xMCU <= WIDTH_IN_BLOCKS; xMCU++) {
                // Index of the block's top-left pixel. For example, block (x=2, y=1) in a
                // 20-pixel-wide image starts at 8*20+16 = 176.
                r1 = (yMCU * 8) * (width) + (xMCU * 8);
                v = 0;
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        // The modulo wraps any index past the last pixel back to the start of the
                        // array, so blocks that overhang the bottom edge never read outside
                        // pixels.
                        c2 = r1 % maxPixelsOffset;
                        int rgb;
                        if (argbPacked) {
                            // two 16-bit pixels per int
                            rgb = (pixels[c2 >>> 1] >>> ((r1 ^ 1) << 4)) & 0xFFFF;
                            rgb = 0xFF000000
                                | ((rgb & 0xFC00) << 8)
                                | ((rgb & 0x3E0) << 6)
                                | ((rgb & 0x1F) << 3);
                        } else {
                            rgb = pixels[c2];
                        }
                        // Red, green and blue are taken from bits 16-23, 8-15 and 0-7.
                        int r = (rgb >> 16) & 0xFF;
                        int g = (rgb >> 8) & 0xFF;
                        int b = rgb & 0xFF;
                        // Subtracting 128 centres the samples on zero before the DCT, giving a
                        // range of -128..127.
                        buffer[0][v] = ((yRedTable[r] + yGreenTable[g] + yBlueTable[b]) >> 16) - 128;
                        buffer[1][v] = ((cbRedTable[r] + cbGreenTable[g] + cbBlueTable[b]) >> 16) - 128;
                        buffer[2][v++] = ((crRedTable[r] + crGreenTable[g] + crBlueTable[b]) >> 16) - 128;
                        r1++;
                    }
                    r1 += inputPixelsOffset;
                }
                // forwardDct overwrites the buffer row in place and fills quantArray. encodeBlock
                // must consume quantArray before the next forwardDct reuses it. The component
                // index also selects the Huffman tables and the DC predictor.
                forwardDct(buffer[0], quantArray, scaledQuant[0]);
                encodeBlock(quantArray, 0);
                forwardDct(buffer[1], quantArray, scaledQuant[1]);
                encodeBlock(quantArray, 1);
                forwardDct(buffer[2], quantArray, scaledQuant[1]);
                encodeBlock(quantArray, 2);
            }
        }

        // flush any buffered bits, padding the last byte with 1 bits
        int padBits = (8 - (64 - bitsFree)) % 8;
        writeBits(0xFF >>> (64 - bitsFree), padBits);

        // EOI marker. Unlike earlier writes, an IOException here or on close is printed and encode
        // returns normally.
        byte[] postamble = {(byte) 0xFF, (byte) 0xD9};
        try {
            out.write(postamble);
            // finalize output
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes one quantized block whose 64 entries are already in the order they are sent. It
     * writes the DC difference from the component's previous DC, then run/size-coded AC values,
     * with 16-zero runs where needed and a final end-of-block when zeros trail.
     */
    private void encodeBlock(int block[], int lumpchrom) {

        // table to speed up determining the number of bits required
        int[] bitsrequired = new int[128];

        // Entry n is the number of bits needed to write n; entry 0 stays 0, which is the category
        // for a value of zero.
        bitsrequired[1] = 1;
        bitsrequired[2] = 2;
        bitsrequired[3] = 2;
        bitsrequired[4] = 3;
        bitsrequired[5] = 3;
        bitsrequired[6] = 3;
        bitsrequired[7] = 3;
        bitsrequired[8] = 4;
        bitsrequired[9] = 4;
        bitsrequired[10] = 4;
        bitsrequired[11] = 4;
        bitsrequired[12] = 4;
        bitsrequired[13] = 4;
        bitsrequired[14] = 4;
        bitsrequired[15] = 4;
        bitsrequired[16] = 5;
        bitsrequired[17] = 5;
        bitsrequired[18] = 5;
        bitsrequired[19] = 5;
        bitsrequired[20] = 5;
        bitsrequired[21] = 5;
        bitsrequired[22] = 5;
        bitsrequired[23] = 5;
        bitsrequired[24] = 5;
        bitsrequired[25] = 5;
        bitsrequired[26] = 5;
        bitsrequired[27] = 5;
        bitsrequired[28] = 5;
        bitsrequired[29] = 5;
        bitsrequired[30] = 5;
        bitsrequired[31] = 5;
        bitsrequired[32] = 6;
        bitsrequired[33] = 6;
        bitsrequired[34] = 6;
        bitsrequired[35] = 6;
        bitsrequired[36] = 6;
        bitsrequired[37] = 6;
        bitsrequired[38] = 6;
        bitsrequired[39] = 6;
        bitsrequired[40] = 6;
        bitsrequired[41] = 6;
        bitsrequired[42] = 6;
        bitsrequired[43] = 6;
        bitsrequired[44] = 6;
        bitsrequired[45] = 6;
        bitsrequired[46] = 6;
        bitsrequired[47] = 6;
        bitsrequired[48] = 6;
        bitsrequired[49] = 6;
        bitsrequired[50] = 6;
        bitsrequired[51] = 6;
        bitsrequired[52] = 6;
        bitsrequired[53] = 6;
        bitsrequired[54] = 6;
        bitsrequired[55] = 6;
        bitsrequired[56] = 6;
        bitsrequired[57] = 6;
        bitsrequired[58] = 6;
        bitsrequired[59] = 6;
        bitsrequired[60] = 6;
        bitsrequired[61] = 6;
        bitsrequired[62] = 6;
        bitsrequired[63] = 6;
        bitsrequired[64] = 7;
        bitsrequired[65] = 7;
        bitsrequired[66] = 7;
        bitsrequired[67] = 7;
        bitsrequired[68] = 7;
        bitsrequired[69] = 7;
        bitsrequired[70] = 7;
        bitsrequired[71] = 7;
        bitsrequired[72] = 7;
        bitsrequired[73] = 7;
        bitsrequired[74] = 7;
        bitsrequired[75] = 7;
        bitsrequired[76] = 7;
        bitsrequired[77] = 7;
        bitsrequired[78] = 7;
        bitsrequired[79] = 7;
        bitsrequired[80] = 7;
        bitsrequired[81] = 7;
        bitsrequired[82] = 7;
        bitsrequired[83] = 7;
        bitsrequired[84] = 7;
        bitsrequired[85] = 7;
        bitsrequired[86] = 7;
        bitsrequired[87] = 7;
        bitsrequired[88] = 7;
        bitsrequired[89] = 7;
        bitsrequired[90] = 7;
        bitsrequired[91] = 7;
        bitsrequired[92] = 7;
        bitsrequired[93] = 7;
        bitsrequired[94] = 7;
        bitsrequired[95] = 7;
        bitsrequired[96] = 7;
        bitsrequired[97] = 7;
        bitsrequired[98] = 7;
        bitsrequired[99] = 7;
        bitsrequired[100] = 7;
        bitsrequired[101] = 7;
        bitsrequired[102] = 7;
        bitsrequired[103] = 7;
        bitsrequired[104] = 7;
        bitsrequired[105] = 7;
        bitsrequired[106] = 7;
        bitsrequired[107] = 7;
        bitsrequired[108] = 7;
        bitsrequired[109] = 7;
        bitsrequired[110] = 7;
        bitsrequired[111] = 7;
        bitsrequired[112] = 7;
        bitsrequired[113] = 7;
        bitsrequired[114] = 7;
        bitsrequired[115] = 7;
        bitsrequired[116] = 7;
        bitsrequired[117] = 7;
        bitsrequired[118] = 7;
        bitsrequired[119] = 7;
        bitsrequired[120] = 7;
        bitsrequired[121] = 7;
        bitsrequired[122] = 7;
        bitsrequired[123] = 7;
        bitsrequired[124] = 7;
        bitsrequired[125] = 7;
        bitsrequired[126] = 7;
        bitsrequired[127] = 7;

        // Emit Huffman Codes for each block
        // These are emitted to the stream.
        int val, absval = 0, size;

        int temp, matrixval, runlength = 0, rlethreshold = 15, htableno, htableyes;

        // Component 0 uses DC table 0 and AC table 2. Components 1 and 2 share DC table 1 and AC
        // table 3 but keep separate DC predictors in lastDc.
        if (lumpchrom == 0) {
            htableno = 0;
            htableyes = 2; //tabletype
            lumpchrom = 0;
        } else if (lumpchrom == 1) {
            htableno = 1;
            htableyes = 3;
            lumpchrom = 1;
        } else {
            htableno = 1;
            htableyes = 3;
            lumpchrom = 2;
        }

        // get DC value and emit code
        val = block[0] - lastDc[lumpchrom];
        // For a negative value, the low size bits of value-1 are the one's complement of its
        // magnitude. For example, -3 has size 2, and (-4 & 3) = 0 gives bits 00, while +3 gives
        // 11.
        temp = val;
        absval = val;
        if (val < 0) {
            absval = -absval;
            temp--;
        }
        // Values of 128 or more divide by 256 and add 8. For example, 200 gives 0+8 = 8 bits and
        // 300 gives 1+8 = 9 bits; this reaches 15 bits for values up to 32767.
        if (absval < 128) {
            size = bitsrequired[absval];
        } else {
            size = bitsrequired[absval / 256] + 8;
        }
        // The Huffman code is sent first, then the size magnitude bits, in one write. For example,
        // a luma difference of 5 has category 3, whose code is 0x4 of length 3, giving (0x4<<3)|5
        // = 0b100101 written in 6 bits.
        int len = huffmanSizes[htableno][size] + size; //size.size
        int code = huffmanCodes[htableno][size] << size; //size.code
        code = code + (temp & ((1 << size) - 1));
        writeBits(code, len);
        // save DC value
        lastDc[lumpchrom] = block[0];

        // count the zeros before the first ac value
        int i = 1;
        // After this loop, i points at the first nonzero AC value, or at 64 if every AC value is
        // zero.
        runlength = 0;
        while (i < 64 && block[i] == 0) {
            runlength++;
            i++;
        }

        // get ac values and emit codes
        while (i < 64) {
            // emit 16 0 values (zero run length)
            while (runlength > rlethreshold) {
                // emit full 0s
                len = huffmanSizes[htableyes][240]; //ZRL
                // Index 240 is run 15 with size 0, which stands for 16 zeros. It is emitted only
                // when a nonzero value follows, because this loop runs inside while (i < 64).
                code = huffmanCodes[htableyes][240];
                writeBits(code, len);
                runlength = runlength - 16;
            }
            // get value
            matrixval = block[i];
            temp = matrixval;
            absval = matrixval;
            // get size
            if (absval < 0) {
                absval = -absval;
                temp--;
            }
            // The size and magnitude bits are computed as for the DC value above.
            if (absval < 128) {
                size = bitsrequired[absval];
            } else {
                size = bitsrequired[absval / 256] + 8;
            }
            // get code
            int rleindex = ((int) runlength << 4) | (int) size;
            len = huffmanSizes[htableyes][rleindex] + size;
            code = huffmanCodes[htableyes][rleindex] << size;
            code = code | (temp & ((1 << size) - 1));
            writeBits(code, len);
            bitCount += len;
            codeCount++;
            i++;
            // count the zeros before the next value
            runlength = 0;
            // Counting restarts after each coded value. If the block ends on a nonzero value,
            // runlength stays 0 and no end-of-block is written.
            while (i < 64 && block[i] == 0) {
                runlength++;
                i++;
            }
        }
        // end block with EOB if trailing zeros remain
        if (runlength > 0) {
            // Index 0 is end-of-block. It replaces all remaining zeros, including runs longer than
            // 15.
            len = huffmanSizes[htableyes][0];
            code = huffmanCodes[htableyes][0];
            writeBits(code, len);
        }
    }

    /**
     * ORs the code into the buffer just below the pending bits, then moves out whole bytes from
     * the top. The code must have no set bits above len, or it would corrupt pending bits. For
     * example, with 3 bits pending and len 6, bitsFree becomes 55, one byte is written, and 1 bit
     * stays pending with bitsFree at 63.
     */
    private void writeBits(long code, int len) {
        bitsFree -= len;
        bitBuffer |= (long) code << bitsFree;

        while (bitsFree <= 56) {
            // output byte
            try {
                // The top byte holds the oldest pending bits, so bytes leave in the order they
                // were written.
                byte b = (byte) ((bitBuffer >>> 56) & 0xFFL);
                out.write(b);
                // A 0x00 is written after every 0xFF data byte so decoders do not read it as a
                // marker.
                if (b == (byte) 0xFF) {
                    out.write(0);
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex.toString());
            }
            // Shifting left and adding 8 to bitsFree keeps the remaining pending bits
            // left-aligned.
            bitBuffer <<= 8;
            bitsFree += 8;
        }

    }

    // 8x8 integer forward DCT (done in place on the input),
    // then quantization into the output in coding order
    private static void forwardDct(int in[], int out[], int q[]) {
        int d, i;
        int tmp0, tmp1, tmp2, tmp3, tmp4, tmp5, tmp6, tmp7;
        int tmp10, tmp11, tmp12, tmp13;
        int z1, z2, z3, z4, z5;
        int dataStart, dataOff, quantOff, inverseZigzagOrder[];

        // The row pass transforms each row in place. Even outputs are scaled up by 4 (<<2), and
        // odd outputs are rounded down from the fixed-point products by adding 1024 and shifting
        // right by 11.
        dataStart = 0;
        for (dataOff = 8 - 1; dataOff >= 0; dataOff--) {
            tmp0 = in[dataStart + 0] + in[dataStart + 7];
            tmp7 = in[dataStart + 0] - in[dataStart + 7];
            tmp1 = in[dataStart + 1] + in[dataStart + 6];
            tmp6 = in[dataStart + 1] - in[dataStart + 6];
            tmp2 = in[dataStart + 2] + in[dataStart + 5];
            tmp5 = in[dataStart + 2] - in[dataStart + 5];
            tmp3 = in[dataStart + 3] + in[dataStart + 4];
            tmp4 = in[dataStart + 3] - in[dataStart + 4];

            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            in[dataStart + 0] = (tmp10 + tmp11) << 2;
            in[dataStart + 4] = (tmp10 - tmp11) << 2;

            z1 = (int) ((tmp12 + tmp13) * 4433);
            in[dataStart + 2] = (int) (z1 + tmp13 * 6270 + 1024) >> 11;
            in[dataStart + 6] = (int) (z1 - tmp12 * 15137 + 1024) >> 11;

            z1 = tmp4 + tmp7;
            z2 = tmp5 + tmp6;
            z3 = tmp4 + tmp6;
            z4 = tmp5 + tmp7;
            z5 = (int) ((z3 + z4) * 9633);

            z3 = (int) (-z3 * 16069);
            z4 = (int) (-z4 * 3196);
            z3 += z5;
            z4 += z5;
            tmp4 = (int) (tmp4 * 2446);
            tmp5 = (int) (tmp5 * 16819);
            tmp6 = (int) (tmp6 * 25172);
            tmp7 = (int) (tmp7 * 12299);

            z1 = (int) (-z1 * 7373);
            z2 = (int) (-z2 * 20995);
            in[dataStart + 7] = (int) (tmp4 + z1 + z3 + 1024) >> 11;
            in[dataStart + 5] = (int) (tmp5 + z2 + z4 + 1024) >> 11;
            in[dataStart + 3] = (int) (tmp6 + z2 + z3 + 1024) >> 11;
            in[dataStart + 1] = (int) (tmp7 + z1 + z4 + 1024) >> 11;
            dataStart += 8;
        }

        // The column pass runs on the row results. The DC path divides by 4 with rounding, and the
        // other outputs shift right by 15. For example, a constant sample 10 gives 320 per row,
        // then (2560+2)>>2 = 640, which is eight times the orthonormal DC of 80.
        dataStart = 0;
        for (dataOff = 8 - 1; dataOff >= 0; dataOff--, dataStart++) {
            tmp0 = in[dataStart + 0] + in[dataStart + (7 * 8)];
            tmp7 = in[dataStart + 0] - in[dataStart + (7 * 8)];
            tmp1 = in[dataStart + (1 * 8)] + in[dataStart + (6 * 8)];
            tmp6 = in[dataStart + (1 * 8)] - in[dataStart + (6 * 8)];
            tmp2 = in[dataStart + (2 * 8)] + in[dataStart + (5 * 8)];
            tmp5 = in[dataStart + (2 * 8)] - in[dataStart + (5 * 8)];
            tmp3 = in[dataStart + (3 * 8)] + in[dataStart + (4 * 8)];
            tmp4 = in[dataStart + (3 * 8)] - in[dataStart + (4 * 8)];

            tmp10 = tmp0 + tmp3;
            tmp13 = tmp0 - tmp3;
            tmp11 = tmp1 + tmp2;
            tmp12 = tmp1 - tmp2;

            in[dataStart + 0] = (tmp10 + tmp11 + 2) >> 2;
            in[dataStart + (4 * 8)] = (tmp10 - tmp11 + 2) >> 2;

            z1 = (tmp12 + tmp13) * 4433;
            in[dataStart + (2 * 8)] = (z1 + tmp13 * 6270 + 1024) >> 15;
            in[dataStart + (6 * 8)] = (z1 - tmp12 * 15137 + 1024) >> 15;

            z1 = tmp4 + tmp7;
            z2 = tmp5 + tmp6;
            z3 = tmp4 + tmp6;
            z4 = tmp5 + tmp7;
            z5 = (int) ((z3 + z4) * 9633);

            z3 = (int) (-z3 * 16069);
            z4 = (int) (-z4 * 3196);
            z3 += z5;
            z4 += z5;
            tmp4 = (int) (tmp4 * 2446);
            tmp5 = (int) (tmp5 * 16819);
            tmp6 = (int) (tmp6 * 25172);
            tmp7 = (int) (tmp7 * 12299);

            z1 = (int) (-z1 * 7373);
            z2 = (int) (-z2 * 20995);
            in[dataStart + (7 * 8)] = (tmp4 + z1 + z3 + 1024) >> 15;
            in[dataStart + (5 * 8)] = (tmp5 + z2 + z4 + 1024) >> 15;
            in[dataStart + (3 * 8)] = (tmp6 + z2 + z3 + 1024) >> 15;
            in[dataStart + (1 * 8)] = (tmp7 + z1 + z4 + 1024) >> 15;
        }

        // Each coefficient is divided by its scaled divisor, and the result is stored at the index
        // given by JpegDecoder.inverseZigzagOrder. encodeBlock reads that output from index 0 to
        // 63.
        inverseZigzagOrder = JpegDecoder.inverseZigzagOrder;
        for (i = 0; i < 64; i++) {
            quantOff = i;
            d = in[quantOff];
            if (d < 0) {
                // Halves round away from zero, and negatives are handled on the magnitude so
                // results are symmetric. For example, 640/40 gives (640+20)/40 = 16, and -30/40
                // gives -((30+20)/40) = -1.
                d = -((-d + q[quantOff] / 2) / q[quantOff]);
            } else {
                d = ((d + q[quantOff] / 2) / q[quantOff]);
            }
            out[inverseZigzagOrder[i]] = d;
        }
    }

}
