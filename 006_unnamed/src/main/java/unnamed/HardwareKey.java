package unnamed;

/**
 * A device id sent to identify the phone (hardware_key elements, tile request parameters):
 * its type (0 IMEI, 3 IMSI, 6 ESN, 8 an id the caller adds) and value.
 */
public final class HardwareKey {

    private static final String[] TYPE_NAMES = { "imei", null, null, "imsi", null, null, "esn", null, "other" };

    public final String value;

    public final String typeName;

    public HardwareKey(int type, String value) {
        this.value = value;
        this.typeName = TYPE_NAMES[type];
    }
}
