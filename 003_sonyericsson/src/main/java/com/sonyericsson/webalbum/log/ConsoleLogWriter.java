package com.sonyericsson.webalbum.log;

/**
 * A LogWriter that simply does println()
 */
public class ConsoleLogWriter implements LogWriter
{
    /**
     * Writes a log entry to the console
     *
     * @param s the log entry to write
     */
    public void write(final String s)
    {
        // Writes one line to standard output. Level filtering happens in Log.
        System.out.println(s);
    }
}
