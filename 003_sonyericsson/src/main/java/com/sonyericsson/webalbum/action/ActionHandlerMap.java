package com.sonyericsson.webalbum.action;

import java.util.Hashtable;

/**
 * Maps action handlers to action names.
 */
public class ActionHandlerMap {

    /** Mapping table. */
    private Hashtable table = new Hashtable();
    
    /**
     * Add an action handler for an action.
     * @param action The action name.
     * @param handler The action handler. 
     */
    public void addHandler(String action, ActionHandler handler) {
        // A second handler for the same name replaces the first. A null name or handler makes
        // Hashtable throw NullPointerException.
        table.put(action, handler);
    }
    
    /**
     * Get the action handler for an action.
     * @param action The action name.
     * @return The action handler, or null if none is registered.
     */
    public ActionHandler getHandler(String action) {
        return (ActionHandler)table.get(action);
    }
    
}
