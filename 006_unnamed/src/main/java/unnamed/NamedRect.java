/*
 * Rectangle from Bounds2 that also carries a name and an int value.
 */
package unnamed;

public final class NamedRect extends Bounds2 {

    public String name;
    public int value;

    public NamedRect(int x2, int x1, int y2, int y1, String name, int value) {
        super(x2, x1, y2, y1);
        this.name = name;
        this.value = value;
    }
}
