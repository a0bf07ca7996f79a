/*
 * Describes a fetch of url. Subclasses receive either an open HttpConnection or an InputStream,
 * with the other argument null, or else an error. handleConnection and handleStream choose which
 * path is taken. isHttp and isFile classify the url by an exact lowercase prefix.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public abstract class ResourceRequest {
    public String url;
    public byte[] data;
    public final boolean cacheable;

    public ResourceRequest(String url, boolean cacheable) {
        this.url = url;
        this.cacheable = cacheable;
    }

    public final boolean isHttp() {
        return url.startsWith("http://");
    }

    // A page request goes through the browser's host (StartPage tunnels it
    // through the navigation server); images are fetched directly.
    public final boolean isUiEvent() {
        return cacheable;
    }

    public final boolean isFile() {
        return url.startsWith("file:///");
    }

    public final void handleConnection(HttpConnection connection) {
        handleResponse(connection, null);
    }

    public final void handleStream(InputStream stream) {
        handleResponse(null, stream);
    }

    public abstract void handleResponse(HttpConnection connection, InputStream stream);

    public abstract void handleError(Exception error);
}
