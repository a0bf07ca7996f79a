/*
 * Drives a stepwise audio job. init opens a WAV reader on the pair's input and calls prepare; each
 * step runs the subclass's runStep, which pulls samples through convertSamples and pushes them
 * through writeSamples as 16-bit little-endian bytes into a secondary stream. Once runStep reports
 * 100 or more, step releases the subclass and closes the reader. It then writes a 44-byte WAV
 * header built from the input's format and the sample count, copies the secondary data after it
 * and closes the streams. init must come before step, and after completion it must run again.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class WavProcessor {
	private StreamPair stream;
	private WavReader wav;
	private WavFormat format;
	private OutputStream secOut;
	private byte[] buffer;
	/**
	 * Samples passed to writeSamples so far; sets the data and RIFF sizes in the header.
	 */
	private int destSampleCount;
	
	public final void init(StreamPair stream) {
		this.stream = stream;
		wav = new WavReader();
		wav.open(stream.getInputStream());
		format = wav.format;
		secOut = stream.getSecondaryOutputStream();
		// One byte buffer serves both the encoding in writeSamples and the final copy.
		buffer = new byte[10240];
		destSampleCount = 0;
		prepare();
	}
	
	protected abstract void prepare();
	protected abstract void release();
	protected abstract int runStep();

	protected final int getLatency() {
		return wav.getSampleCount();
	}
	
	protected final void resetEngine() {
		wav.close();
        wav = new WavReader();
        wav.open(stream.getInputStream());
	}
	
	protected final void setSpeed(int speed) {
		wav.skip(speed);
	}
	
	protected final int convertSamples(int[] dstBuffer, int dstOffset, int dstLength) {
		return wav.read(dstBuffer, dstOffset, dstLength);
	}
	
	protected final void writeSamples(int[] sourceBuffer, int srcOffset, int numSamples) {
		try {
			// Encodes in chunks of at most buffer.length bytes, two per sample, with x as the end
			// index; 6000 samples from offset 0 go out as 10240 bytes, then 1760.
			for (int maxChunk, i, x = srcOffset + numSamples + (maxChunk = 0); maxChunk + srcOffset < x; maxChunk = 0) {
				if ((maxChunk += buffer.length) + (srcOffset << 1) > x << 1) maxChunk = (x - srcOffset) << 1;
				for (i = 0; i < maxChunk; i += 2, ++srcOffset) {
					int s;
					// Only the low 16 bits of each sample are kept, low byte first.
					buffer[i] = (byte) (s = sourceBuffer[srcOffset]);
					buffer[i + 1] = (byte) (s >>> 8);
				}
				secOut.write(buffer, 0, maxChunk);
			}
			destSampleCount += numSamples;
		} catch (final Throwable e) {
			// Any failure, IOException included, is rethrown unchecked with only its message.
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	public final int step() {
		if (stream == null) {
			throw new IllegalStateException("WavProc: init(...) must be called before process()!");
		}

		int progress = runStep();
		// Progress is capped at 100, and reaching it runs the one-time completion below.
		if (progress >= 100) {
			progress = 100;
			release();
			wav.close();
			wav = null;

			/* Flush temp data out */
			try {
				// The secondary output is closed before its data is read back through the
				// secondary input.
				secOut.close();
			} catch (final Throwable e) {
				throw new IllegalStateException(e.getMessage());
			}
			secOut = null;

			/* Prepare for transfers */
			OutputStream out = stream.getOutputStream();
			InputStream tmp = stream.getSecondaryInputStream();

			/* RIFF header and "fmt " chunk */
			byte[] header = new byte[36];
			WavFormat fmt = format;
			// Two bytes per sample; the RIFF size adds the 36 header bytes plus the 8 of the data
			// chunk header, less the first 8 bytes, to the data.
			int dataBytes = destSampleCount << 1;
			if (header.length == 36) {
				header[0] = 'R';
				header[1] = 'I';
				header[2] = 'F';
				header[3] = 'F';
				int riffSize = dataBytes + 36;
				header[4] = (byte) riffSize;
				header[5] = (byte) (riffSize >>> 8);
				header[6] = (byte) (riffSize >>> 16);
				header[7] = (byte) (riffSize >>> 24);
				header[8] = 'W';
				header[9] = 'A';
				header[10] = 'V';
				header[11] = 'E';
				header[12] = 'f';
				header[13] = 'm';
				header[14] = 't';
				header[15] = ' ';
				header[16] = 16;
				header[17] = 0;
				header[18] = 0;
				header[19] = 0;
				// The fmt fields are copied little-endian from the input's format.
				header[20] = (byte) fmt.formatTag;
				header[21] = (byte) (fmt.formatTag >>> 8);
				header[22] = (byte) fmt.channels;
				header[23] = (byte) (fmt.channels >>> 8);
				header[24] = (byte) fmt.sampleRate;
				header[25] = (byte) (fmt.sampleRate >>> 8);
				header[26] = (byte) (fmt.sampleRate >>> 16);
				header[27] = (byte) (fmt.sampleRate >>> 24);
				header[28] = (byte) fmt.byteRate;
				header[29] = (byte) (fmt.byteRate >>> 8);
				header[30] = (byte) (fmt.byteRate >>> 16);
				header[31] = (byte) (fmt.byteRate >>> 24);
				header[32] = (byte) fmt.blockAlign;
				header[33] = (byte) (fmt.blockAlign >>> 8);
				header[34] = (byte) fmt.bitsPerSample;
				header[35] = (byte) (fmt.bitsPerSample >>> 8);
			}

			/* Write data */
			try {
				out.write(header);
				out.write('d');
				out.write('a');
				out.write('t');
				out.write('a');

				// Size field of the data chunk, in the same little-endian order.
				int bs = destSampleCount << 1;
				out.write(bs & 0xFF);
				out.write((bs >>> 8) & 0xFF);
				out.write((bs >>> 16) & 0xFF);
				out.write(bs >>> 24);

				int read = 0, pos;
				// Copies in buffer-sized blocks until the secondary stream ends.
				do {
					/* Note: read() does not fill the buffer */
					for (pos = 0; pos < buffer.length
						&& (read = tmp.read(buffer, pos, buffer.length - pos)) != -1; pos += read) {
					}
					if (pos > 0) {
						out.write(buffer, 0, pos);
					}
				} while (read != -1);

			} catch (final Throwable e) {
				throw new IllegalStateException(e.getMessage());
			}

			/* Close streams */
			try {
				tmp.close();
			} catch (final Throwable e) {
				throw new IllegalStateException(e.getMessage());
			}
			try {
				out.close();
			} catch (final Throwable e) {
				throw new IllegalStateException(e.getMessage());
			}

			/* Cleanup */
			format = null;
			buffer = null;
			// With stream now null, a further step throws until init is called again.
			stream.closeStreams();
			stream = null;
			destSampleCount = 0;
		}
		return progress;
	}
}
