/*
 * The replacement servers for 003/005 on this machine: the ClientLogin sign-in, Picasa Web and Blogger,
 * on one HTTP server on a free localhost port (or the port in the system property "webalbum.port").
 * Starting them points the MIDlets at them: it sets the system properties "google.accounts.url",
 * "picasaweb.url" and "blogger.url" that the MIDlets' Config classes read.
 */
package stubs.webalbum;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public final class Servers {

    private final HttpServer server;
    private final String url;

    private Servers(HttpServer server, String url) {
        this.server = server;
        this.url = url;
    }

    /** Starts the servers; the sign-in knows the one account of the login and password. */
    public static Servers start(String login, String password) throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("webalbum.port", 0)), 0);
        String url = "http://" + host.getHostAddress() + ":" + server.getAddress().getPort();
        ClientLogin accounts = new ClientLogin(login, password);
        server.createContext("/accounts", accounts);
        server.createContext("/data", new PicasaWeb(accounts, url + "/data"));
        server.createContext("/blogger", new Blogger(url + "/blogger"));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "webalbum server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("google.accounts.url", url + "/accounts");
        System.setProperty("picasaweb.url", url + "/data");
        System.setProperty("blogger.url", url + "/blogger");
        System.out.println("[servers] ClientLogin, Picasa Web and Blogger at " + url);
        return new Servers(server, url);
    }

    /** The HTTP server, e.g. for a test's own handlers. */
    public HttpServer getServer() {
        return server;
    }

    /** The address of the servers, http://127.0.0.1:port. */
    public String getUrl() {
        return url;
    }
}
