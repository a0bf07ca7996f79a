/*
 * Builds a code string with MapData.buildDxCode and returns it with its first character set to 'C'
 * or 'c', then trimmed; an empty built string makes setCharAt throw.
 */
package unnamed;

public final class LabelFormatter {

    public static String formatUpper(int i, String s, String s1) {
        String schedName = MapData.buildDxCode(i, s, s1, false);
        StringBuffer nameBuffer = new StringBuffer(schedName);
        nameBuffer.setCharAt(0, 'C');
        return nameBuffer.toString().trim();
    }

    public static String formatLower(int i, String s, String s1) {
        String schedName = MapData.buildDxCode(i, s, s1, false);
        StringBuffer nameBuffer = new StringBuffer(schedName);
        nameBuffer.setCharAt(0, 'c');
        return nameBuffer.toString().trim();
    }
}
