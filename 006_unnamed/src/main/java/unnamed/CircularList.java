package unnamed;

/**
 * A first-in first-out queue on a ring buffer: request and reply queues of the map
 * loader, the hardware keys and platform properties collected for activation.
 */
public final class CircularList {

    private Object[] items = new Object[8];
    private int head;
    public int size;

    public final void addLast(Object item) {
        if (size == items.length) {
            Object[] larger = new Object[size * 2];
            for (int i = 0; i < size; i++) {
                larger[i] = items[(head + i) % items.length];
            }
            items = larger;
            head = 0;
        }
        items[(head + size) % items.length] = item;
        size++;
    }

    public final Object removeFirst() {
        if (size == 0) {
            throw new IllegalStateException();
        }
        Object first = items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        size--;
        return first;
    }

    public final Object get(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return items[(head + index) % items.length];
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
        head = 0;
        size = 0;
    }
}
