package unnamed;

/**
 * A priority queue ordered by a ValueComparer: the head is the element the comparer puts
 * first; elements it ranks equal leave in the order they came. WorkScheduler's work items
 * and SoundConductor's sounds wait in it.
 */
public final class TaskQueue2 {

    private final ValueComparer comparer;
    private Object[] items = new Object[8];
    public int size;

    public TaskQueue2(ValueComparer comparer) {
        this.comparer = comparer;
    }

    /** Adds item behind every element ranked before or equal to it; returns the new size. */
    public final int add(Object item) {
        if (size == items.length) {
            Object[] larger = new Object[size * 2];
            System.arraycopy(items, 0, larger, 0, size);
            items = larger;
        }
        int index = size;
        while (index > 0 && comparer.compare(items[index - 1], item) > 0) {
            items[index] = items[index - 1];
            index--;
        }
        items[index] = item;
        return ++size;
    }

    /** Takes the head, or null if the queue is empty. */
    public final Object remove() {
        if (size == 0) {
            return null;
        }
        Object head = items[0];
        System.arraycopy(items, 1, items, 0, --size);
        items[size] = null;
        return head;
    }

    public final Object poll() {
        return remove();
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }
}
