package unnamed;

import java.util.Calendar;

/** The date part of UnitFormatter.appendDateTime, as year-month-day. */
public final class DateFormatter {

    public static String formatDate(Calendar calendar) {
        StringBuffer out = new StringBuffer(10);
        out.append(calendar.get(Calendar.YEAR)).append('-');
        appendTwoDigits(calendar.get(Calendar.MONTH) + 1, out);
        out.append('-');
        appendTwoDigits(calendar.get(Calendar.DAY_OF_MONTH), out);
        return out.toString();
    }

    private static void appendTwoDigits(int value, StringBuffer out) {
        if (value < 10) {
            out.append('0');
        }
        out.append(value);
    }
}
