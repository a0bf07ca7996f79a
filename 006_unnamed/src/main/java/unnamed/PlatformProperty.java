package unnamed;

/**
 * A property of the phone and its network sent with each request (pp elements): its key is
 * the number of its type; describe() gives its value, or null when the phone has none.
 */
public abstract class PlatformProperty {

    public final String name;

    public PlatformProperty(int type) {
        this.name = networkName(type);
    }

    /** The key a property of this type is sent under. */
    public static String networkName(int type) {
        return Integer.toString(type);
    }

    public abstract String describe();
}
