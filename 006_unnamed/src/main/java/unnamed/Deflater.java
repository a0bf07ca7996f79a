package unnamed;

import java.io.IOException;

/**
 * Compresses bytes into deflate blocks and passes each finished byte to the GzipCompressor.
 * Strategy 1 writes fixed-code symbols straight out as bits. Strategy 2 buffers symbols in outBuf
 * and writes a dynamic block each time the buffer fills.
 */
public final class Deflater {

	//
	//
	// Attributes
	//
	//
	/**
	 * The deflater's input. Has 300 extra bytes so that lookahead past the
	 * processed part stays inside the buffer.
	 */
	private byte[] input;

	/**
	 * Where in the input we're processing.
	 */
	private int inputStart;

	/**
	 * Number of bytes currently in the input buffer.
	 */
	private int inputPos;

	/**
	 * Symbols of the current block, encoded when the block is flushed.
	 */
	private byte[] outBuf;

	/**
	 * The index in 'outBuf' to output at.
	 */
	private int outPos;

	/**
	 * Holds recently processed bytes for match lookup. Its length is a multiple of 4, so the four
	 * quarters used by the hash chains are equal.
	 */
	private byte[] window;

	/**
	 * Next write index in window. It wraps to 0 when it reaches window.length.
	 */
	private int windowPos;

	// Frequencies for literals and dists
	private int[] literalFreq;

	/**
	 * One counter per deflate distance code, 0 to 29.
	 */
	private int[] distFreq;

	// Literal codes and #bits
	private int[] literalCodes;

	/**
	 * Code bit lengths, indexed like literalCodes. Both stay null until a block header builds
	 * them.
	 */
	private byte[] literalLengths;

	// Dist codes and #bits
	private int[] distCodes;

	private byte[] distLengths;

	private final GzipCompressor output;

	// Pending bits and their count
	private int[] bitState;

	/**
	 * 0 until the first block header is written. After that, each later header first ends the
	 * previous block with symbol 256.
	 */
	private int headerBits;

	/**
	 * 1 for fixed codes, 2 for dynamic codes. The value is also written as the 2-bit block type.
	 */
	private final int strategy;

	/**
	 * False when plainWindowSize is below 100. Then no matching is done and every byte goes out as
	 * a literal.
	 */
	private final boolean useWindow;

	/**
	 * Only slots 0 to 3 are filled. Slot n indexes the positions in window quarter n.
	 */
	private HashChainTable[] hashChains;

	/**
	 * Set before the last block header is written, so that header's final-block bit is 1.
	 */
	private boolean finalBlock;

	//
	//
	// Constructors
	//
	//
	public Deflater(GzipCompressor gc, int preferredBufferSize,
			int plainWindowSize, int huffmanWindowSize) throws IOException {
		// Window sizes above 32768 throw IllegalArgumentException. A huffmanWindowSize of 0
		// selects direct fixed-code output, and its block header is written here.
		output = gc;
		// Allocate default-size buffer
		input = new byte[preferredBufferSize + 300];

		// Create space for literal/dist frequencies and bits
		literalFreq = new int[286];
		// 286 symbols: literals 0-255, end of block 256, and length codes 257-285.
		distFreq = new int[30];
		// bitState[0] holds pending bits, and bitState[1] holds how many of them there are.
		bitState = new int[2];
		hashChains = new HashChainTable[5];

		// Allocate plain window size if applicable
		if (plainWindowSize > 32768)
			throw new IllegalArgumentException(
					"Deflater - plain window size > 32768");
		else if (plainWindowSize < 100) {
			window = null;
			useWindow = false;
		} else {
			// Force window to multiple of 4
			plainWindowSize = (plainWindowSize / 4) * 4;
			// For example, 1001 becomes 1000, so each quarter is 250 bytes.
			window = new byte[plainWindowSize];
			useWindow = true;
		}

		// Set huffman window size based on given input
		if (huffmanWindowSize > 32768)
			throw new IllegalArgumentException(
					"Deflater - huffman window size > 32768");
		else if (huffmanWindowSize < 1024 && huffmanWindowSize > 0) {
			// Sizes 1 to 1023 are raised to 1024. A negative size reaches the allocation below and
			// throws NegativeArraySizeException.
			huffmanWindowSize = 1024;
		}

		// A zero-length outBuf tells emitMatch, emitLiteral and compress to write bits directly
		// instead of buffering.
		outBuf = new byte[huffmanWindowSize];

		// If there is no huffman window, then we use strategy 1, and write out
		// the block header
		if (huffmanWindowSize == 0) {
			finalBlock = true;
			strategy = 1;
			// headerBits is still 0 here, so no end-of-block symbol is written before this first
			// header.
			writeBlockHeader();
			headerBits = 4;
		} else {
			strategy = 2;
			headerBits = 0;
		}
	
		// Each of the four quarters gets its own chain table, so a quarter can be cleared on its
		// own.
		for (int i=0; i<4; i++)
			hashChains[i] = new HashChainTable(2048);
	}

