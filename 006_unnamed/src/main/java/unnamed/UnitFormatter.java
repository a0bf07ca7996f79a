/*
 * Formats distances, speeds, durations, clock times and dates into StringBuffers. Mode 0 selects
 * the metric path, mode 1 the yards path and mode 2 the feet path, and any other mode falls back
 * to metric. A single shared instance is made by create, and later calls to create return it
 * unchanged and ignore their arguments. configure later replaces the mode and the distance,
 * altitude and speed labels, but it leaves the hour, minute and second labels and the decimal
 * separator as they were.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;

public final class UnitFormatter {
	public String altLongUnit;
	public String altUnit;
	private static UnitFormatter instance;
	private String shortUnit;
	private String longUnit;
	/**
	 * Holds the speed unit label, stored with a leading space.
	 */
	private String distanceUnit;
	private String hourUnit;
	private String minuteUnit;
	private String secondUnit;
	private String decimalSeparator;
	private int mode;
	
	private UnitFormatter(int mode, String distanceShortUnit, 
	String distanceLongUnit, String altUnit, String altLongUnit, String speedUnit, 
	String hourUnit, String minuteUnit, String secondUnit, String decimalSeparator) {
		this.mode = mode;
		// Distance, altitude and speed labels get a leading space, but the hour, minute and second
		// labels are stored as given.
		this.shortUnit = " ".concat(String.valueOf(distanceShortUnit));
		this.longUnit = " ".concat(String.valueOf(distanceLongUnit));
		this.altUnit = " ".concat(String.valueOf(altUnit));
		this.altLongUnit = " ".concat(String.valueOf(altLongUnit));
		this.distanceUnit = " ".concat(String.valueOf(speedUnit));
		this.hourUnit = hourUnit;
		this.minuteUnit = minuteUnit;
		this.secondUnit = secondUnit;
		this.decimalSeparator = decimalSeparator;
	}

	public static UnitFormatter create(int mode, String distanceShortUnit, String distanceLongUnit, 
	String altUnit, String altLongUnit, String speedUnit, String hourUnit,
			String minuteUnit, String secondUnit, String decimalSeparator) {
		if (instance == null)
			instance = new UnitFormatter(mode, distanceShortUnit, distanceLongUnit, altUnit, altLongUnit, speedUnit, hourUnit,
					minuteUnit, secondUnit, decimalSeparator);
		return instance;
	}

	public static UnitFormatter getInstance() {
		// Returns null until create has run.
		return instance;
	}

	public static void appendDuration(int seconds, StringBuffer out) {
		// Hours are not capped. For example, 3725 s gives 1, 2 and 5, which prints as "01:02:05".
		int i = seconds / 3600;
		int j = (seconds - i * 3600) / 60;
		int k = seconds - i * 3600 - j * 60;
		if (i < 10)
			out.append('0');
		out.append(i);
		out.append(':');
		if (j < 10)
			out.append('0');
		out.append(j);
		out.append(':');
		if (k < 10)
			out.append('0');
		out.append(k);
	}
	
	public final void appendDurationLabeled(int seconds, StringBuffer out, boolean withSeconds) {
		int i = seconds / 3600;
		int j = (seconds - i * 3600) / 60;
		int k = seconds - i * 3600 - j * 60;
		// With withSeconds set, 3725 s prints as "1", the hour label, a space, "02", the minute
		// label, then " 05" and the second label.
		out.append(i);
		out.append(String.valueOf(this.hourUnit).concat(" "));
		if (j < 10)
			out.append('0');
		out.append(j);
		out.append(this.minuteUnit);
		if (withSeconds) {
			out.append(" ");
			if (k < 10)
				out.append('0');
			out.append(k);
			out.append(this.secondUnit);
		}
	}

	public final void appendDateTime(long timeMillis, StringBuffer out) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		// The date part comes from DateFormatter, then a space, then the time with seconds.
		out.append(DateFormatter.formatDate(calendar));
		out.append(' ');
		appendTime(calendar, out, true);
	}

	public final void appendDistance(int distance, StringBuffer out) {
		appendDistanceByMode(distance, out, true);
	}

	public final void appendDistanceByMode(int distance, StringBuffer out, boolean appendUnit) {
		switch (this.mode) {
		case 1:
			appendImperialYards(distance, out, appendUnit);
			return;
		case 2:
			appendImperialFeet(distance, out, appendUnit);
			return;
		}
		appendMetric(distance, out, appendUnit);
	}

	private static void appendTime(Calendar calendar, StringBuffer out, boolean withSeconds) {
		// Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
		int i = calendar.get(11);
		if (i < 10)
			out.append('0');
		out.append(i);
		out.append(':');
		int j = calendar.get(12);
		if (j < 10)
			out.append('0');
		out.append(j);
		if (withSeconds) {
			out.append(':');
			int k = calendar.get(13);
			if (k < 10)
				out.append('0');
			out.append(k);
		}
	}

	public final void appendTimeMillis(long timeMillis, StringBuffer out, boolean withSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		appendTime(calendar, out, withSeconds);
	}

	// Speed is given in knots.
	public final void appendSpeed(float speed, StringBuffer out) {
		// Negative speeds are clamped to zero, and the casts below truncate: 10 knots in mode 0
		// gives 18.52, which prints as 18. Modes other than 0, 1 and 2 append nothing.
		if (speed <= 0.0F)
			speed = 0.0F;
		switch (this.mode) {
		case 0: {
			int i = (int) (1.8520043F * speed);
			out.append(i);
			out.append(this.distanceUnit);
			return;
		}
		case 1:
		case 2: {
			int i = (int) (1.1507788F * speed);
			out.append(i);
			out.append(this.distanceUnit);
		}
		}
	}

	public final String formatSpeed(float speed) {
		StringBuffer buffer = new StringBuffer(10);
		appendSpeed(speed, buffer);
		return buffer.toString();
	}

	// Speed text is given in metres per second.
	public final void appendSpeedString(String speedText, StringBuffer out) {
		// Float.parseFloat throws NumberFormatException for text that is not a number. For "10",
		// mode 0 gives 36 and any other mode gives 22.
		if (this.mode == 0) {
			appendSpeedKmh(speedText, out);
			return;
		}
		appendSpeedMph(speedText, out);
	}

	private void appendSpeedKmh(String speedText, StringBuffer out) {
		int i = (int) (Float.parseFloat(speedText) * 3.6D);
		out.append(i);
		out.append(this.distanceUnit);
	}

	private void appendSpeedMph(String speedText, StringBuffer out) {
		int i = (int) (Float.parseFloat(speedText) * 2.2369363D);
		out.append(i);
		out.append(this.distanceUnit);
	}

	/**
	 * Distances are treated as metres. The tiers are: below 10, printed exactly; below 100,
	 * stepped by 5; up to 994, stepped by 10. The +5 and +50 offsets move the upper bounds of the
	 * last two short-unit tiers to 995 and 9950.
	 */
	private void appendMetric(int distance, StringBuffer out, boolean appendUnit) {
			if (distance < 10) {
			out.append(distance);
			if (appendUnit)
				out.append(this.shortUnit);
		} else {
			int i;
			if (distance < 100) {
				i = UnitConverter.roundToStep(distance, 5);
				out.append(i);
				if (appendUnit)
					out.append(this.shortUnit);
			} else if (distance + 5 < 1000) {
				i = UnitConverter.roundToStep(distance, 10);
				out.append(i);
				if (appendUnit)
					out.append(this.shortUnit);
			} else if (distance + 50 < 10000) {
				// A rounded value of 2300 gives 23, which prints as "2", the separator, then "3".
				i = UnitConverter.roundToStep(distance, 100);
				int j1 = i / 100;
				out.append(j1 / 10);
				out.append(this.decimalSeparator);
				out.append(j1 % 10);
				if (appendUnit)
					out.append(this.longUnit);
			} else {
				// From 9950 upward, only whole long units are printed, so a rounded 12000 prints
				// as 12.
				i = UnitConverter.roundToStep(distance, 1000);
				int j1 = i / 1000;
				out.append(j1);
				if (appendUnit)
					out.append(this.longUnit);
			}
		}
	}

	private void appendImperialFeet(int distance, StringBuffer out, boolean appendUnit) {
		// Hundredths of a mile.
		int j = distance * 100 / 1609;
		int i;
		if (j > 1000) {
			i = UnitConverter.roundToStep(j, 100);
			out.append(i / 100);
			if (appendUnit)
				out.append(this.longUnit);
		} else if (j > 15) {
			i = UnitConverter.roundToStep(j, 10);
			out.append(i / 100);
			out.append(this.decimalSeparator);
			out.append(i % 100 / 10);
			if (appendUnit)
				out.append(this.longUnit);
		} else {
			// Below the mile tiers the value is converted to feet at 3.28 per metre. For example,
			// 100 m gives 328, which is stepped by 10; larger values use coarser steps.
			int k = distance * 328 / 100;
			if (k >= 600) {
				i = UnitConverter.roundToStep(k, 50);
				out.append(i);
			} else if (k >= 400) {
				i = UnitConverter.roundToStep(k, 25);
				out.append(i);
			} else if (k >= 200) {
				i = UnitConverter.roundToStep(k, 10);
				out.append(i);
			} else if (k >= 100) {
				i = UnitConverter.roundToStep(k, 5);
				out.append(i);
			} else {
				out.append(k);
			}
			if (appendUnit)
				out.append(this.shortUnit);
		}
	}

	private void appendImperialYards(int distance, StringBuffer out, boolean appendUnit) {
		// The mile tiers match the feet path, except that the one-decimal tier starts only above
		// 50 hundredths.
		int hundredthMiles = distance * 100 / 1609;
		if (hundredthMiles > 1000) {
			int rounded = UnitConverter.roundToStep(hundredthMiles, 100);
			int whole = rounded / 100;
			out.append(whole);
			if (appendUnit)
				out.append(this.longUnit);
		} else if (hundredthMiles > 50) {
			int rounded = UnitConverter.roundToStep(hundredthMiles, 10);
			out.append(rounded / 100);
			out.append(this.decimalSeparator);
			out.append(rounded % 100 / 10);
			if (appendUnit)
				out.append(this.longUnit);
		} else {
			// Yards are taken at 1.09 per metre, so 150 m gives 163, which is stepped by 5.
			int yards = distance * 109 / 100;
			if (yards >= 200) {
				int rounded = UnitConverter.roundToStep(yards, 10);
				out.append(rounded);
			} else if (yards >= 50) {
				int rounded = UnitConverter.roundToStep(yards, 5);
				out.append(rounded);
			} else {
				out.append(yards);
			}
			if (appendUnit)
				out.append(this.shortUnit);
		}
	}

	/**
	 * Returns the labelled duration text for the given seconds.
	 */
	public final String formatDistance(int seconds, boolean withSeconds) {
		StringBuffer buffer = new StringBuffer(10);
		appendDurationLabeled(seconds, buffer, withSeconds);
		return buffer.toString();
	}

	/**
	 * The three unitFor methods use the same thresholds as the matching append methods, so getUnit
	 * returns the label of the tier the append would choose.
	 */
	private String unitForFeet(int distance) {
		int j = distance * 100 / 1609;
		if (j > 1000)
			return this.longUnit;
		if (j <= 15)
			return this.shortUnit;
		return this.longUnit;
	}
	
	private String unitForYards(int distance) {
		int j = distance * 100 / 1609;
		if (j > 1000)
			return this.longUnit;
		if (j <= 50)
			return this.shortUnit;
		return this.longUnit;
	}
	
	private String unitForMetric(int distance) {
		if (distance + 5 < 1000)
			return this.shortUnit;
		return this.longUnit;
	}

	public final String getUnit(int distance) {
		switch (this.mode) {
		case 1:
			return unitForYards(distance);
		case 2:
			return unitForFeet(distance);
		}
		return unitForMetric(distance);
	}

	public static String ellipsize(String text, int maxWidth, Font font) {
		if ((text == null) || (font == null))
			return "";
		// Characters are dropped from the end until the rest plus ".." fits within maxWidth. Null
		// text or a null font gives an empty string.
		if (font.stringWidth(text) > maxWidth) {
			String ellipsis = "..";
			int ellipsisWidth = font.stringWidth(ellipsis);
			char[] chars = text.toCharArray();
			int len = chars.length;
			do {
				len--;
			} while (font.charsWidth(chars, 0, len) > maxWidth - ellipsisWidth);
			StringBuffer sb = new StringBuffer(len + 3);
			sb.append(chars, 0, len);
			sb.append(ellipsis);
			return sb.toString();
		}
		return text;
	}

	public static String extractHost(String url) {
		int start = 0;
		int sep = url.indexOf("/");
		if (sep != -1)
			start = sep + 2;
		int end = url.indexOf(":", start);
		int slash = url.indexOf("/", start);
		if (slash != -1 && (end == -1 || slash < end))
			end = slash;
		if (end == -1)
			end = url.length();
		return url.substring(start, end);
	}

	public final void configure(int mode, String distanceShortUnit, String distanceLongUnit, String altUnit,
			String altLongUnit, String speedUnit) {
		this.mode = mode;
		this.shortUnit = " ".concat(String.valueOf(distanceShortUnit));
		this.longUnit = " ".concat(String.valueOf(distanceLongUnit));
		this.altUnit = " ".concat(String.valueOf(altUnit));
		this.altLongUnit = " ".concat(String.valueOf(altLongUnit));
		this.distanceUnit = " ".concat(String.valueOf(speedUnit));
	}
}
