/*
 * A SearchItem that passes all five constructor arguments unchanged to SearchItem.
 */
package unnamed;

public final class NamedEntry extends SearchItem {
    public NamedEntry(String name, String label, String region, int latitude,
    int longitude) {
        super(name, label, region, latitude, longitude);
    }
}
