/*
 * Plain stand-in for the navigator's (006) navigation server, on this machine. The navigator
 * names its hosts in its code (http://xml-jn-6-semcse-eu.services.example:80 and others under
 * .example); a setting points them here: the server is the HTTP proxy of the JVM
 * (system properties http.proxyHost and http.proxyPort, set by start()), so every request
 * of the navigator reaches it with the host it was meant for. It answers the hosts under
 * .example and refuses any other host with 502 Bad Gateway, as a proxy that can't reach it.
 *
 * It serves the navigator's own protocol: isab-mc2 XML requests on /xmlfile (XmlService),
 * navigatorroute.bin (RouteBinary), TMap/XSMap tile batches and the images below /TMap/
 * (TileService), pages fetched through tunnel_request and images on the other hosts. Replies
 * are gzip-compressed where the request accepts gzip. Activation is refused: the server
 * gives no user id, and answers every request that has none with a status code.
 */
package stubs.navigator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class NavigationServer {

    private final HttpServer server;
    private final XmlService xml;
    private final TileService tiles;

    private NavigationServer(HttpServer server, Path data) throws IOException {
        this.server = server;
        Places places = Places.read(data.resolve("places.txt"));
        this.xml = new XmlService(places, data.resolve("pages"));
        this.tiles = new TileService(places, xml);
    }

    /**
     * Starts the server on a free localhost port (or the one in the system property
     * "navigator.port") with the data of the folder in "navigator.data" (default
     * stubs/data/navigator), and makes it the proxy of this JVM's HTTP connections.
     */
    public static NavigationServer start() throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("navigator.port", 0)), 0);
        NavigationServer server = new NavigationServer(http, dataFolder());
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "navigation server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        System.setProperty("http.proxyHost", host.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.out.println("[navigator] navigation server at " + host.getHostAddress() + ":" + http.getAddress().getPort());
        return server;
    }

    /** Grants a user right to every user of the run (for a test's own setup: the server gives none beyond gps and route). */
    public static void grant(String capability) {
        XmlService.GRANTED.add(capability);
    }

    private static Path dataFolder() {
        String data = System.getProperty("navigator.data");
        if (data != null) {
            return Paths.get(data);
        }
        Path here = Paths.get("stubs", "data", "navigator");
        return here.toFile().isDirectory() ? here : Paths.get("..", "stubs", "data", "navigator");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (host == null || !host.endsWith(".example")) {
                send(exchange, 502, "text/plain", ("No route to " + host).getBytes("UTF-8"));
                return;
            }
            String path = uri.getPath();
            if (path.endsWith("/xmlfile")) {
                send(exchange, 200, "text/xml; charset=UTF-8", xml.answer(body(exchange)).getBytes("UTF-8"));
            } else if (path.endsWith("/navigatorroute.bin")) {
                byte[] route = xml.routeFile(uri.getQuery());
                if (route == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", route);
                }
            } else if (path.endsWith("/TMap") || path.endsWith("/XSMap")) {
                tiles.answer(exchange, body(exchange), path.endsWith("/XSMap"));
            } else if (path.endsWith(".png") || path.endsWith("concat.php")) {
                send(exchange, 200, "image/png", tiles.image(path));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** The request body, inflated when it was sent gzip-compressed. */
    static byte[] body(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")) && bytes.length > 0) {
            bytes = gunzip(bytes);
        }
        return bytes;
    }

    /** Sends a reply, gzip-compressed when the request accepts gzip. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.indexOf("gzip") >= 0 && body.length > 0) {
            body = gzip(body);
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] bytes) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }
}
