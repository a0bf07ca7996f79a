package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class PhotoFolders {
    /**
     * Chosen once from microedition.platform; a missing property counts as empty.
     */
    private static int platform;
    public static String rootPath;

    static {
        String cfg = System.getProperty("microedition.platform");
        if (cfg == null) {
            cfg = "";
        }
        String root = null;
        if (cfg.indexOf("SDK") >= 0) {
            platform = 1;
            rootPath = "file:///root1/";
        } else if (cfg.indexOf("SonyEricsson") >= 0) {
            platform = 3;
            rootPath = "file:///c:/";
        } else {
            platform = 0;
            try {
                // If only one root exists, the second nextElement throws, but root is already set
                // and still becomes rootPath. With no roots or a failing listing, rootPath is
                // null.
                Enumeration roots = FileSystemRegistry.listRoots();
                root = (String)roots.nextElement();
                roots.nextElement();
            } catch (Throwable t) {
                // ignore
            }
            rootPath = root;
        }
    }

    public static void addPhotoFolders(int mode, Vector results) {
        if (platform == 1) {
            results.addElement("file:///root1/photos/");
            results.addElement("file:///root1/memorycard/photos/");
            return;
        }
        if (platform == 2) {
            results.addElement("file:///c:/camera/");
            results.addElement("file:///e:/DCIM/");
            return;
        }
        if (platform == 3) {
            results.addElement("file:///c:/camera/");
            results.addElement("file:///e:/DCIM/");
            return;
        }
        if (platform == 0) {
            // Platform 0 returns one fixed folder regardless of rootPath.
            results.addElement("file:///E:/");
        }
    }

    /**
     * Breadth-first walk with no depth limit. Entries ending in "/" are directories; they are
     * queued and appended to their parent's URL. addDirsOnly filters results but still descends.
     */
    public static void listFiles(String startPath, Vector results, boolean addDirsOnly) {
        Vector queue = new Vector();
        FileConnection fc = null;
        queue.addElement(startPath);
        try {
            while (queue.size() > 0) {
                String cur = (String)queue.elementAt(0);
                queue.removeElementAt(0);
                Object connObj = Connector.open(cur);
                fc = (FileConnection)connObj;
                Enumeration e = fc.list();
                fc.close();
                while (e.hasMoreElements()) {
                    String entry = (String)e.nextElement();
                    String full = new StringBuffer(String.valueOf(cur)).append(entry).toString();
                    if (!addDirsOnly || full.endsWith("/")) {
                        results.addElement(full);
                    }
                    if (full.endsWith("/")) {
                        queue.addElement(full);
                    }
                }
            }
        } catch (Throwable t) {
            try {
                if (fc != null) {
                    fc.close();
                }
                return;
            } catch (IOException io) {
                return;
            }
        }
        try { fc.close(); } catch (IOException io) {}
    }
}
