/*
 * Collects network and device details from system properties into a list. fill adds the network
 * name first. For each entry type it then probes a list of property keys in order and uses the
 * first key whose value is not blank. The addFirstMatch types copy the value at once, while the
 * addFirstMatchEntry types keep the key so the value is read again when shown.
 */
package unnamed;

public final class NetworkInfoProbe extends ListBuilder {
    public final void fill(CircularList list) {
        list.addLast(new LabeledItem2(0, PlatformProperty.networkName(1000)));
        addFirstMatch(3, new String[]{"com.sonyericsson.net.mcc"}, list);
        addFirstMatch(5, new String[]{"com.sonyericsson.net.mnc"}, list);
        addFirstMatch(101, new String[]{"com.sonyericsson.customization.id"}, list);
        addFirstMatch(201, new String[]{"microedition.platform"}, list);
        // Only the first key with a value is kept, and a type with none adds nothing.
        addFirstMatchEntry(4, new String[]{"com.sonyericsson.net.cmcc", "com.nokia.mid.countrycode"}, list);
        addFirstMatchEntry(6, new String[]{"com.sonyericsson.net.cmnc", "com.nokia.mid.networkid"}, list);
        addFirstMatchEntry(8, new String[]{"com.sonyericsson.net.lac", "com.nokia.mid.lac"}, list);
        addFirstMatchEntry(7, new String[]{"com.sonyericsson.net.cellid", "Cell-ID", "com.nokia.mid.cellid"}, list);
    }

    private static void addFirstMatch(int type, String[] names, CircularList list) {
        for (int index = 0; index < names.length; index++) {
            String value;
            if ((value = readProperty(names[index])) != null) {
                list.addLast(new LabeledItem2(type, value));
                return;
            }
        }
    }

    private static void addFirstMatchEntry(int type, String[] names, CircularList list) {
        for (int index = 0; index < names.length; index++) {
            String value;
            if ((value = readProperty(names[index])) != null) {
                list.addLast(new NetworkInfoProbeProperty(type, names[index], null));
                return;
            }
        }
    }

    private static String readProperty(String key) {
        String property;
        String trimmed;
        // Null or whitespace-only properties count as absent; example: " 240 " becomes "240".
        if (((property = System.getProperty(key)) != null) && ((trimmed = property.trim()).length() > 0)) {
            return trimmed;
        }
        return null;
    }

    public static String getProperty(String key) {
        return readProperty(key);
    }
}
