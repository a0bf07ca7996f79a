package unnamed;

/** A platform property whose value is known when it is read (NetworkInfoProbe: the network's name). */
public final class LabeledItem2 extends PlatformProperty {

    private final String value;

    public LabeledItem2(int type, String value) {
        super(type);
        this.value = value;
    }

    public final String describe() {
        return value;
    }
}
