/*
 * Parses the header segments of an 8-bit JPEG stream and keeps what a later entropy-decoding stage
 * needs. A caller passes each marker code and its segment bytes to handleMarker. That method
 * stores application and comment segments, and it routes quantization, Huffman, frame, scan and
 * restart-interval segments to private readers that fill the table and component fields. The frame
 * reader must run before getComponentIndex, getBlockCount and the MCU size getters return useful
 * values, since they read fields it sets. Static zigzag tables, a byte-to-int copier and a
 * start-of-image search support the parsing.
 */
package unnamed;

import java.io.InputStream;

public final class JpegDecoder {

  /**
   * Four slots indexed by the table id taken from the low four bits of each table's header byte;
   * an id above 3 throws ArrayIndexOutOfBoundsException.
   */
  private int[][] quantTables = new int[4][];
  private byte[] dqtData;

  /**
   * Indexed as [destination id][class][code length]; slot 0 of the last level is never filled, and
   * slots 1 to 16 hold the symbol values for codes of that length.
   */
  public final int[][][][] huffmanTables = new int[2][2][17][];
  private byte[] dhtData;

  private int samplePrecision;
  private int width;
  private int height;
  /**
   * One row per frame component: id, H, V, quantization table id, and H times V blocks per MCU.
   */
  public int[][] components;

  /**
   * Sampling layout chosen at the end of readSof0; stays 0 when none of its four patterns match.
   */
  protected int mcuType = 0;

  /**Number of the components in the frame (Nf). */
  private int componentCount;
  /** Number of 8x8 blocks in a MCU */
  private int blockCount;
  private int mcuCols;
  private int maxHorizontalSampling;
  private int maxVerticalSampling;
  /**
   * Maps each block position within an MCU to its component, in component order.
   */
  private int[] blockComponentIndex;
  private byte[] sofData;

  /**
   * One row per scan component: the selector, then two table selectors split from the following
   * byte.
   */
  public int[][] scanComponents;
  private byte[] sosData;
  private byte[] comData;
  /**
   * Number of MCU between restart markers. Value 0 means no restart markers are
   * used.
   */
  private int restartInterval = -1;
  private byte[] driData;
  private byte[] app0Data;
  private byte[] app1Data;
  private byte[] app2Data;
  private byte[] app3Data;
  private byte[] app4Data;
  private byte[] app5Data;
  private byte[] app6Data;
  private byte[] app7Data;
  private byte[] app8Data;
  private byte[] app9Data;
  private byte[] app10Data;
  private byte[] app11Data;
  private byte[] app12Data;
  private byte[] app13Data;
  private byte[] app14Data;
  private byte[] app15Data;

  private int scanOffset;
  private byte[] entropyData;
  private InputStream entropyStream;

  /**
   * 96 entries, 64 positions plus 32 padding entries, so zigzagPosition accepts positions 1 to 96.
   */
  public static final int[] zigzagOrder = {0, 1, 8, 16, 9, 2, 3, 10,
    17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34,
    27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36,
    29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46,
    53, 60, 61, 54, 47, 55, 62, 63,
    63, 63, 63, 63, 63, 63, 63, 63,
    63, 63, 63, 63, 63, 63, 63, 63,
    63, 63, 63, 63, 63, 63, 63, 63,
    63, 63, 63, 63, 63, 63, 63, 63}; // entries past index 63 are clamped to 63

  public static final int[] inverseZigzagOrder = {0, 1, 5, 6, 14, 15, 27, 28,
    2, 4, 7, 13, 16, 26, 29, 42, 3, 8, 12, 17, 25, 30, 41, 43,
    9, 11, 18, 24, 31, 40, 44, 53, 10, 19, 23, 32, 39, 45, 52, 54,
    20, 22, 33, 38, 46, 51, 55, 60, 21, 34, 37, 47, 50, 56, 59, 61,
    35, 36, 48, 49, 57, 58, 62, 63};

  /**
   * Takes a 1-based position and returns a 1-based result: zigzagPosition(3) reads zigzagOrder[2],
   * which is 8, and returns 9. Position 0 throws, because it indexes -1.
   */
  public static int zigzagPosition(int linearPos) {
    return zigzagOrder[linearPos - 1] + 1;
  }

