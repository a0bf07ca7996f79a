package unnamed;

/**
 * A growable list of objects, in the order they were added: search results, contacts,
 * favourite ids, widget children, text lines. The Vector-style names some callers use
 * (addElement, elementAt, removeElement(At)) and the several names for copying the
 * elements out (toArray, copyInto, copyTo, fill) are the same operations.
 */
public final class ItemList2 {

    private Object[] items;
    public int size;

    public ItemList2() {
        this(10);
    }

    public ItemList2(int capacity) {
        items = new Object[capacity > 0 ? capacity : 1];
    }

    public final void add(Object item) {
        insert(size, item);
    }

    public final void addElement(Object item) {
        insert(size, item);
    }

    public final void insert(int index, Object item) {
        if (index < 0 || index > size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        if (size == items.length) {
            Object[] larger = new Object[size * 2];
            System.arraycopy(items, 0, larger, 0, size);
            items = larger;
        }
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = item;
        size++;
    }

    public final Object get(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return items[index];
    }

    public final Object elementAt(int index) {
        return get(index);
    }

    public final int indexOf(Object item) {
        for (int i = 0; i < size; i++) {
            if (item == null ? items[i] == null : item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    public final boolean contains(Object item) {
        return indexOf(item) != -1;
    }

    public final Object remove(int index) {
        Object removed = get(index);
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
        return removed;
    }

    public final void removeAt(int index) {
        remove(index);
    }

    public final void removeElementAt(int index) {
        remove(index);
    }

    public final boolean remove(Object item) {
        int index = indexOf(item);
        if (index == -1) {
            return false;
        }
        remove(index);
        return true;
    }

    public final boolean removeElement(Object item) {
        return remove(item);
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    /** Copies the elements into target, which must hold size elements, and returns it. */
    public final Object[] toArray(Object[] target) {
        System.arraycopy(items, 0, target, 0, size);
        return target;
    }

    public final void copyInto(Object[] target) {
        toArray(target);
    }

    public final void copyTo(Object[] target) {
        toArray(target);
    }

    public final void fill(Object[] target) {
        toArray(target);
    }
}
