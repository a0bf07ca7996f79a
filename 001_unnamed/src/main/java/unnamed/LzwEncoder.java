package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The LZW compression of a GIF image's colour indexes: writes the initial
 * code size, the codes in data sub-blocks of up to 255 bytes and the block
 * terminator.
 */
public final class LzwEncoder {

	private static final int MAX_BITS = 12;
	private static final int TABLE_SIZE = 5003;

	private final int count;
	private final byte[] pixels;
	private final int initCodeSize;

	private final int[] hashKeys = new int[TABLE_SIZE];
	private final int[] hashCodes = new int[TABLE_SIZE];

	private OutputStream out;
	private final byte[] block = new byte[256];
	private int blockLength;
	private int bitBuffer;
	private int bitCount;
	private int codeSize;

	/** @param colorDepth bits per colour index */
	public LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
		this.count = width * height;
		this.pixels = pixels;
		this.initCodeSize = colorDepth < 2 ? 2 : colorDepth;
	}

	public final void encode(OutputStream os) throws IOException {
		out = os;
		out.write(initCodeSize);
		int clear = 1 << initCodeSize;
		int end = clear + 1;
		int next = clear + 2;
		codeSize = initCodeSize + 1;
		blockLength = 0;
		bitBuffer = 0;
		bitCount = 0;
		clearTable();
		writeCode(clear);
		if (count > 0) {
			int prefix = pixels[0] & 0xFF;
			for (int i = 1; i < count; i++) {
				int c = pixels[i] & 0xFF;
				int key = (c << MAX_BITS) | prefix;
				int h = ((c << 4) ^ prefix) % TABLE_SIZE;
				int found = -1;
				while (hashKeys[h] != -1) {
					if (hashKeys[h] == key) {
						found = hashCodes[h];
						break;
					}
					h = (h + 1) % TABLE_SIZE;
				}
				if (found >= 0) {
					prefix = found;
					continue;
				}
				writeCode(prefix);
				if (next < (1 << MAX_BITS)) {
					if (next == (1 << codeSize)) {
						codeSize++;
					}
					hashKeys[h] = key;
					hashCodes[h] = next++;
				} else {
					writeCode(clear);
					clearTable();
					next = clear + 2;
					codeSize = initCodeSize + 1;
				}
				prefix = c;
			}
			writeCode(prefix);
			// the reader adds an entry for the last code too
			if (next == (1 << codeSize) && codeSize < MAX_BITS) {
				codeSize++;
			}
		}
		writeCode(end);
		if (bitCount > 0) {
			addByte(bitBuffer & 0xFF);
		}
		flushBlock();
		out.write(0);
	}

	private void clearTable() {
		for (int i = 0; i < TABLE_SIZE; i++) {
			hashKeys[i] = -1;
		}
	}

	private void writeCode(int code) throws IOException {
		bitBuffer |= code << bitCount;
		bitCount += codeSize;
		while (bitCount >= 8) {
			addByte(bitBuffer & 0xFF);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	private void addByte(int b) throws IOException {
		block[blockLength++] = (byte) b;
		if (blockLength == 255) {
			flushBlock();
		}
	}

	private void flushBlock() throws IOException {
		if (blockLength > 0) {
			out.write(blockLength);
			out.write(block, 0, blockLength);
			blockLength = 0;
		}
	}
}
