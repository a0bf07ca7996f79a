/*
 * Keeps settings and raw data as files in one directory under a base URL that depends on the
 * platform, using the file connection API. The constructor picks the base from the platform
 * property, appends the directory name and creates the directory if it is missing. readSetting,
 * updateSetting and deleteSetting open one file per key, stream a Persistable into or out of it,
 * and close the connection in a finally block. The public open, sizeOf, readInto and writeBytes
 * work on a handle directly, and the caller must pass that handle back to close2.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileStorage implements PreferenceStore {
    /**
     * Ends with '/', so open can append a key directly.
     */
    private String rootPath;

    public FileStorage(String dirName) {
        StringBuffer path = new StringBuffer();
        path.append(getBasePath());
        path.append(dirName);
        path.append('/');
        this.rootPath = path.toString();
        ensureDirectory(this.rootPath);
    }

    /**
     * Picks the base by looking for marker substrings in the microedition.platform property; a
     * null property is replaced by an empty string so indexOf cannot throw, and any unmatched
     * platform gets the drive c: default.
     */
    private String getBasePath() {
        String base = null;
        String platform = System.getProperty("microedition.platform");
        if (platform == null) {
            platform = "";
        }
        if (platform.indexOf("JAVASDK") != -1) {
            base = "file:///root1/";
        } else if (platform.indexOf("SonyEricsson") != -1) {
            base = "file:///e:/other/navapp/";
        } else if (platform.indexOf("RIM") != -1) {
            base = findRootDirectory();
        } else {
            base = "file:///c:/";
        }
        return base;
    }

    /**
     * Uses the memory card folder when the registry lists a root named SDCard/ (case ignored),
     * otherwise a fixed folder in user storage, and creates whichever folder is chosen.
     */
    private String findRootDirectory() {
        String result = null;
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            String root = (String) roots.nextElement();
            if (root.equalsIgnoreCase("SDCard/")) {
                result = "file:///SDCard/navapp/";
                break;
            }
        }
        if (result == null) {
            result = "file:///store/home/user/navapp/";
        }
        ensureDirectory(result);
        return result;
    }

    /**
     * Opens the URL read-write and creates the directory if it is absent; any exception gives
     * false, and the callers shown here ignore the result.
     */
    private static boolean ensureDirectory(String path) {
        try {
            FileConnection fc;
            if (!(fc = (FileConnection) Connector.open(path, Connector.READ_WRITE)).exists()) {
                fc.mkdir();
            }
            fc.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final boolean deleteSetting(String key) {
        FileConnection fc = null;
        try {
            // open with create set to false throws IOException when the file is missing, so a
            // missing key ends in the catch block and returns false.
            if ((fc = (FileConnection) open(key, false)) == null) {
                return false;
            }
            fc.delete();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            close2(fc);
        }
    }

    public final boolean readSetting(String key, Persistable value) {
        FileConnection fc = null;
        DataInputStream dis = null;
        try {
            if ((fc = (FileConnection) open(key, false)) == null) {
                return false;
            }
            dis = fc.openDataInputStream();
            value.readFrom(dis);
            dis.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            close2(fc);
        }
    }

    public final boolean updateSetting(String key, Persistable value) {
        FileConnection fc = null;
        DataOutputStream dos = null;
        try {
            fc = (FileConnection) open(key);
            // Truncating first means a shorter new value leaves none of the old bytes behind.
            fc.truncate(0);
            dos = fc.openDataOutputStream();
            value.writeTo(dos);
            dos.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            close2(fc);
        }
    }

    public final Object open(String key) throws IOException {
        return open(key, true);
    }

    /**
     * Builds the URL as rootPath plus key; when the file is missing it either creates the file or
     * closes the connection and throws, so that path leaves no handle open.
     */
    private Object open(String key, boolean create) throws IOException {
        FileConnection fc = null;
        StringBuffer path = new StringBuffer();
        path.append(this.rootPath);
        path.append(key);
        if (!(fc = (FileConnection) Connector.open(path.toString(),
                Connector.READ_WRITE)).exists()) {
            if (!create) {
                close2(fc);
                throw new IOException("File " + path.toString() + " not found");
            }
            fc.create();
        }
        return fc;
    }

    public final void close2(Object handle) {
        if (handle != null) {
            try {
                ((FileConnection) handle).close();
            }
            catch (IOException e) {
            }
        }
    }

    public final int sizeOf(Object handle) throws IOException {
        // fileSize returns a long; the cast keeps only an int.
        return (int) ((FileConnection) handle).fileSize();
    }

    public final int readInto(Object handle, byte[] dest) throws IOException {
        FileConnection fc = (FileConnection) handle;
        InputStream is = null;
        try {
            // This is a single read call, so it may return fewer than dest.length bytes, or -1 for
            // an empty file.
            return (is = fc.openInputStream()).read(dest);
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public final void writeBytes(Object handle, byte[] data, int len) throws IOException {
        FileConnection fc = (FileConnection) handle;
        OutputStream os = null;
        try {
            // Truncates before writing, so only the first len bytes of data remain in the file.
            fc.truncate(0);
            (os = fc.openOutputStream()).write(data, 0, len);
        }
        finally {
            if (os != null) {
                os.close();
            }
        }
    }
}