  /**
   * Returns true when the marker code is one it stores or parses, and false otherwise, leaving
   * unknown markers to the caller. Marker codes arrive as signed bytes, so they are negative here.
   */
  public final boolean handleMarker(byte marker, byte[] data) {
    switch (marker) {
      case -32:
        this.app0Data = data;
        return true;
      case -31:
        // Only the first APP1 segment is kept; every other stored segment is replaced by a later
        // one with the same code.
        if (this.app1Data == null) {
          this.app1Data = data;
        }
        return true;
      case -30:
        this.app2Data = data;
        return true;
      case -29:
        this.app3Data = data;
        return true;
      case -28:
        this.app4Data = data;
        return true;
      case -27:
        this.app5Data = data;
        return true;
      case -26:
        this.app6Data = data;
        return true;
      case -25:
        this.app7Data = data;
        return true;
      case -24:
        this.app8Data = data;
        return true;
      case -23:
        this.app9Data = data;
        return true;
      case -22:
        this.app10Data = data;
        return true;
      case -21:
        this.app11Data = data;
        return true;
      case -20:
        this.app12Data = data;
        return true;
      case -19:
        this.app13Data = data;
        return true;
      case -18:
        this.app14Data = data;
        return true;
      case -17:
        this.app15Data = data;
        return true;
      case -2:
        this.comData = data;
        new String(this.comData, 0, this.comData.length);
        return true;
      case -37:
        readQuantTables(data);
        return true;
      case -60:
        readHuffmanTables(data);
        return true;
      case -64:
        readSof0(data);
        return true;
      case -38:
        readSos(data);
        return true;
      case -35:
        this.driData = data;
        // Reads a 16-bit value from the start of the segment; until a DRI segment arrives the
        // field keeps its initial -1.
        this.restartInterval = JpegReader.readU16(this.driData, 0);
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns the stored APP1 segment whatever id is given, or null if none has been seen.
   */
  public final byte[] getApp1Data(byte id) {
    return this.app1Data;
  }

  private void readQuantTables(byte[] data) {
    this.dqtData = data;
    int totalLen = this.dqtData.length;
    // Each table takes 65 bytes: one header byte, consumed by q++ inside the body, then 64 values,
    // so q advances 1 + 64 per pass. Example: a 130-byte segment holds tables starting at 0 and
    // 65.
    for (int q = 0; q < totalLen; q += 64) {

      if (JpegReader.readHighNibble(this.dqtData, q) != 0) {
        throw new IllegalArgumentException("DQT: jpeg precision != 8-bit");
      }
      int id = this.dqtData[q++] & 15;
      this.quantTables[id] = new int[64];
      copyBytesToInts(data, q, this.quantTables[id], 0, 64);
    }
  }

  private void readHuffmanTables(byte[] data) {
    this.dhtData = data;
    int totalLen = this.dhtData.length;
    int idx = 0;
    // Each table is one header byte, 16 counts, then as many values as the counts add up to; idx
    // walks the counts while tmp walks the values. Example: counts 0, 1, 5 and thirteen zeros give
    // tab[2] one value and tab[3] five, and the next table starts 1 + 16 + 6 bytes later.
    while (idx < totalLen) {
      int cls = JpegReader.readHighNibble(this.dhtData, idx);
      int id = this.dhtData[idx++] & 15;
      if ((id != 0) && (id != 1)) {
        throw new IllegalArgumentException(
          "DHT: Table destination not 0 or 1");
      }
      // tab is the shared inner array, so the loop fills huffmanTables in place; a later table
      // with the same id and class replaces its entries.
      int[][] tab = this.huffmanTables[id][cls];

      int tmp = idx + 16;
      for (int i = 1; i < 17; i++) {
        int cursor = this.dhtData[idx++];
        tab[i] = new int[cursor];
        copyBytesToInts(data, tmp, tab[i], 0, cursor);
        tmp += cursor;
      }
      idx = tmp;
    }
  }

  private void readSof0(byte[] data) {
    this.sofData = data;
    int pos = 0;
    this.samplePrecision = (this.sofData[pos++] & 255);
    if (this.samplePrecision != 8) {
      throw new IllegalArgumentException("SOF0: sample precision != 8");
    }
    this.height = JpegReader.readU16(this.sofData, pos);
    pos += 2;
    this.width = JpegReader.readU16(this.sofData, pos);
    pos += 2;
    if (this.height < 1) {
      throw new IllegalArgumentException(
        "SOF0: hight < 1 DNL not supported");
    }
    this.componentCount = (this.sofData[pos++] & 255);
    if (this.componentCount != 3) {
      throw new IllegalArgumentException("SOF0: numComponents != 3");
    }
    this.components = new int[this.componentCount][];
    int maxH = 1;
    int maxV = 1;
    // Each component spec is 3 bytes after the count (id, sampling byte, quantization id), so pos
    // + 3 * i + 1 is component i's sampling byte.
    for (int i = 0; i < this.componentCount; i++) {
      int h = JpegReader.readHighNibble(this.sofData, pos + 3 * i + 1);
      int v = this.sofData[(pos + 3 * i + 1)] & 15;
      if (h > maxH)
        maxH = h;
      if (v > maxV) {
        maxV = v;
      }
    }
    this.maxHorizontalSampling = maxH;
    this.maxVerticalSampling = maxV;
    // MCUs per row, rounded up: width 100 with a largest horizontal factor of 2 gives ceil(100 /
    // 16) = 7.
    this.mcuCols = ((int) Math.ceil((double) this.width
      / (this.maxHorizontalSampling << 3)));
    Math.ceil((double) this.height
      / (this.maxVerticalSampling << 3));
    for (int i = 0; i < this.componentCount; i++) {
      // Java evaluates the initializer left to right. The pos++ in the id read moves pos to the
      // sampling byte, which both the second and third entries read, and the third then advances
      // pos to the quantization id byte. Reordering these entries would shift every field.
      this.components[i] = new int[] {this.sofData[pos++] & 255,
        JpegReader.readHighNibble(this.sofData, pos),
        this.sofData[pos++] & 15, this.sofData[pos++] & 255, 0};
      this.components[i][4] = (this.components[i][2] * this.components[i][1]);
      // blockCount is only ever added to here, starting from zero on a new instance.
      this.blockCount += this.components[i][4];
    }
    int i = 0;
    this.blockComponentIndex = new int[this.blockCount];
    // Example: with block counts 4, 1 and 1, blockCount is 6 and the index becomes {0, 0, 0, 0, 1,
    // 2}.
    for (int c = 0; c < this.componentCount; c++) {
      for (int j = 0; j < this.components[c][4]; j++) {
        this.blockComponentIndex[i++] = c;
      }
    }
    // Types: 1 for a first component of 2 by 2, 2 for 2 by 1, 3 for 1 by 2, and 4 when every
    // component has one block; each case needs components 1 and 2 at one block apiece.
    if (this.components[0][1] == 2 && this.components[0][2] == 2
      && this.components[1][4] == 1 && this.components[2][4] == 1) {
      this.mcuType = 1;
    } else if (this.components[0][1] == 2 && this.components[0][2] == 1
      && this.components[1][4] == 1 && this.components[2][4] == 1) {
      this.mcuType = 2;
    } else if (this.components[0][1] == 1 && this.components[0][2] == 2
      && this.components[1][4] == 1 && this.components[2][4] == 1) {
      this.mcuType = 3;
    } else if (this.components[0][4] == 1 && this.components[1][4] == 1
      && this.components[2][4] == 1) {
      this.mcuType = 4;
    }
  }

  private void readSos(byte[] data) {
    this.sosData = data;
    int pos = 0;
    int count = this.sosData[pos++] & 255;
    if (count != 3) {
      throw new IllegalArgumentException("SOS: numComponents != 3");
    }
    this.scanComponents = new int[count][];
    for (int i = 0; i < count; i++) {
      // Same left-to-right order as in readSof0: the second and third entries both read the byte
      // after the selector.
      this.scanComponents[i] = new int[] {this.sosData[pos++] & 255,
        JpegReader.readHighNibble(this.sosData, pos),
        this.sosData[pos++] & 15};
    }
  }

  /**
   * Replaces any previous entropy source with strm and clears entropyData.
   */
  public final void setEntropyStream(InputStream strm,
    byte[] data,
    int offset) {
    this.entropyStream = null;
    this.entropyData = null;
    this.entropyStream = strm;
  }

  public final InputStream getEntropyStream() {
    return this.entropyStream;
  }

  public final int[] getQuantTable(int pos) {
    return this.quantTables[pos];
  }

  /**
   * Maps a running block number to its component by wrapping at blockCount: with blockCount 6,
   * block 13 gives 13 % 6 = 1, which is component 0. Before readSof0 sets blockCount, the modulo
   * by zero throws ArithmeticException.
   */
  public final int getComponentIndex(int pos) {
    return this.blockComponentIndex[(pos % this.blockCount)];
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final int getBlockCount() {
    return this.blockCount;
  }

  /**
   * MCU width in pixels, eight per unit of the largest horizontal sampling factor, so 16 when that
   * factor is 2.
   */
  public final int getMcuWidth() {
    return this.maxHorizontalSampling << 3;
  }

  public final int getMcuHeight() {
    return this.maxVerticalSampling << 3;
  }

  public final int getMcuCols() {
    return this.mcuCols;
  }

  /**
   * Returns -1 until a DRI segment has been handled.
   */
  public final int getRestartInterval() {
    return this.restartInterval;
  }

  private static void copyBytesToInts(byte[] src, int srcOffset, int[] dst,
    int dstOffset, int length) {
    int end = srcOffset + length;
    for (int i = srcOffset; i < end; i++) {
      // Masking turns the signed byte into a value from 0 to 255, so -1 becomes 255.
      dst[(dstOffset++)] = (0xFF & src[i]);
    }
  }

  /**
   * Arrays are appended as Objects, so each segment prints as null or as its type-and-hash
   * identity, not its bytes.
   */
  public final String toString() {
    String s = new StringBuffer(String.valueOf("Jpeg\n")).append("\nDQT: ")
      .append(this.dqtData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nDHT: ")
      .append(this.dhtData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nSOF: ")
      .append(this.sofData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nSOS: ")
      .append(this.sosData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nCOM: ")
      .append(this.comData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nDRI: ")
      .append(this.driData).toString();
    s = new StringBuffer(String.valueOf(s)).append("\nAPP 0: ")
      .append(this.app0Data).append(" 1 ").append(this.app1Data)
      .append(" 2 ").append(this.app2Data).append(" 1 ")
      .append(this.app3Data).append(" 1 ").append(this.app3Data)
      .append(" 4 ").append(this.app4Data).append(" 5 ")
      .append(this.app5Data).append(" 6 ").append(this.app6Data)
      .append(" 7 ").append(this.app7Data).append(" 8 ")
      .append(this.app8Data).append(" 9 ").append(this.app9Data)
      .append(" A ").append(this.app10Data).append(" B ")
      .append(this.app11Data).append(" C ").append(this.app12Data)
      .append(" D ").append(this.app13Data).append(" E ")
      .append(this.app14Data).append(" F ").append(this.app15Data).toString();

    s = new StringBuffer(String.valueOf(s)).append("\nEntropy stream: ")
      .append(this.entropyStream).append(" data: ")
      .append(this.entropyData).append(" offset ").append(this.scanOffset)
      .toString();
    return s;
  }

  /**
   * Returns the index of the first byte -1 followed by -40, searching from countFrom, or returns
   * -1 when cur reaches countTo. Example: data {0, -1, -40} with range 0 to 3 returns 1.
   */
  public static int findSoiMarker(byte[] data, int countFrom, int countTo) {
    int cur = countFrom;
    for (;;) {
      if (cur >= countTo) {
        return -1;
      }
      // cur++ moves past the candidate before data[cur] reads the byte after it, hence the cur -
      // 1.
      if ((data[(cur++)] == -1) && (data[cur] == -40))
        return cur - 1;
    }
  }
}
