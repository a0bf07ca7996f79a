package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileUtil {

	/**
	 * Null or empty writes nothing, so a reader needs the returned flag to know whether a value
	 * follows.
	 */
	public static boolean writeNonEmpty(String value, DataOutput out)
		throws IOException {
		if (value != null && value.length() > 0) {
			out.writeUTF(value);
			return true;
		}
		return false;
	}

	/**
	 * Letters, digits and -_.~ stay as they are; other chars become percent-encoded UTF-8 bytes,
	 * so a space gives %20 and 0xE9 gives %C3%A9.
	 */
	public static void urlEncode(String value, StringBuffer buffer) {
		for (int i = 0; i < value.length(); ++i) {
			char ch;
			if ((ch = value.charAt(i)) >= 'A' && ch <= 'Z'
				|| ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9'
				|| ch == '-' || ch == '_' || ch == '.' || ch == '~')
				buffer.append(ch);
			else if (ch >= 0x01 && ch <= 0x7f)
				appendPercentByte((byte) ch, buffer);
			else if (ch <= 0x07ff) {
				// Chars up to 0x7FF take two bytes, and so does 0, which fails the ASCII test
				// above.
				appendPercentByte((byte) (0xc0 | 0x1f & (ch >> 6)), buffer);
				appendPercentByte((byte) (0x80 | 0x3f & ch), buffer);
			}
			else {
				appendPercentByte((byte) (0xe0 | 0x0f & (ch >> 12)), buffer);
				appendPercentByte((byte) (0x80 | 0x3f & (ch >> 6)), buffer);
				appendPercentByte((byte) (0x80 | 0x3f & ch), buffer);
			}
		}
	}

	private static void appendPercentByte(byte b, StringBuffer buffer) {
		String hexCodes = "0123456789ABCDEF";
		buffer.append("%");
		// Masking the sign-extended byte still yields its own nibbles, so 0xC3 gives C and then 3.
		buffer.append(hexCodes.charAt((b & 0xF0) >> 4));
		buffer.append(hexCodes.charAt(b & 0x0F));
	}

	/**
	 * Returns null only if the roots cannot be listed. A null path searches every directory under
	 * each root for names ending in ext; otherwise only root plus path is listed, with the *ext
	 * filter.
	 */
	public static String[] listFiles(String ext, String path) {

		Enumeration drives = null;

		try {
			drives = FileSystemRegistry.listRoots();
		} catch (SecurityException err) {
			return null;
		}

		StringBuffer tmp = new StringBuffer();
		ItemList2 v = new ItemList2();

		if (drives != null) {
			while (drives.hasMoreElements()) {
				tmp.setLength(0);
				tmp.append("file:///");
				tmp.append((String) drives.nextElement());
				if (path == null)
					FileUtil.collectFiles(tmp.toString(), ext, v);
				else {
					tmp.append(path);
					FileUtil.countFiles(tmp.toString(), "*" +
											ext, v);
				}
			}
		}
		String[] rp = new String[v.size];
		v.toArray(rp);
		return rp;
	}

	/**
	 * path must end in a slash, because names are appended to it directly. The connection is
	 * closed before the queued subdirectories are visited, so only one FileConnection is open at a
	 * time.
	 */
	private static void collectFiles(String path, String ext,
									 ItemList2 v) {
		ItemList2 dirs = new ItemList2();
		FileConnection fc = null;

		try {
			fc = (FileConnection) Connector.open(path,
													 Connector.READ);

			if (!fc.isDirectory()) return;

			Enumeration flist = fc.list();
			StringBuffer tmp = new StringBuffer();

			while (flist.hasMoreElements()) {
				String fname = (String) flist.nextElement();
				tmp.setLength(0);
				tmp.append(path);
				if (fname.endsWith("/")) {
					tmp.append(fname);
					dirs.add(tmp.toString());
				} else {
					// This is a plain, case-sensitive suffix match, and an empty ext matches every
					// file.
					if (fname.endsWith(ext)) {
						tmp.append(fname);
						v.add(tmp.toString());
					}
				}
			}
			if (dirs.size == 0) return;
		} catch (IOException e) {
			// directories found so far are still scanned below
		} catch (SecurityException e) {
		} catch (Exception e) {
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
		}

		for (int i = 0; i < dirs.size; i++) {
			String dir = (String) dirs.get(i);
			collectFiles(dir, ext, v);
		}
	}

	/**
	 * Returns -1 for a non-directory or any error, else the number of entries added; entries added
	 * before an error stay in v.
	 */
	private static int countFiles(String path, String filter,
								  ItemList2 v) {
		FileConnection fc = null;
		int counter = 0;

		try {
			fc = (FileConnection) Connector.open(path,
													 Connector.READ);

			if (!fc.isDirectory())
				return -1;
			
			Enumeration flist = null;
			if (filter != null)
				flist = fc.list(filter, false);
			else
				flist = fc.list();
			StringBuffer tmp = new StringBuffer();
			
			while (flist.hasMoreElements()) {
				String fname = (String) flist.nextElement();
				tmp.setLength(0);
				tmp.append(path);
				tmp.append(fname);
				v.add(tmp.toString());
				++counter;
			}
			return counter;
		} catch (IOException e) {
			return -1;
		} catch (SecurityException e) {
			return -1;
		} catch (Exception e) {
			return -1;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Example: a two-byte character followed by 0x41 is decoded with a zero appended, which gives
	 * the character, then A, then a NUL, and extraUtf8 drops the NUL. A range that ends at the
	 * array's end is copied first.
	 */
	public static String decodeUtf8(byte[] buf, int offset, int len) {
		try {
			return len < 2 ?
				new String(buf, offset, len, "UTF-8")
				// only an ASCII byte right after a non-ASCII one is
				// decoded with a spare byte
				: (buf[offset + len - 1] & 0x80) != 0 ||
				(buf[offset + len - 2] & 0x80) == 0 ?
				new String(buf, offset, len, "UTF-8")
				: offset + len < buf.length ? // we have room for an extra
				// character
				extraUtf8(buf, offset, len)
				: extraUtf8(copyWithSpareByte(buf, offset, len), 0, len);// need to fake it

		} catch (UnsupportedEncodingException ex) {
			throw new Error("No UTF-8 support: " + ex.getMessage());
		}
	}

	/**
	 * The copy is zero-filled, so its last byte already holds the spare zero.
	 */
	private static byte[] copyWithSpareByte(byte[] buf, int offset, int len) {
		byte[] copy = new byte[len + 1];
		System.arraycopy(buf, offset, copy, 0, len);
		return copy;
	}

	/**
	 * Overwrites the byte after the range while decoding and then restores it, so buf must not be
	 * used elsewhere in the meantime.
	 */
	private static String extraUtf8(byte[] buf, int offset, int len)
		throws UnsupportedEncodingException {
		String rs;

		byte tmp = buf[offset + len];
		// decode with one extra zero byte
		buf[offset + len] = 0;
		rs = new String(buf, offset, len + 1, "UTF-8");
		buf[offset + len] = tmp; // restore original byte
		return rs.substring(0, rs.length() - 1); // remove extra char
	}

	public static int indexOf(StringBuffer src, char ch, int start) {
		// A negative start is treated as 0.
		if (start < 0) start = 0;
		int len = src.length();
		int i = start;
		while (i < len) {
			if (src.charAt(i) == ch) {
				break;
			}
			++i;
		}
		if (i == len) {
			return -1;
		} else return i;
	}

	/**
	 * Only the first match is replaced: a-b-c with - and + gives a+b-c. An empty pattern puts repl
	 * in front.
	 */
	public static String replace(String src, String pattern, String repl) throws IllegalArgumentException {
		if (src == null || pattern == null || repl == null) throw new IllegalArgumentException();

		int i = src.indexOf(pattern);
		if (i == -1) {
			return src;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append(src.substring(0, i));
		tmp.append(repl);
		tmp.append(src.substring(i + pattern.length()));
		return tmp.toString();
	}

}
