package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Appends numbers to string buffers in fixed formats, for toString().
 */
public final class BufferFormatter {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private BufferFormatter() {
	}

	/** Appends the value as 0x and eight hex digits. */
	public static void appendHex(StringBuffer sb, int value) {
		sb.append("0x");
		for (int shift = 28; shift >= 0; shift -= 4) {
			sb.append(HEX[(value >>> shift) & 0xF]);
		}
	}

	/** Appends the value, padded on the left with the char to the width. */
	public static void appendPadded(StringBuffer sb, int value, char pad, int width) {
		String s = String.valueOf(value);
		for (int i = s.length(); i < width; i++) {
			sb.append(pad);
		}
		sb.append(s);
	}

	/**
	 * Appends the time as hh:mm:ss, followed by the milliseconds padded to
	 * the given number of digits when that is above zero.
	 */
	public static void appendDateTime(StringBuffer sb, long time, int millisDigits) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		appendPadded(sb, c.get(Calendar.HOUR_OF_DAY), '0', 2);
		sb.append(':');
		appendPadded(sb, c.get(Calendar.MINUTE), '0', 2);
		sb.append(':');
		appendPadded(sb, c.get(Calendar.SECOND), '0', 2);
		if (millisDigits > 0) {
			sb.append('.');
			appendPadded(sb, (int) (time % 1000), '0', millisDigits);
		}
	}
}
