package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the markers of a baseline JPEG up to the start of its scan into a
 * JpegDecoder, whose entropy stream is then the rest of the data.
 */
public final class JpegReader {

	private JpegReader() {
	}

	/** @return the big-endian 16-bit value at the offset */
	public static int readU16(byte[] data, int offset) {
		return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
	}

	/** @return the high four bits of the byte at the offset */
	public static int readHighNibble(byte[] data, int offset) {
		return (data[offset] >> 4) & 0x0F;
	}

	/**
	 * @return the decoder of the JPEG that starts at the offset, or null if
	 * it is not a baseline JPEG with three components
	 */
	public static JpegDecoder decodeBytes(byte[] data, int offset) {
		try {
			return readHeader(new ByteArrayInputStream(data, offset, data.length - offset));
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Reads the markers from the stream up to the scan.
	 * @throws IOException if the stream is not a baseline JPEG
	 */
	static JpegDecoder readHeader(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		if (data.readUnsignedByte() != 0xFF || data.readUnsignedByte() != 0xD8) {
			throw new IOException("no SOI");
		}
		JpegDecoder decoder = new JpegDecoder();
		boolean frame = false;
		while (true) {
			if (data.readUnsignedByte() != 0xFF) {
				throw new IOException("no marker");
			}
			int marker;
			do {
				marker = data.readUnsignedByte();
			} while (marker == 0xFF);
			if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
				continue;
			}
			if (marker == 0xD9) {
				throw new IOException("no scan");
			}
			byte[] segment = new byte[data.readUnsignedShort() - 2];
			data.readFully(segment);
			if (marker > 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				throw new IOException("not baseline");
			}
			try {
				decoder.handleMarker((byte) marker, segment);
			} catch (IllegalArgumentException e) {
				throw new IOException(e.getMessage());
			}
			if (marker == 0xC0) {
				frame = true;
			} else if (marker == 0xDA) {
				if (!frame) {
					throw new IOException("no frame");
				}
				decoder.setEntropyStream(in, null, 0);
				return decoder;
			}
		}
	}
}
