/*
 * Byte output stream whose internal array and byte count can be read or replaced directly, so the
 * written bytes are not copied.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

	public ExposedByteStream(int size) {
		super(size);
	}

	public final byte[] getBuffer() {
		return buf;
	}

	public final void setBuffer(byte[] newBuffer) {
		// Swaps in an array the caller supplies; the reset then sets the count to zero, so writing
		// starts at the beginning of that array.
		buf = newBuffer;
		super.reset();
	}

	public final void setCount(int newCount) {
		count = newCount;
	}
}
