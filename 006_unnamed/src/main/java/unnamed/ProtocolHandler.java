package unnamed;

/**
 * The phone's capabilities by key, as the MIDlet hands them out: byte values, where -128
 * marks a capability the phone lacks (e.g. 0-2 access to its landmark stores, 13 sound) and
 * 127 one without limit (4 and 5: file storage for images). A phone that states none has
 * every capability at its default, 0.
 */
public final class ProtocolHandler {

    private final byte[] values;

    public ProtocolHandler(byte[] values) {
        this.values = values;
    }

    public final byte getSetting(short key) {
        return key < values.length ? values[key] : 0;
    }

    public final byte getByteProperty(short key) {
        return getSetting(key);
    }

    public final boolean isFeatureEnabled(short key) {
        return getSetting(key) != Byte.MIN_VALUE;
    }
}
