/*
 * Opens the file at the given URL, deleting any existing file first, and writes each entry as a
 * line ending in CRLF; a header line with the start time is written at once.
 */
package com.sonyericsson.webalbum.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A LogWriter which writes the log info to a file.
 */
public class FileLogWriter implements LogWriter
{
    private FileConnection fc;
    private OutputStream os;

    public FileLogWriter(final String url) throws IOException
    {
        fc = (FileConnection)Connector.open(url);
        if (fc.exists())
        {
            fc.delete();
        }
        fc.create();
        os = fc.openOutputStream();
        write("Log started at " + (new Date()).toString() + "\r\n\r\n");
    }

    public void write(final String s)
    {
        try
        {
            // Uses the platform default encoding; a failed write is dropped without notice.
            os.write((s + "\r\n").getBytes());
        }
        catch (IOException ioe)
        {
            // Our hands are tied :(
        }
    }
}
