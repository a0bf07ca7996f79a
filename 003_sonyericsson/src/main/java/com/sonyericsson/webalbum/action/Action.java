package com.sonyericsson.webalbum.action;

/**
 * Represents an action request with optional parameters
 * from a parsed action message, or to be used when composing
 * an action message.
 */
public interface Action {

    /**
     * Get the action name.
     * @return The action name.
     */
    public String getAction();

    /**
     * Get the action data associated with the action request itself.
     * @return The action data.
     */
    public ActionData getMainData();

    /**
     * Get the number of child action data entries associated with the action request.
     * @return The number of child action data entries.
     */
    public int getChildDataCount();

    /**
     * Get child action data entry with the specified index, if it exists.
     * @param index The index of the child action data entry to retrieve.
     * @return The child action data entry, or null if it does not exist.
     */
    public ActionData getChildData(int index);

    /**
     * Add a child action data entry.
     * @return The added child action data entry.
     */
    public ActionData addChildData();

}
