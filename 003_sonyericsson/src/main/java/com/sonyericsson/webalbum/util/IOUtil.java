package com.sonyericsson.webalbum.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stream, connection and file helpers that never throw on cleanup.
 */
public abstract class IOUtil {

    /**
     * Size of the buffer used when copying streams.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Closes an input stream, ignoring errors.
     * 
     * @param is the stream, may be null
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }

    /**
     * Closes an output stream, ignoring errors.
     * 
     * @param os the stream, may be null
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }

    /**
     * Closes a connection, ignoring errors.
     * 
     * @param connection the connection, may be null
     */
    public static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }

    /**
     * Copies all data from an input stream to an output stream.
     * 
     * @param is the stream to read until its end
     * @param os the stream to write to
     * 
     * @return the number of bytes copied
     * 
     * @throws IOException if reading or writing fails
     */
    public static int copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int total = 0;
        int len;
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
            total += len;
        }
        return total;
    }

    /**
     * Deletes a file if it exists, ignoring errors.
     * 
     * @param fileUrl the file URL
     */
    public static void deleteFile(String fileUrl) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(fileUrl);
            if (fc.exists()) {
                fc.delete();
            }
        } catch (IOException ioe) {
            // Ignore
        } finally {
            closeConnection(fc);
        }
    }

    /**
     * Returns the size of a file.
     * 
     * @param fileUrl the file URL
     * 
     * @return the size in bytes, or 0 if the file can't be read
     */
    public static int getFileSize(String fileUrl) {
        int size = 0;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(fileUrl);
            if (fc.exists()) {
                size = (int) fc.fileSize();
            }
        } catch (IOException ioe) {
            // Size stays 0
        } finally {
            closeConnection(fc);
        }
        return size;
    }

    /**
     * Returns the time a file was last modified.
     * 
     * @param fileUrl the file URL
     * 
     * @return the time in milliseconds, or 0 if the file can't be read
     */
    public static long getModifiedTime(String fileUrl) {
        long time = 0;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(fileUrl);
            if (fc.exists()) {
                time = fc.lastModified();
            }
        } catch (IOException ioe) {
            // Time stays 0
        } finally {
            closeConnection(fc);
        }
        return time;
    }
}