	//
	//
	// Methods
	//
	//

	/**
	 * Write the given byte to the compressor. Put it into the input buffer,
	 * and compress if necessary.
	 * @param b The byte to write.
	 */
	public final void writeByte(byte b) throws IOException {
		// If the buffer is full, compress it
		if( input.length == inputPos ) {
			// compress leaves the last 300 bytes unprocessed, and they are moved to the front
			// below to make room.
			compress( false );
			// Move the unprocessed input to the start of the buffer
			System.arraycopy( input, inputStart, input, 0, inputPos - inputStart );
			inputPos -= inputStart;
			inputStart = 0;
		}
		input[ inputPos++ ] = b;
	}

	/**
	 * Write the specified number of bytes to the compressor. Put it into the
	 * input buffer, and compress if necessary.
	 * @param b The bytes to write.
	 * @param start The first byte to write.
	 * @param length The number of bytes to write.
	 */
	public final void write(byte[] b, int start, int length) throws IOException {
		// Copies as much as fits, then compresses. When the buffer filled up, the next pass copies
		// nothing, but its compress call shifts the unprocessed tail to the front first.
		int written = 0;
		while( written != length ) {
			if( input.length - inputPos >= length - written ) {
				System.arraycopy( b, written + start, input, inputPos, length - written );
				inputPos += length - written;
				written = length;
			}
			else {
				System.arraycopy( b, written + start, input, inputPos, input.length - inputPos );
				written += input.length - inputPos;
				inputPos = input.length;
			}
			compress( false );
		}
	}

	/**
	 * Compresses the data currently in the input buffer.
	 */
	public final void flush() throws IOException {
		// Processes only up to the 300-byte lookahead. No block is ended.
		compress( false );
	}

	/**
	 * This is the last part of compression. It must be called after the input
	 * data has been provided, but it should only need to be called once.
	 */
	public final void finish() throws IOException {

		// Compress
		// Write literal/dist frequencies out
		if (strategy == 2) {
			// Make sure there's still enough space in the buffer
			if (outPos + 8 + 8 * (inputPos - inputStart) / 3 > outBuf.length)
				flushBlock();

			// Processes all remaining input, including the lookahead. The check above flushes
			// first when the remaining bytes, estimated at 8 + 8/3 per byte, might not fit.
			compress(true);

			// Must precede flushBlock so the last header carries the final-block bit.
			finalBlock = true;
			flushBlock();
		} else
			compress(true);
		// Write out the '256' literal symbol: end of block
		writeBits(literalCodes[256], literalLengths[256]);

		// Pad the pending bits to a full byte
		if ((bitState[1] & 7) != 0)
			writeBits(0, (byte) (8 - (bitState[1] & 7)));
	}

