package stubs.webalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;

import javame.test.Emulator;

/**
 * The invoking application of the webalbum tests (003, 005): starts a content handler MIDlet as the
 * README's start does (drive C: from stubs/data/webalbum/phone, the replacement servers on a free port),
 * hands it invocations through the JSR 211 stand-in and reads back the responses.
 */
public final class Invoker {

    public static final String LOGIN = "user@example.com";
    public static final String PASSWORD = "secret";

    private static final Registry registry = Registry.getRegistry(Invoker.class.getName());
    private static String handler;

    private Invoker() {
    }

    /** Starts the servers and the MIDlet with the JAD's properties; returns the servers. */
    public static Servers start(String midlet, String jad) throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        System.setProperty("phone.files", "../stubs/data/webalbum/phone");
        System.setProperty("webalbum.login", LOGIN);
        System.setProperty("webalbum.password", PASSWORD);
        Servers servers = Launcher.prepare();
        Emulator.startWithoutScreen(new String[] {"--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
            "--propertiesjad", jad, midlet});
        handler = midlet;
        return servers;
    }

    /** Hands the MIDlet an invocation with the base folder file:///c:/; a part is {URL, args...}. */
    public static void send(String action, String[] args, String[]... parts) throws Exception {
        Invocation invocation = new Invocation("file:///c:/", null, handler, true, action);
        invocation.setArgs(args);
        MultipartInvocation mi = MultipartInvocationFactory.getInstance(invocation);
        for (String[] part : parts) {
            InvocationPart p = mi.addInvocationPart();
            p.setURL(part[0]);
            String[] partArgs = new String[part.length - 1];
            System.arraycopy(part, 1, partArgs, 0, partArgs.length);
            p.setArgs(partArgs);
        }
        for (int i = 0; i < 100; i++) {
            try {
                registry.invoke(invocation);
                return;
            } catch (javax.microedition.content.ContentHandlerException e) {
                Thread.sleep(100); // the MIDlet has not asked for its server yet
            }
        }
        registry.invoke(invocation);
    }

    /** The next response to an invocation of the action: its final one, or (progress) a progress report. */
    public static Invocation next(String action, boolean progress) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Invocation response = registry.getResponse(false);
            if (response == null) {
                Thread.sleep(100);
            } else if (response.getAction().equals(action) && (response.getStatus() == Invocation.ACTIVE) == progress) {
                return response;
            }
        }
        throw new AssertionError("no " + (progress ? "progress report" : "response") + " to " + action);
    }

    /** Invokes and waits for the final response. */
    public static Invocation invoke(String action, String... args) throws Exception {
        return invoke(action, args, new String[0][]);
    }

    public static Invocation invoke(String action, String[] args, String[]... parts) throws Exception {
        send(action, args, parts);
        return next(action, false);
    }

    /** Lists and checks that the result is ok. */
    public static Invocation list(String... args) throws Exception {
        Invocation response = invoke("list", args);
        assertEquals("ok", arg(response, "result"));
        return response;
    }

    /** The remote URL in a resource attribute (encoded URL&type=...). */
    public static String resourceUrl(String[] args, String resource) {
        String value = arg(args, "resource:" + resource);
        try {
            return URLDecoder.decode(value.substring(0, value.indexOf('&')), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The value of a name=value argument, or null. */
    public static String arg(String[] args, String name) {
        for (String arg : args) {
            if (arg.startsWith(name + "=")) {
                return arg.substring(name.length() + 1);
            }
        }
        return null;
    }

    public static String arg(Invocation invocation, String name) {
        return arg(invocation.getArgs(), name);
    }

    public static InvocationPart part(Invocation invocation, int index) {
        return MultipartInvocationFactory.getInstance(invocation).getInvocationPartAt(index);
    }

    public static int parts(Invocation invocation) {
        return MultipartInvocationFactory.getInstance(invocation).getNumberOfInvocationParts();
    }

    /** A file of drive C: from a file:///c:/ URL. */
    public static java.io.File file(String url) {
        assertNotNull(url);
        return Launcher.driveC().resolve(url.substring("file:///c:/".length())).toFile();
    }

    /** An HTTP request to the servers with headers {name, value, ...}; returns the body. */
    public static String http(String method, String url, String[] headers, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Downloads /slow/photo.jpg from the servers, 40 KiB of which the second half is only sent after a
     * cancel has been answered (answered ok), so that the transfer is still running when it is cancelled;
     * returns the response to the download.
     */
    public static Invocation cancelledDownload(Servers servers, int transferId) throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        servers.getServer().createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, 40960);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[20480]);
                out.flush();
                cancelled.await(10, TimeUnit.SECONDS);
                out.write(new byte[20480]);
            } catch (Exception e) {
                // the phone hung up
            }
        });
        send("download", new String[] {"transfer:id=" + transferId}, new String[] {servers.getUrl() + "/slow/photo.jpg"});
        assertEquals("transferring", arg(part(next("download", true), 0).getArgs(), "transfer-item:state"));
        assertEquals("ok", arg(invoke("cancel", "transfer:id=" + transferId), "result"));
        cancelled.countDown();
        return next("download", false);
    }
}
