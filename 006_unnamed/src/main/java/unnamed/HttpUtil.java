/*
 * Opens HTTP GET and POST connections with a fixed set of request headers and resolves relative
 * links against a base URL. The open methods return the connection with the request already set
 * up. POST also writes the body, leaving the response and the closing of the connection to the
 * caller. resolveUrl builds an absolute URL from the base's origin or directory and collapses one
 * '/../' segment.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpUtil {

    private HttpUtil()
    {
        // Utility class - prevent instantiation
    }

    public static HttpConnection openGet(String url) throws IOException
    {
        HttpConnection conn = null;
        conn = (HttpConnection)Connector.open(url);
        conn.setRequestMethod("GET");
        applyHeaders(conn);
        return conn;
    }

    public static HttpConnection openPost(String url, byte[] postData) throws IOException
    {
        HttpConnection conn = null;
        conn = (HttpConnection)Connector.open(url);
        conn.setRequestMethod("POST");
        applyHeaders(conn);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Content-Length is the body's byte count, so postData must not be null; the output stream
        // is closed once the body is written.
        conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
        DataOutputStream out = conn.openDataOutputStream();
        out.write(postData);
        out.flush();
        out.close();
        return conn;
    }

    private static void applyHeaders(HttpConnection conn) throws IOException
    {
        conn.setRequestProperty("User-Agent", "jsw-standalone Profile/MIDP-2.0 Configuration/CLDC-1.1");
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("Accept", "*/*");
    }

    private static String getOrigin(String url)
    {
        int slash3 = url.indexOf('/', 8);
        if(slash3 < 0)
            return url;
        else
            return url.substring(0, slash3);
    }

    private static String getDirectory(String url)
    {
        if(url == null)
            return null;
        int lastSlash = url.lastIndexOf('/') + 1;
        if(lastSlash >= 0 && lastSlash <= 8)
            return (new StringBuffer()).append(getOrigin(url)).append('/').toString();
        else
            return url.substring(0, lastSlash);
    }

    private static String stripQuery(String url)
    {
        if(url == null)
            return "";
        int pos = url.indexOf('?');
        // A '?' at index 8 or earlier is not treated as the start of a query.
        if(pos > 8)
            return url.substring(0, pos);
        else
            return url;
    }

    public static String resolveWithCurrentBase(String href)
    {
        Browser browser = Browser.getInstance();
        String currentUrl = browser.session.getUrl();
        return resolveUrl(href, currentUrl);
    }

    /**
     * Resolve a possibly relative URL against a base URL.
     */
    public static String resolveUrl(String s, String baseUrl)
    {
        if(s == null || s.length() == 0)
            return s;
        // Input containing a scheme separator is already absolute and is returned unchanged, as
        // are null and empty input.
        if(s.indexOf("://") != -1)
            return s;
        String cleanBase = stripQuery(baseUrl);
        String result;
        if(s.charAt(0) == '/')
            result = (new StringBuffer()).append(getOrigin(cleanBase)).append(s).toString();
        else
            result = (new StringBuffer()).append(getDirectory(cleanBase)).append(s).toString();
        int dotDotPos = result.indexOf("/../");
        if(dotDotPos != -1)
        {
            StringBuffer sb = new StringBuffer(result);
            int segStart = result.lastIndexOf('/', dotDotPos - 1);
            sb.delete(segStart, dotDotPos + 3);
            result = sb.toString();
        }
        return result;
    }
}