	/**
	 * Finds the best match in the hash chains for the string at the given
	 * input position.
	 * @param ret Receives the match distance and length.
	 * @param pos The position in the input.
	 * @return True if a match was found.
	 */
	private boolean findMatch(int[] ret, int pos) {
		int[] match = new int[2];
		// A length of 0 in ret means no match was found.
		ret[1] = 0;
		MatchChain start;

		// All four quarters are searched. Only a strictly longer match replaces the current one,
		// so on a tie the earlier quarter wins.
		for (int i = 0; i < 4; ++i) {
			// The key is three input bytes, each shifted by 128 into 0..255. For example, byte -1
			// becomes 127. pos + 2 must be a valid index.
			start = (hashChains[i].find((128 + input[pos]) << 16 | (128 + input[pos + 1]) << 8 | (128 + input[pos + 2])));
			if (start != null && start.count != 0) {
				findBestMatch(start, match, pos);
				if (match[1] > ret[1]) {
					ret[0] = match[0];
					ret[1] = match[1];
				}
			}
		}

		return (ret[1] != 0);
	}

	/**
	 * Part of <code>findMatch</code>. Finds the longest match in a hash chain
	 * for the string at the given position.
	 * @param match The hash chain to search.
	 * @param ret Receives the match distance and length.
	 * @param start The position in the input.
	 */
	private void findBestMatch(MatchChain match, int[] ret, int start) {
		int bestMatch = 0, bestLength = 0;

		// Compare all the entries to this position
		int l;
		for (int i = match.count - 1; i >= 0; --i) {
			// Comparison starts at 3 because the hash key already covers the first three bytes. It
			// stops at 258, the longest deflate match.
			for (l = 3; l < 258 && start + l < input.length; ++l) {
				// Wrap around in the window so the comparison never reaches
				// past the current window position
				int where;
				// l modulo the distance repeats the window bytes when the match is longer than its
				// distance, as deflate's overlapping copies do.
				if (match.positionAt(i) < windowPos)
					where = (match.positionAt(i) + l % (windowPos - match.positionAt(i))) % window.length;
				else
					where = (match.positionAt(i) + l % (windowPos + window.length - match.positionAt(i))) % window.length;

				if (input[start + l] != window[where])
					break;
			}
			// Only a strictly longer match replaces the best, so ties keep the entry found first,
			// which has the higher index.
			if (l > bestLength) {
				bestLength = l;
				bestMatch = i;
				if (bestLength == 258)
					break;
			}
		}
		// For example, windowPos 10, position 1000 and window 1024 give a distance of 34.
		ret[0] = (windowPos - match.positionAt(bestMatch) + window.length) % window.length;
		ret[1] = bestLength;
	}

	/**
	 * Writes out a match, either into the block buffer or directly as bits.
	 * @param matchDist The match distance.
	 * @param matchLen The match length.
	 * @throws IOException We need to send it to the OutputStream.
	 */
	private void emitMatch(int matchDist, int matchLen) throws IOException {
		// Get the length symbol
		int lenIndex = HuffmanCodec.findCode(HuffmanCodec.LENGTH_TABLE, matchLen);
		// Length symbols start at 257.
		int lenSymbol = 257 + lenIndex;

		// And the extra bits of the length
		byte lenBits = (byte) (matchLen - HuffmanCodec.LENGTH_TABLE[lenIndex * 2 + 1]);

		// And the distance code and extra bits
		int distIndex = HuffmanCodec.findCode(HuffmanCodec.DIST_TABLE, matchDist);
		// distValue is the distance minus the code's base, sent as extra bits.
		int distValue = matchDist - HuffmanCodec.DIST_TABLE[distIndex * 2 + 1];

		// Buffer the match: marker, symbol, length bits, dist code, 3 dist bytes
		if (outBuf.length != 0) {
			// Record layout is 255, symbol minus 255, length extra, distance code, then 3 bytes of
			// distance extra. A literal 0xFF is stored as 255 followed by 0, so a nonzero second
			// byte marks a match.
			outBuf[outPos] = (byte) 255;
			outBuf[outPos + 1] = (byte) (lenSymbol - 255);
			outBuf[outPos + 2] = lenBits;
			outBuf[outPos + 3] = (byte) distIndex;
			outBuf[outPos + 4] = (byte) (distValue & 0xFF);
			outBuf[outPos + 5] = (byte) ((distValue >> 8) & 0xFF);
			outBuf[outPos + 6] = (byte) ((distValue >> 16) & 0xFF);
			// The caller adds 1 more, making 7 bytes per match.
			outPos += 6;
			literalFreq[lenSymbol] += 1;
			distFreq[distIndex] += 1;

		} else {
			// Write the code, followed by extra bits
			writeBits(literalCodes[lenSymbol], literalLengths[lenSymbol]);
			// Even entries of LENGTH_TABLE and DIST_TABLE hold extra-bit counts, and odd entries
			// hold base values.
			writeBits(lenBits, (byte) HuffmanCodec.LENGTH_TABLE[2 * (lenSymbol - 257)]);
			// And now, write the distance huffman code followed by extra bits
			writeBits(distCodes[distIndex], distLengths[distIndex]);
			writeBits(distValue, (byte) HuffmanCodec.DIST_TABLE[2 * distIndex]);
		}
	}

