/*
 * List entry that keeps a property key and reads it again on each describe, giving null once the
 * property is blank or gone. The third constructor argument is ignored.
 */
package unnamed;

public final class NetworkInfoProbeProperty extends PlatformProperty {
    private final String key;

    private NetworkInfoProbeProperty(int type, String key) {
        super(type);
        this.key = key;
    }

    public final String describe() {
        return NetworkInfoProbe.getProperty(key);
    }

    public NetworkInfoProbeProperty(int type, String key, NetworkInfoProbeTag o) {
        this(type, key);
    }
}
