/*
 * Shares a position as a landmark collection. The constructor hands a LandmarkXmlWriter to
 * BrowserLauncher. parseResponse writes the buffer it receives to a fresh numbered .lmx file and
 * launches a handler on it with a landmark-collection MIME type and a sendposition action. When
 * the invocation result returns, handleResponse lets the base class handle it and then deletes the
 * file at the invocation's URL.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.content.Invocation;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class LandmarkSender extends BrowserLauncher {
    private String filePath;

    public LandmarkSender(final GeoPoint geoPoint, final int n) {
        super(AppContext.getInstance().device.lookupString((short) 827), n, geoPoint, new LandmarkXmlWriter());
        this.maxAttempts = 10;
    }

    /**
     * Probes SEMCLandmark1.lmx, SEMCLandmark2.lmx and so on until a name does not exist, creates
     * that file and writes the buffer's default-charset bytes. IOExceptions are only printed, not
     * thrown; if one occurs before the name is fixed, the bare prefix is returned.
     */
    private String saveLandmarkFile(final StringBuffer sb) {
        String s = "file:///C:/other/SEMCLandmark";
        int n = 0;
        FileConnection fileConnection = null;
        OutputStream outputStream = null;
        try {
            // 在 C:/other/ 下找一个不存在的 SEMCLandmark<n>.lmx
            do {
                // Closes the previous probe's connection before the next candidate is opened.
                if (fileConnection != null) {
                    fileConnection.close();
                }
                ++n;
                // Mode 3 is Connector.READ_WRITE, so the same connection can later create and
                // write the file.
                fileConnection = (FileConnection) Connector.open(new StringBuffer().append(s).append(n).append(".lmx").toString(), 3);
            } while (fileConnection.exists());

            // Example: if SEMCLandmark1.lmx and SEMCLandmark2.lmx exist, n ends at 3 and s becomes
            // the prefix plus 3.lmx.
            s = new StringBuffer().append(s).append(n).toString();
            s = new StringBuffer().append(s).append(".lmx").toString();
            fileConnection.create();
            (outputStream = fileConnection.openOutputStream()).write(sb.toString().getBytes());
            outputStream.flush();
            System.out.println(new StringBuffer().append(this.filePath).append(" created").toString());
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (fileConnection != null) {
                    fileConnection.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Opens the URL read-write and deletes the file; errors are printed and swallowed.
     */
    private static void deleteFile(final String s) {
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection) Connector.open(s, 3);
            fileConnection.delete();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (fileConnection != null) {
                    fileConnection.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Always returns 0; the saved path is kept in filePath and passed as the launch target.
     */
    public final int parseResponse(final StringBuffer sb) {
        this.filePath = this.saveLandmarkFile(sb);
        this.launch(this.filePath, "application/vnd.nokia.landmarkcollection+xml", "sendposition");
        return 0;
    }

    public final void handleResponse(final Invocation invocation) {
        super.handleResponse(invocation);
        // 收到结果后删除本地临时文件
        deleteFile(invocation.getURL());
        if (invocation.getStatus() == 5) {
            return;
        }
        invocation.getStatus();
    }
}
