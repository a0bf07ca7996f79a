package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class ResourceRequests {

	private ResourceRequests() {
	}

	/**
	 * Creates the message string used when requesting files
	 * 
	 * @param path
	 *            the path part of the request
	 * @param query
	 *            the query part of the request
	 * @param list
	 *            the list of files
	 */
	public static byte[] buildRequestBody(String path, String query, String[] list) {

		// At least one resource name is required.
		if (list == null || list.length == 0) throw new IllegalArgumentException("Invalid list of resources");

		final int fileCount = list.length;
		// Example: path "p", query "q", list {"a","b"} gives "x=p__q__2__a__b". An empty path or
		// query leaves an empty field, so fields keep their positions.
		StringBuffer request = new StringBuffer("x=");

		// path
		if (path != null && path.length() > 0) {
			request.append(path);
		}

		// query
		request.append("__");
		if (query != null && query.length() > 0) request.append(query);

		// number of files
		request.append("__");
		request.append(fileCount);

		// file list
		for (int f = 0; f < fileCount; f++) {
			request.append("__");
			request.append(list[f]);
		}

		byte[] bytes = null;;
		try {
			bytes = request.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// A missing UTF-8 encoding is treated as fatal, not as a checked error.
			throw new Error("No UTF-8 support: " + e.getMessage());
		}

		return bytes;
	}

	/*
	 * Read the length that is encoded at the beginning of the stream, ended by "__".
	 */
	public static int readEncodedLength(InputStream in) throws IOException {
		// Collects characters up to the first "__". A stream that ends first throws EOFException.
		TextBuffer encLen = new TextBuffer(6);
		char c1 = readChar(in);
		while (true) {
			if (c1 == '_') {
				char c2 = readChar(in);
				if (c2 == '_') break;
				encLen.append(c1);
				encLen.append(c2);
			}
			encLen.append(c1);
			c1 = readChar(in);
		}
		return encLen.value();
	}

	private static char readChar(InputStream in) throws IOException {
		int b = in.read();
		if (b == -1) throw new EOFException("Stream ended before length terminator");
		// Each byte becomes one char, so only single-byte characters are read correctly.
		return (char) b;
	}

}
