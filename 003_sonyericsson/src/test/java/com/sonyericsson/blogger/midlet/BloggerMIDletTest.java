package com.sonyericsson.blogger.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.webalbum.Invoker.arg;
import static stubs.webalbum.Invoker.invoke;
import static stubs.webalbum.Invoker.list;
import static stubs.webalbum.Invoker.part;
import static stubs.webalbum.Invoker.parts;
import static stubs.webalbum.Invoker.resourceUrl;

import java.io.File;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.microedition.content.Invocation;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sonyericsson.webalbum.codec.AttributeCodec;

import stubs.webalbum.Invoker;
import stubs.webalbum.Servers;

/**
 * Each action of BloggerMIDlet, started as the README starts it, invoked through the JSR 211 stand-in
 * against the replacement Blogger server.
 */
public class BloggerMIDletTest {

    private static Servers servers;
    private static int transferId;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("com.sonyericsson.imei", "352000123456789");
        System.setProperty("com.sonyericsson.sim.imsi", "240011234567890");
        servers = Invoker.start(BloggerMIDlet.class.getName(), "src/main/jad/BloggerMIDlet.jad");
    }

    /** Posts the photo once per title, with a text; returns the response. */
    private static Invocation upload(String... titles) throws Exception {
        String[][] parts = new String[titles.length][];
        for (int i = 0; i < titles.length; i++) {
            parts[i] = new String[] {"file:///c:/photos/lund.jpg", "item:type=content", "content:title=" + titles[i],
                "content:text=" + AttributeCodec.encodeAttribute("About " + titles[i])};
        }
        Invocation response = invoke("upload", new String[] {"transfer:id=" + ++transferId}, parts);
        assertEquals("ok", arg(response, "result"));
        return response;
    }

    @Test
    public void infoCopiesTheIcon() throws Exception {
        Invocation response = invoke("info");
        assertEquals("ok", arg(response, "result"));
        assertEquals("false", arg(response, "auth:enabled"));
        assertTrue(Invoker.file(response.getURL()).length() > 0);
    }

    @Test
    public void capabilitiesOfEachItemType() throws Exception {
        assertEquals("content;comment&mandatory=true", arg(invoke("capabilities", "item:type=item"), "capability:item:type"));
        assertEquals("&mandatory=false&max-value-length=1000",
                arg(invoke("capabilities", "item:type=content"), "capability:content:text"));
        assertEquals("&mandatory=true&max-value-length=100",
                arg(invoke("capabilities", "item:type=comment"), "capability:comment:author-name"));
        assertEquals("not supported", arg(invoke("capabilities", "item:type=album"), "result"));
    }

    @Test
    public void uploadOneAndSeveralPostsWithImages() throws Exception {
        Invocation response = upload("Harbour");
        assertEquals("completed", arg(part(response, 0).getArgs(), "transfer-item:state"));
        response = upload("Bridge", "Tower");
        for (int i = 0; i < 2; i++) {
            assertEquals("completed", arg(part(response, i).getArgs(), "transfer-item:state"));
        }
        response = list("item:type=content");
        assertEquals("Tower", arg(part(response, 0).getArgs(), "content:title"));
        assertEquals("About Tower", AttributeCodec.decodeAttribute(arg(part(response, 0).getArgs(), "content:text")));
        assertEquals("Bridge", arg(part(response, 1).getArgs(), "content:title"));
        assertEquals("invalid request", arg(invoke("upload", new String[0],
                new String[] {"file:///c:/photos/lund.jpg", "item:type=content"}), "result"));
    }

    @Test
    public void listTheBlogItsPostsAndComments() throws Exception {
        upload("Market");
        Invocation albums = list("item:type=album");
        assertEquals(1, parts(albums));
        assertEquals("Mobile%20blog", arg(part(albums, 0).getArgs(), "album:title"));
        Invocation contents = list("item:type=content");
        int count = parts(contents);
        assertEquals(String.valueOf(count), arg(contents, "list:entry-count"));
        String[] latest = part(contents, 0).getArgs();
        assertEquals("Market", arg(latest, "content:title"));
        assertTrue(arg(latest, "resource:thumbnail").contains("%2Fs72%2F"));
        Invocation page = list("item:type=content", "list:start-entry=0", "list:end-entry=1");
        assertEquals(1, parts(page));
        assertEquals("1", arg(page, "list:end-entry"));
        String postId = arg(latest, "content:id");
        String blogId = resourceUrl(latest, "content").replaceFirst(".*/media/(\\d+)/.*", "$1");
        Invoker.http("POST", servers.getUrl() + "/blogger/feeds/" + blogId + "/" + postId + "/comments/default",
                new String[] {"Content-Type", "application/atom+xml"},
                "<entry xmlns='http://www.w3.org/2005/Atom'><content>Lovely colours</content>"
                + "<author><name>Erik</name></author></entry>");
        Invocation comments = list("item:type=comment");
        String[] comment = part(comments, parts(comments) - 1).getArgs();
        assertEquals("Lovely%20colours", arg(comment, "comment:text"));
        assertEquals("Erik", arg(comment, "comment:author-name"));
    }

    @Test
    public void aListingTheServerFailsIsReportedAsItsError() throws Exception {
        servers.getServer().createContext("/blogger/feeds", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            assertEquals("service error", arg(invoke("list", "item:type=content"), "result"));
        } finally {
            servers.getServer().removeContext("/blogger/feeds");
        }
    }

    @Test
    public void aPostTextWithAnEntityIsListedWhole() throws Exception {
        upload("Fish & chips");
        String[] post = part(list("item:type=content"), 0).getArgs();
        assertEquals("About Fish & chips", AttributeCodec.decodeAttribute(arg(post, "content:text")));
    }

    @Test
    public void aCommentIsListedAtTheTimeItWasPostedOnAPhoneInAnotherTimeZone() throws Exception {
        upload("Quay");
        String[] latest = part(list("item:type=content"), 0).getArgs();
        String blogId = resourceUrl(latest, "content").replaceFirst(".*/media/(\\d+)/.*", "$1");
        long posted = System.currentTimeMillis();
        Invoker.http("POST", servers.getUrl() + "/blogger/feeds/" + blogId + "/" + arg(latest, "content:id")
                + "/comments/default", new String[] {"Content-Type", "application/atom+xml"},
                "<entry xmlns='http://www.w3.org/2005/Atom'><content>Sunny</content></entry>");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
        Invocation comments;
        try {
            comments = list("item:type=comment");
        } finally {
            TimeZone.setDefault(zone);
        }
        long listed = Long.parseLong(arg(part(comments, parts(comments) - 1).getArgs(), "comment:timestamp"));
        assertTrue("listed " + listed + ", posted " + posted, Math.abs(listed - posted) < 60000);
    }

    @Test
    public void downloadAPostedImageToTheCache() throws Exception {
        upload("Square");
        String url = resourceUrl(part(list("item:type=content"), 0).getArgs(), "content");
        Invocation response = invoke("download", new String[] {"transfer:id=" + ++transferId}, new String[] {url});
        assertEquals("ok", arg(response, "result"));
        assertEquals("completed", arg(part(response, 0).getArgs(), "transfer-item:state"));
        File cached = Invoker.file(part(response, 0).getURL());
        assertEquals(800, ImageIO.read(cached).getWidth());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        Invocation response = Invoker.cancelledDownload(servers, ++transferId);
        assertEquals("cancelled", arg(response, "result"));
        assertEquals("cancelled", arg(part(response, 0).getArgs(), "transfer-item:state"));
        assertEquals("invalid request", arg(invoke("cancel", "transfer:id=4242"), "result"));
    }
}
