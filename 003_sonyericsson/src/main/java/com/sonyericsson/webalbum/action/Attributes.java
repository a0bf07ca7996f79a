package com.sonyericsson.webalbum.action;

import com.sonyericsson.webalbum.util.StringMap;

import java.util.Enumeration;

/**
 * Represents attributes from a parsed attribute string in an action message,
 * or to be used when composing attributes in an action message.
 */
public class Attributes {

    /** The map of attributes and their values. */
    private StringMap map;
    
    /**
     * Creates an empty set of attributes.
     */
    public Attributes() {
        map = new StringMap();
    }
    
    /**
     * Creates a set of attributes from a post-parse arg array
     * from an action message. Arguments without a name=value
     * separator are ignored.
     * @param args The arg string array to create the attributes from, not null.
     */
    public Attributes(String[] args) {
        map = new StringMap(args.length);
        for (int i = 0; i < args.length; i++) {
            // Split into key and value
            int separatorPos = args[i].indexOf('=');
            // Requiring a position above 0 drops arguments without '=' and those with an empty
            // name such as "=x". Splitting at the first '=' turns "a=b=c" into name "a" and value
            // "b=c", and "a=" gives an empty value.
            if (separatorPos > 0) {
                String name = args[i].substring(0, separatorPos);
                String value = args[i].substring(separatorPos + 1);
                map.put(name, value);
            }
        }
    }

    /**
     * Get the attributes map in post-parse arg string array form, suitable
     * for including in an action message.
     * @return The action message arguments representing the attributes, as
     *         name=value strings.
     */
    public String[] getArgs() {
        int size = map.size();
        String [] args = new String[size];
        Enumeration keys = map.keys();
        // Argument order follows the order of map.keys().
        for (int i = 0; i < size; i++) {
            String name = (String)keys.nextElement();
            String value = map.get(name);
            // Capacity is exact: the name, one '=', and the value.
            StringBuffer sb = new StringBuffer(name.length() + 1 + value.length());
            sb.append(name);
            sb.append('=');
            sb.append(value);
            args[i] = sb.toString();
        }
        return args;
    }

    /**
     * Returns the value of an attribute mapped by its name.
     * @param name The name of the attribute.
     * @return The value of the attribute, or null if the attribute is not present.
     */
    public String get(String name) {
        return map.get(name);
    }

    /**
     * Assign the specified value to the specified attribute name.
     * If an attribute with this name already exists, its value will
     * be replaced. Null values are ignored.
     * @param name The name of the attribute to assign the value to.
     * @param value The value to assign to the attribute.
     */
    public void set(String name, String value) {
        // Skipping null keeps every stored value non-null, which getArgs relies on when it reads
        // value.length().
        if (value != null) {
            map.put(name, value);
        }
    }

    /**
     * Assign the specified value to the specified attribute name
     * at the given position. Null values are ignored.
     * @param name The name of the attribute to assign the value to.
     * @param value The value to assign to the attribute.
     * @param pos The position for the added value.
     */
    public void set(String name, String value, int pos) {
        if (value != null) {
            map.put(name, value, pos);
        }
    }
    
}
