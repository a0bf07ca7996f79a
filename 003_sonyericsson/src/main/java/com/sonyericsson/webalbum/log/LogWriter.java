package com.sonyericsson.webalbum.log;

/**
 * An interface which used by Log to actually do the logging
 */
public interface LogWriter
{
    /**
     * Receives each finished line. Log has already applied the level filter, except for
     * logException.
     */
    public void write(String s);
}
