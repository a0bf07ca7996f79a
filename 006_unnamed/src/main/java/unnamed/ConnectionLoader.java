/*
 * Runnable that opens the resource named by a DownloadTask and hands the outcome back to that
 * task. HTTP tasks open a connection and pass it to handleConnection; on an IOException any
 * half-open connection is closed and the error goes to handleError. File tasks read a classpath
 * resource as a DataInputStream, or report a not-found IOException. The task is cast to
 * ResourceRequest for its url, so either kind must be one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class ConnectionLoader implements Runnable {
    private DownloadTask task;

    public ConnectionLoader(final DownloadTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.isHttp()) {
            HttpConnection openGet = null;
            try {
                byte[] x;
                // Non-null data selects POST with that array as the body; otherwise a GET is
                // opened.
                if ((x = this.task.data) != null) {
                    openGet = HttpUtil.openPost(((ResourceRequest) this.task).url, x);
                }
                else {
                    openGet = HttpUtil.openGet(((ResourceRequest) this.task).url);
                }
            }
            catch (IOException ex) {
                if (openGet != null) {
                    try {
                        openGet.close();
                    }
                    catch (IOException ex2) {}
                }
                this.task.handleError(ex);
                return;
            }
            this.task.handleConnection(openGet);
        }
        else if (this.task.isFile()) {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(((ResourceRequest) this.task).url);
            if (resourceAsStream != null) {
                this.task.handleStream(new DataInputStream(resourceAsStream));
            }
            else {
                this.task.handleError(new IOException("File not found"));
            }
        }
    }
}
