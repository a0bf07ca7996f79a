package com.sonyericsson.webalbum.model;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Contains information about a specific Capability for a service.
 */
public class Capability {
    /**
     * Capability name.
     */
    private String name;
    
    /**
     * Flag if service mandates the use of this capability.
     */
    private boolean mandatory;
    
    /**
     * Maximum nr of characters in value string.
     */
    private int maxValueLength;

    /**
     * List with allowed values.
     */
    private Vector values;

    /**
     * Default value.
     */
    private String defaultValue;

    /**
     * Constructor which creates a Capability object with information
     * about usage and allowed values.
     * <p/>
     * {@link #addAllowedValue} can be used to add allowed value(s)
     * for this capability.
     *
     * @param name  the Capability name.
     * @param mandatory Flag if service mandates the use of this capability.
     */
    public Capability(String name, boolean mandatory) {
        // Passes -1 as the maximum length, and getMaxValueLength returns it unchanged, so callers
        // of this constructor always see -1.
        this(name, mandatory, -1);
    }

    /**
     * Constructor which creates a Capability object with information
     * about usage and allowed values.
     * <p/>
     * {@link #addAllowedValue} can be used to add allowed value(s)
     * for this capability.
     *
     * @param name  the Capability name.
     * @param mandatory Flag if service mandates the use of this capability.
     * @param maxValueLength  Maximum nr of characters in value string.
     */
    public Capability(String name, boolean mandatory, int maxValueLength) {
        this.name = name;
        this.mandatory = mandatory;
        this.maxValueLength = maxValueLength;
        // The list starts empty, so getAllowedValues yields no elements until addAllowedValue is
        // called.
        this.values = new Vector();
    }

    /**
     * Returns the Capability name.
     *
     * @return  the Capability name.
     */
    public String getName() {
        return name;
    }

    /**
     * Checks if a service mandates the use of this capability.
     *
     * @return  true if a service mandates the use of this capability,
     *          false otherwise.
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Returns the maximum number of characters allowed for a explicit string
     * value for this Capability.
     *
     * @return  the maximum number of characters allowed.
     */
    public int getMaxValueLength() {
        return maxValueLength;
    }

    /**
     * Returns the Capability allowed values.
     * <p/>
     * The values are Strings.
     *
     * @return  the Capability allowed values.
     *
     * @see #addAllowedValue
     */    
    public Enumeration getAllowedValues() {
        // Values come back in the order they were added, duplicates included.
        return values.elements();
    }

    /**
     * Adds one of the allowed values for this Capability.
     *
     * @param value  an allowed value
     *
     * @see #getAllowedValues
     */
    public void addAllowedValue(String value) {
        // The value is stored as given. Nothing here rejects duplicates or null, or checks the
        // value against maxValueLength.
        values.addElement(value);
    }

    /**
     * Returns the default value (if any).
     *
     * @return default value or null.
     */
    public String getDefaultValue() {
        // Neither constructor sets this, so it stays null until setDefaultValue is called.
        return defaultValue;
    }

    /**
     * Set default value.
     *
     * @param defaultValue the defaultValue.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
