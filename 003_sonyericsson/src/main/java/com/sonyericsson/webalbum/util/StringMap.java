package com.sonyericsson.webalbum.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Map of Strings, which maintains insertion order.
 */
public class StringMap {
    
    /**
     * List of keys.
     */
    private Vector keys;

    /**
     * List of values.
     */
    private Vector values;
    
    /**
     * Constructs a new StringMap.
     */
    public StringMap() {
        keys = new Vector();
        values = new Vector();
    }
    
    /**
     * Constructs a new StringMap.
     * 
     * @param initialCapacity the initial capacity.
     */
    public StringMap(int initialCapacity) {
        keys = new Vector(initialCapacity);
        values = new Vector(initialCapacity);
    }

    /**
     * Puts a definition in the map. If the key exists, its definition will be replaced. The new entry
     * is added at the end. If the value is to be added in a specific position use the
     * method <code>StringMap.put(String key, String value, int pos)</code>
     * 
     * @param key the key
     * @param value the value
     */
    public void put(String key, String value) {
        // A key that already exists is moved to the end, not updated in place.
        put(key, value, keys.size());
    }

    /**
     * Puts a definition in the map at specified position. If the key exists, its definition will be replaced.
     * The new definition will be added on the position if defined. If the position is larger than
     * the current size of the map, the definition will be added at the end.
     * 
     * @param key the key
     * @param value the value
     * @param pos the position
     */
    public void put(String key, String value, int pos) {
        // A null key is ignored. A null value only removes the key.
        if (key != null) {
            // The key is removed before inserting, so pos counts positions after removal. For
            // [a,b,c], put("a", x, 1) gives [b,a,c].
            delete(key);
            if (value != null) {
                // pos must not be negative, because Vector.insertElementAt throws for a negative
                // index.
                if (pos < keys.size()) {
                    keys.insertElementAt(key, pos);
                    values.insertElementAt(value, pos);
                } else {
                    keys.addElement(key);
                    values.addElement(value);
                }
            }
        }
    }

    /**
     * Gets the value associated with a key.
     * 
     * @param key the key
     * 
     * @return a value, or null if none exists
     */
    public String get(String key) {
        String result = null;
        // Lookup is a linear search using equals().
        int pos = keys.indexOf(key);
        if (pos >= 0) {
            result = (String) values.elementAt(pos);
        }
        return result;
    }

    /**
     * Deletes a definition from the map.
     * 
     * @param key the key
     */
    public void delete(String key) {
        int pos = keys.indexOf(key);
        if (pos >= 0) {
            // keys and values are parallel lists, so the same index must always be removed from
            // both.
            keys.removeElementAt(pos);
            values.removeElementAt(pos);
        }        
    }
    
    /**
     * Deletes all entries from the map.
     */
    public void deleteAll() {
        keys.removeAllElements();
        values.removeAllElements();
    }

    /**
     * Returns the size of the map.
     * 
     * @return the size of the map
     */
    public int size() {
        return keys.size();
    }

    /**
     * Returns an Enumeration of keys contained in this StringMap. 
     * The method keys() produces the same sequence as values().
     * 
     * @return an Enumeration of the keys in this StringMap.
     */
    public Enumeration keys() {
        return keys.elements();
    }
    
    /**
     * Returns an Enumeration of values contained in this StringMap. 
     * The method values() produces the same sequence as keys().
     * 
     * @return an Enumeration of the values in this StringMap.
     */
    public Enumeration values() {
        return values.elements();
    }
    
    /**
     * Returns a String representation of this StringMap.
     * 
     * @return a String representation
     */
    public String toString() {
        // Each entry becomes one "key=value" line ending in a newline. An empty map gives "".
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            result.append(keys.elementAt(i));
            result.append("=");
            result.append(values.elementAt(i));
            result.append("\n");
        }
        return result.toString();
    }

}
