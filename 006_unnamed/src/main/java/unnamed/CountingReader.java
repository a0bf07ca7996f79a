/*
 * Reads characters from a byte stream in a given encoding and keeps a running total of the
 * characters read or skipped in charsRead.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class CountingReader extends InputStreamReader {

	private long charsRead = 0;

	public CountingReader(InputStream input, String encoding)
			throws UnsupportedEncodingException {
		super(input, encoding);
	}

	public final int read() throws IOException {
		charsRead++;
		return super.read();
	}

	public final int read(char[] data, int start, int len) throws IOException {
		int result;
		// A count larger than the requested length is rejected with an IOException before it is
		// added to the total.
		if((result = super.read(data, start, len)) > len)
			throw new IOException();
		charsRead += (long) result;
		return result;
	}

	public final long skip(long len) throws IOException {
		long result = super.skip(len);
		// Adds the number of characters actually skipped, which can be fewer than len.
		charsRead += result;
		return result;
	}

}