	/**
	 * Writes out a literal, either into the block buffer or directly as bits.
	 * @param pos The position in the input to load from.
	 */
	private void emitLiteral(int pos) throws IOException {
		// Maps the signed byte to 0..255. For example, -1 becomes 255.
		int symbol = (input[pos] + 256) & 0xFF;

		// If we write to our buffer
		if (outBuf.length != 0) {
			literalFreq[symbol] += 1;

			// Write it out; a literal 0xff is followed by a 0
			outBuf[outPos] = (byte) symbol;
			// The caller's outPos increment covers the 0 escape byte written here.
			if (symbol == 0xFF) {
				++outPos;
				outBuf[outPos] = 0;
			}
		} else {
			writeBits(literalCodes[symbol], literalLengths[symbol]);
		}
	}

	/**
	 * Compresses the input buffer.
	 * @param finish True if the output stream is closing, so all the remaining data
	 * must be processed.
	 */
	private void compress(boolean finish) throws IOException {

		// Move the unprocessed input to the start of the buffer
		if (inputStart != 0) {
			System.arraycopy(input, inputStart, input, 0, inputPos - inputStart);
			inputPos -= inputStart;
			inputStart = 0;
		}

		// Unless we're done, keep 300 bytes of lookahead unprocessed
		int length;
		// Without finish, 300 bytes stay unprocessed so match comparison and hashing can read
		// ahead. If fewer than 300 bytes are held, length is negative and nothing is processed.
		if (finish)
			length = inputPos;
		else
			length = inputPos - 300;

		// get next symbol
		int pos = 0;
		// bestMatch persists for the whole call. A match longer than any seen earlier is only
		// recorded, and the byte goes out as a literal. A match that is not longer is emitted.
		int[] bestMatch = new int[2],
				matchHere = new int[2];
		while (pos < length) {
			// See if we have a string at this point.
			int matchLen = 1, matchDist = 0;
			// Keeps the three hashed bytes within the processed range.
			if (useWindow && pos < length-2 && findMatch(matchHere, pos)) {
				if (matchHere[1] > bestMatch[1]) {
					bestMatch[0] = matchHere[0];
					bestMatch[1] = matchHere[1];
				} else {
					matchDist = matchHere[0];
					matchLen = matchHere[1];
				}

			}

			// When finishing, don't write past length
			if (finish && (length - pos) < matchLen)
				matchLen = length - pos;

			// If we have a string worth of more than 2 length, we write it out
			// as a match, otherwise as a literal.
			if (matchLen > 2)
				emitMatch(matchDist, matchLen);
			else
				emitLiteral(pos);

			// If we're using our own buffer and we're over our desired size,
			// we want to write it out and continue.
			if (outBuf.length != 0) {
				// Counts the last byte of the symbol just buffered.
				outPos += 1;

				// Keeps at least 8 bytes free so a 7-byte match record always fits.
				if (outPos + 8 > outBuf.length)
					flushBlock();
			}

			// Add the bytes to the window and to the hash chains. The window is
			// split into four quarters; a quarter's chains are cleared before reuse.
			if (useWindow) {
				for (int i = 0; i < matchLen; ++i) {
					window[windowPos] = input[pos + i];
					// The quarter index is windowPos / (window.length / 4).
					hashChains[windowPos / (window.length / 4)].add(
						(128 + input[pos + i]) << 16 |
						(128 + input[pos + i + 1]) << 8 |
						(128 + input[pos + i + 2]),
						(short) windowPos);
					// Entering a new quarter clears that quarter's chain, so positions left over
					// from the previous pass through the window are dropped. At window.length the
					// position wraps and quarter 0 is cleared.
					if (++windowPos % (window.length / 4) == 0) {
						if (windowPos == window.length)
							windowPos = 0;
						hashChains[(windowPos / (window.length / 4)) % 4].clear();
					}
				}
			}

			pos += matchLen;
		}

		// The next compress call resumes here. A match can carry pos past length.
		inputStart = pos;
	}

