/*
 * Holds a numbered slot's int value, where -1 marks it empty; setValue keeps hasValue in step with
 * value under the slot's lock.
 */
package unnamed;

public final class CacheSlot {
    public final int index;
    public int value;
    public boolean hasValue;
    public boolean flagged;

    public CacheSlot(int idx, int val)
    {
        index = idx;
        setValue(val);
    }

    public synchronized final void setValue(int value)
    {
        this.value = value;
        this.hasValue = this.value != -1;
    }
}
