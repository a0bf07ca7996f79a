/*
 * Subclasses fill a CircularList. build copies its first size elements, cast to PlatformProperty,
 * into a new ObjectList.
 */
package unnamed;

public abstract class ListBuilder {
    public final ObjectList build() {
        CircularList list = new CircularList();
        fill(list);
        int size = list.size;
        PlatformProperty[] items = new PlatformProperty[size];
        for(int i = 0; i < size; i++) {
            items[i] = (PlatformProperty) list.get(i);
        }
        return new ObjectList(items);
    }

    public abstract void fill(CircularList list);
}