	/**
	 * Writes out a block header. For dynamic blocks this generates the
	 * literal and dist tables from the frequencies and writes them out.
	 * @throws IOException It has to write it out.
	 */
	private void writeBlockHeader() throws IOException {
		// End the previous block, unless it's the first block
		if (headerBits == 0)
			headerBits = 4;
		else
			writeBits(literalCodes[256], literalLengths[256]);

		// Write out a bit to say whether it is the final block or not
		if( finalBlock )
			writeBits( 1, (byte) 1 );
		else
			writeBits( 0, (byte) 1 );

		// 2 bits for type
		writeBits(strategy, (byte) 2);

		// Fixed tables are built once and reused for every block.
		if (strategy == 1 && literalCodes == null) {
			literalCodes = new int[286];
			literalLengths = new byte[286];

			distCodes = new int[30];
			distLengths = new byte[30];
			// Build the standard huffman tables
			HuffmanCodec.buildFixedTables(literalCodes, literalLengths, distCodes, distLengths);

		} else if (strategy == 2) {
			// Dynamic tables are rebuilt from this block's frequencies every time.
			literalCodes = null;
			literalLengths = null;

			distCodes = null;
			distLengths = null;

			literalCodes = new int[286];
			literalLengths = new byte[286];

			distCodes = new int[30];
			distLengths = new byte[30];
			// Make sure there's at least one dist code
			for (int i = 0; i < 2; ++i)
				if (distFreq[i] == 0)
					distFreq[i] = 1;

			// Literal end-terminator
			literalFreq[256] = 1;

			// 15 bits is the deflate limit for literal and distance codes.
			HuffmanCodec.limitCodeLengths(literalFreq, literalLengths, 15);
			HuffmanCodec.assignCanonicalCodes(literalCodes, literalLengths);
			// Deflate sends Huffman codes starting from their top bit, while writeBits packs bits
			// starting from the lowest. The codes are therefore stored bit-reversed.
			HuffmanCodec.reverseBits(literalCodes, literalLengths);

			HuffmanCodec.limitCodeLengths(distFreq, distLengths, 15);
			HuffmanCodec.assignCanonicalCodes(distCodes, distLengths);
			HuffmanCodec.reverseBits(distCodes, distLengths);

			// Write out the trees and reset the frequencies
			writeTrees(literalLengths, distLengths);
			// The counts start fresh for the next block.
			literalFreq = null;
			distFreq = null;
			literalFreq = new int[286];
			distFreq = new int[30];
		}
	}

