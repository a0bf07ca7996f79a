/*
 * A growable int list: add appends, get reads with a bounds check, and clear resets the count but
 * keeps the array.
 */
package unnamed;

public final class IntVector {

    public int[] data;
    public int size;
    private int growth;

    public IntVector() {
        // Leaves data null, so the first add allocates 6 slots.
        growth = 5;
    }

    public IntVector(int capacity) {
        growth = 5;
        data = new int[capacity];
        size = 0;
    }

    public final void add(int value) {
        ensureCapacity(1);
        data[size++] = value;
    }

    public final int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException((new StringBuffer()).append("IntVector.get(").append(index).append(") index not within bounds [0 - ").append(size - 1).append("]").toString());
        }
        else {
            return data[index];
        }
    }

    private void ensureCapacity(int minCapacity) {
        int required = size + minCapacity;
        // Grows to the needed size plus 5: a full 3-slot array becomes 9 slots on the next add.
        if (data == null || required > data.length) {
            data = allocateArray(required + growth);
        }
    }

    private int[] allocateArray(int length) {
        int[] arr = new int[length];
        if (data != null) {
            // Copies the whole old array, including slots past size.
            System.arraycopy(data, 0, arr, 0, data.length);
        }
        return arr;
    }

    public final void clear() {
        size = 0;
    }
}
