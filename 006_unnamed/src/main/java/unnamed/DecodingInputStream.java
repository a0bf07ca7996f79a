/*
 * Wraps an InputStream and runs every byte it returns through an XorCipher created with the
 * stream. Both the single-byte and the array reads pass data through that same cipher instance,
 * while available and close go directly to the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DecodingInputStream extends InputStream {

	public InputStream source;
	public XorCipher decoder;

	public DecodingInputStream(final InputStream source) {
		super();
		this.source = source;
		this.decoder = new XorCipher();
	}

	@Override
	public final int available() throws IOException {
		return this.source.available();
	}

	@Override
	public final void close() throws IOException {
		this.source.close();
	}

	@Override
	public final boolean markSupported() {
		return false;
	}

	@Override
	public final int read() throws IOException {
		final int b;
		if ((b = this.source.read()) == -1) {
			return -1;
		}
		// Masking with 0xFF keeps the result in 0..255, so a decoded byte of all ones is never
		// mistaken for the -1 end-of-stream value.
		return this.decoder.xorByte((byte)b) & 0xFF;
	}

	public final int read(final byte[] b, final int offset, final int count) throws IOException {
		final int n;
		// Only the n bytes actually filled are decoded; on end of stream (-1) or a zero-length
		// read the buffer is left untouched.
		if ((n = this.source.read(b, offset, count)) > 0) {
			this.decoder.xorBuffer(b, offset, n);
		}
		return n;
	}

	public final int read(final byte[] b) throws IOException {
		return this.read(b, 0, b.length);
	}
}