	/**
	 * Writes a new block header, then encodes the buffered symbols
	 * (see <code>outBuf</code>).
	 */
	private void flushBlock() throws IOException {
		// The header must come first because it builds the tables used below.
		writeBlockHeader();

		// For everything in buffer
		int symbol;
		for (int i = 0; i < outPos; ++i) {
			// Bytes are signed, so values 128-255 come back negative.
			if ((symbol = outBuf[i]) < 0)
				symbol += 0x100;

			// If it's not 0xff
			if (symbol != 0xFF)
				writeBits(literalCodes[symbol], literalLengths[symbol]);
			// We got a match; it includes length and dist info
			else if (symbol == 0xFF) {
				++i;
				// This indicates a literal 0xFF
				if (outBuf[i] == 0)
					writeBits(literalCodes[0xFF], literalLengths[0xFF]);
				// Otherwise it's a match
				else {
					// A match stores its length symbol minus 255, which is always at least 2.
					if (outBuf[i] <= 0)
						throw new IOException("illegal code decoded");
					// This is the length symbol, not the length. For example, a stored 2 gives
					// symbol 257.
					int matchLen = 0xFF + outBuf[i];
					++i;
					byte encodeLen = outBuf[i];
					++i;
					byte matchDist = outBuf[i];
					++i;
					// Reassembles the 3 little-endian bytes of the distance extra value.
					int encodeDist = ((outBuf[i] + 256) & 0xFF) | ((outBuf[i + 1] + 256) & 0xFF) << 8 | ((outBuf[i + 2] + 256) & 0xFF) << 16;
					i += 3;

					// Write the code, followed by extra bits
					writeBits(literalCodes[matchLen], literalLengths[matchLen]);
					writeBits(encodeLen, (byte) HuffmanCodec.LENGTH_TABLE[2 * (matchLen - 257)]);
					// And now, write the distance huffman code followed by extra bits
					writeBits(distCodes[matchDist], distLengths[matchDist]);
					writeBits(encodeDist, (byte) HuffmanCodec.DIST_TABLE[2 * matchDist]);

					// Step back one, since the loop increments again
					--i;
				}
			}
		}
		// The buffer is empty again for the next block.
		outPos = 0;
	}

