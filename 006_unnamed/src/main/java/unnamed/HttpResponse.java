package unnamed;

/**
 * A web page's reply the server fetched for the program (tunnel_reply): the status line
 * ("HTTP/1.1 200 OK"), the headers and the body, or the status line alone.
 */
public final class HttpResponse {

    public final String statusLine;

    public final StringTable4 headers;

    public final byte[] body;

    public HttpResponse(String statusLine) {
        this(statusLine, null, null);
    }

    public HttpResponse(String statusLine, StringTable4 headers, byte[] body) {
        this.statusLine = statusLine;
        this.headers = headers;
        this.body = body;
    }

    /** The status code of the status line, or -1 when it has none. */
    public final int getResponseCode() {
        if (statusLine != null) {
            int start = statusLine.indexOf(' ') + 1;
            int end = statusLine.indexOf(' ', start);
            try {
                return Integer.parseInt(statusLine.substring(start, end == -1 ? statusLine.length() : end));
            } catch (RuntimeException e) {
            }
        }
        return -1;
    }
}
