package unnamed;

import java.util.Vector;

/**
 * Simple parallel-vector map with case-insensitive key lookup.
 * Keys and values are stored in separate Vectors at matching indices.
 */
public final class StringTable4 {

    private Vector keys;
    private Vector values;

    public StringTable4() {
        keys   = new Vector();
        values = new Vector();
    }

    /**
     * Appends a key-value pair.
     * Note: unlike a proper map this does not overwrite existing keys.
     *
     * @param key   the key string
     * @param value the value string
     */
    public final synchronized void put(String key, String value) {
        // Duplicate keys are all kept. get returns the first match, so later duplicates are
        // reachable only by index.
        keys.addElement(key);
        values.addElement(value);
    }

    /**
     * Returns the value for the given key (case-insensitive), or {@code null} if not found.
     *
     * @param key the key to look up
     * @return the associated value, or {@code null}
     */
    public final synchronized String get(String key) {
        // Linear scan.
        int index = indexOf(key);
        return index >= 0 ? (String) values.elementAt(index) : null;
    }

    /**
     * Finds the index of a key using case-insensitive comparison.
     *
     * @param key the key to search for
     * @return the index, or -1 if not found
     */
    private int indexOf(String key) {
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            String candidate = (String) keys.elementAt(i);
            // Stored keys must not be null. A null lookup key matches nothing, so get(null)
            // returns null.
            if (candidate.equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the key at the given index, or {@code null} if out of range.
     */
    public final synchronized String keyAt(int index) {
        // Negative indexes are not caught here and throw from the Vector.
        return index < size() ? (String) keys.elementAt(index) : null;
    }

    /**
     * Returns the value at the given index, or {@code null} if out of range.
     */
    public final synchronized String valueAt(int index) {
        return index < size() ? (String) values.elementAt(index) : null;
    }

    /**
     * Returns the number of entries in this table.
     */
    private synchronized int size() {
        // Reentrant when called from keyAt or valueAt, which already hold the lock.
        return keys.size();
    }
}