	/**
	 * Writes the dynamic-block header: HLIT, HDIST and HCLEN, then the code-length-code lengths in
	 * deflate's fixed order, then the run-length-coded literal and distance lengths.
	 */
	private void writeTrees(byte[] literal, byte[] dist) throws IOException {
		int MAX_LIT = 286, MAX_DIST = 30;

		// Find the number of used codes
		int litLimit = MAX_LIT - 1, distLimit = MAX_DIST - 1;
		for (; literal[litLimit] == 0 && litLimit > 29; --litLimit);
		++litLimit;

		// At least one distance code is always sent.
		for (; dist[distLimit] == 0 && distLimit > 0; --distLimit);
		++distLimit;

		// Literal and distance lengths form one sequence, so a run may cross from one to the
		// other.
		byte[] bitLengths = new byte[litLimit + distLimit];

		int bitLengthsPos = 0;
		for (int i = 0; i < litLimit; ++i) {
			bitLengths[bitLengthsPos] = literal[i];
			++bitLengthsPos;
		}
		for (int i = 0; i < distLimit; ++i) {
			bitLengths[bitLengthsPos] = dist[i];
			++bitLengthsPos;
		}

		int[] order = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

		int MAX_CODE_CODE = 19;

		// Holds symbols interleaved with repeat counts. A run produces three entries.
		byte[] codeLengths = new byte[litLimit + distLimit];

		// Run-length encode the code lengths, counting the frequencies
		int i = 0, code = 0;

		int[] codeLengthFreq = new int[MAX_CODE_CODE];

		for (i = 0; i < bitLengths.length; ++i) {
			// A run of at least four equal lengths
			if (i + 3 < bitLengths.length && bitLengths[i] == bitLengths[i + 1] && bitLengths[i] == bitLengths[i + 2] && bitLengths[i] == bitLengths[i + 3]) {
				// A zero run emits one 0, then 17 (3-10 repeats) or 18 (11-138 repeats). For
				// example, 8 zeros give 0, then 17 with a count of 4, meaning 7 repeats.
				if (bitLengths[i] == 0) {
					codeLengths[code] = 0;
					int tmp = 4;
					while (i + tmp < bitLengths.length && bitLengths[i] == bitLengths[i + tmp] && tmp < 139)
						++tmp;

					if (tmp < 12) {
						codeLengths[code + 1] = 17;
						codeLengths[code + 2] = (byte) (tmp - 3 - 1);
					} else {
						codeLengths[code + 1] = 18;
						codeLengths[code + 2] = (byte) (tmp - 11 - 1);
					}
					i += tmp - 1;
				} else {
					// A nonzero run emits the length, then 16 repeating it 3-6 times. For example,
					// 5 equal lengths give length, 16, then a count of 1, meaning 4 repeats.
					codeLengths[code] = bitLengths[i];
					codeLengths[code + 1] = (byte) 16;
					short tmp = 4;
					while (i + tmp < bitLengths.length && bitLengths[i] == bitLengths[i + tmp] && tmp < 7)
						++tmp;
					codeLengths[code + 2] = (byte) (tmp - 4);
					i += tmp - 1;
				}

				// Only symbols are counted, not the count entries that follow 16, 17 and 18.
				++codeLengthFreq[codeLengths[code]];
				++codeLengthFreq[codeLengths[code + 1]];
				code += 2;
			} else {
				codeLengths[code] = bitLengths[i];
				++codeLengthFreq[codeLengths[code]];
			}
			++code;
		}

		// Build the codes for the code lengths
		int[] cCodes = new int[19];
		byte[] cBits = new byte[19];

		// Code-length codes are capped at 7 bits because their lengths are sent in 3-bit fields.
		HuffmanCodec.limitCodeLengths(codeLengthFreq, cBits, 7);
		HuffmanCodec.assignCanonicalCodes(cCodes, cBits);
		HuffmanCodec.reverseBits(cCodes, cBits);

		// Write the number of literal and dist codes
		writeBits(litLimit - 257, (byte) 5);
		// HDIST is the number of distance codes minus 1.
		writeBits(distLimit - 1, (byte) 5);

		// Drop trailing unused code length codes, in the spec's order
		for (i = MAX_CODE_CODE - 1; cBits[order[i]] == 0 && i > 0; --i)
			;

		i += 1;
		// HCLEN is the number of code-length codes sent minus 4.
		writeBits(i - 4, (byte) 4);

		// And then the code length code bits, in the spec's order
		for (int tmp = 0; tmp < i; ++tmp)
			writeBits(cBits[order[tmp]], (byte) 3);

		// Write the encoded code lengths
		for (i = 0; i < code; ++i) {
			writeBits(cCodes[codeLengths[i]], cBits[codeLengths[i]]);

			// Repeat codes are followed by their count
			if (codeLengths[i] > 15) {
				// The count entry is written with 2, 3 or 7 extra bits and then skipped.
				switch (codeLengths[i]) {
				case 16:
					writeBits(codeLengths[i + 1], (byte) 2);
					++i;
					break;
				case 17:
					writeBits(codeLengths[i + 1], (byte) 3);
					++i;
					break;
				default:
					writeBits(codeLengths[i + 1], (byte) 7);
					++i;
					break;
				}
			}
		}
	}

	/**
	 * Write the given number of bits. Basically, append the bits to the buffered
	 * byte. If we now have a full byte, write it out.
	 * @param bits The bits to write.
	 * @param numBits The # to write.
	 */
	private void writeBits(int bits, byte numBits) throws IOException {		
		// We save the bit counter and its buffer, so we don't have to constantly
		// be doing little stuff like buffer++ etc. over and over.
		int bsBuf = bitState[0],
				bsBits = bitState[1];

		// Mask all but the area we want to write bits in.
		bsBuf &= ~(((1 << numBits) - 1) << bsBits);

		// Add the bits, then add up the # of bits we added
		int outBuf = bsBuf | (bits << bsBits);
		// bits must fit in numBits. Any higher bits would land in later positions.
		bsBits += numBits;

		// As long as there's a full byte of bits to write, write em out
		while ( bsBits >= 8 ) {
			// Bytes leave from the low end, matching deflate's bit order.
			output.writeRawByte( outBuf & 0xFF );

			// Remove the 8 bits written, and decrement the total #
			outBuf >>>= 8;
			bsBits -= 8;
		}
		// At most 7 bits stay pending between calls.
		bitState[0] = outBuf;
		bitState[1] = bsBits;
	}
}
