/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * The textual address fields of a landmark, by the JSR's field ids (1 EXTENSION ... 17 PHONE_NUMBER).
 */
package javax.microedition.location;

public class AddressInfo {

    private final String[] fields = new String[18];

    public String getField(int field) {
        check(field);
        return fields[field];
    }

    public void setField(int field, String value) {
        check(field);
        fields[field] = value;
    }

    private static void check(int field) {
        if (field < 1 || field > 17) {
            throw new IllegalArgumentException("unknown address field " + field);
        }
    }
}
