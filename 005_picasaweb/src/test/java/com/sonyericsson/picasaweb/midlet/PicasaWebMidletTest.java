package com.sonyericsson.picasaweb.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.webalbum.Invoker.arg;
import static stubs.webalbum.Invoker.invoke;
import static stubs.webalbum.Invoker.list;
import static stubs.webalbum.Invoker.part;
import static stubs.webalbum.Invoker.parts;
import static stubs.webalbum.Invoker.resourceUrl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.microedition.content.Invocation;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sonyericsson.webalbum.codec.AttributeCodec;

import stubs.webalbum.Invoker;
import stubs.webalbum.Servers;

/**
 * Each action of PicasaWebMidlet, started as the README starts it, invoked through the JSR 211 stand-in
 * against the replacement ClientLogin and Picasa Web servers.
 */
public class PicasaWebMidletTest {

    private static final String PHOTO = "file:///c:/photos/lund.jpg";

    private static Servers servers;
    private static int transferId;

    @BeforeClass
    public static void start() throws Exception {
        servers = Invoker.start(PicasaWebMidlet.class.getName(), "src/main/jad/PicasaWebMidlet.jad");
    }

    private static String enc(String value) {
        return AttributeCodec.encodeAttribute(value);
    }

    private static void signIn() throws Exception {
        Invocation response = invoke("sign-in", "user:login=" + enc(Invoker.LOGIN), "user:password=" + Invoker.PASSWORD);
        assertEquals("authorized", arg(response, "auth:status"));
    }

    private static String addAlbum(String title) throws Exception {
        Invocation response = invoke("add", "item:type=album", "album:title=" + enc(title), "album:access=public");
        assertEquals("ok", arg(response, "result"));
        return arg(response, "album:id");
    }

    /** Uploads the photo to the album once per title; returns the response. */
    private static Invocation upload(String albumId, String... titles) throws Exception {
        String[][] parts = new String[titles.length][];
        for (int i = 0; i < titles.length; i++) {
            parts[i] = new String[] {PHOTO, "item:type=content", "album:id=" + albumId, "content:title=" + enc(titles[i])};
        }
        return invoke("upload", new String[] {"transfer:id=" + ++transferId}, parts);
    }

    private static Invocation get(String type, String id) throws Exception {
        return invoke("get", "item:type=" + type, type + ":id=" + id);
    }

    @Test
    public void infoCopiesTheIconAndNamesTheSignUp() throws Exception {
        Invocation response = invoke("info");
        assertEquals("ok", arg(response, "result"));
        assertEquals("file:///c:/icon.png", response.getURL());
        assertTrue(Invoker.file(response.getURL()).length() > 0);
        assertEquals("true", arg(response, "auth:enabled"));
        assertEquals(servers.getUrl() + "/accounts/NewAccount",
                AttributeCodec.decodeAttribute(arg(response, "auth:sign-up-url")));
    }

    @Test
    public void capabilitiesOfEachItemType() throws Exception {
        String[][] expected = {
            {"item", "capability:item:type", "item;entry;credentials;album;content;comment&mandatory=true"},
            {"credentials", "capability:user:password", "&mandatory=true"},
            {"album", "capability:album:access", "public;private;contacts&mandatory=true"},
            {"content", "capability:content:description", "&mandatory=false&max-value-length=1000"},
            {"comment", "capability:comment:text", "&mandatory=true&max-value-length=1000"}};
        for (String[] e : expected) {
            Invocation response = invoke("capabilities", "item:type=" + e[0]);
            assertEquals("ok", arg(response, "result"));
            assertEquals(e[2], arg(response, e[1]));
        }
        assertEquals("not supported", arg(invoke("capabilities", "item:type=place"), "result"));
        assertEquals("mandatory information missing", arg(invoke("capabilities"), "result"));
    }

    @Test
    public void signInWithGoodAndBadCredentials() throws Exception {
        Invocation response = invoke("sign-in", "user:login=" + enc(Invoker.LOGIN), "user:password=wrong");
        assertEquals("ok", arg(response, "result"));
        assertEquals("bad credentials", arg(response, "auth:status"));
        response = invoke("sign-in", "user:login=" + enc(Invoker.LOGIN), "user:password=" + Invoker.PASSWORD);
        assertEquals("authorized", arg(response, "auth:status"));
        assertEquals("user", arg(response, "user:nickname"));
        assertEquals("user", arg(invoke("info"), "user:name"));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        signIn();
        assertEquals("ok", arg(invoke("sign-out"), "result"));
        assertNull(arg(invoke("info"), "user:name"));
        assertEquals("not authorized", arg(invoke("list", "item:type=album", "list:force-refresh=true"), "result"));
    }

    @Test
    public void listAlbumsPagesAndRefreshesAfterAChange() throws Exception {
        signIn();
        addAlbum("First");
        int count = Integer.parseInt(arg(list("item:type=album", "list:force-refresh=true"), "list:entry-count"));
        addAlbum("Latest");
        assertEquals(String.valueOf(count), arg(list("item:type=album"), "list:entry-count"));
        Invocation response = list("item:type=album", "list:force-refresh=true");
        assertEquals(String.valueOf(count + 1), arg(response, "list:entry-count"));
        assertEquals(count + 1, parts(response));
        response = list("item:type=album", "list:start-entry=" + count, "list:end-entry=" + (count + 1));
        assertEquals(1, parts(response));
        assertEquals(String.valueOf(count + 1), arg(response, "list:end-entry"));
        assertEquals("Latest", AttributeCodec.decodeAttribute(arg(part(response, 0).getArgs(), "album:title")));
    }

    @Test
    public void listContentsOfAnAlbumAndCommentsOfAPhoto() throws Exception {
        signIn();
        String albumId = addAlbum("Trip");
        Invocation uploaded = upload(albumId, "One", "Two");
        String photoId = arg(part(uploaded, 0).getArgs(), "content:id");
        Invocation response = list("item:type=content", "album:id=" + albumId, "list:force-refresh=true");
        assertEquals(2, parts(response));
        String[] first = part(response, 0).getArgs();
        assertEquals(photoId, arg(first, "content:id"));
        assertEquals("One", arg(first, "content:title"));
        assertTrue(arg(first, "resource:content").endsWith("&type=image%2Fjpeg&width=320&height=240"));
        assertTrue(arg(first, "resource:thumbnail").endsWith("&width=72&height=54"));
        response = invoke("add", "item:type=comment", "content:id=" + photoId, "comment:text=" + enc("Fine & sharp"));
        assertEquals("user", arg(response, "comment:author-nickname"));
        response = list("item:type=comment", "content:id=" + photoId);
        assertEquals(1, parts(response));
        assertEquals("Fine & sharp", AttributeCodec.decodeAttribute(arg(part(response, 0).getArgs(), "comment:text")));
        assertEquals(arg(response.getArgs(), "result"), arg(list("item:type=comment", "content:id=" + photoId,
                "list:start-entry=1", "list:end-entry=5"), "result"));
    }

    @Test
    public void getAnEntryAndAnUnknownId() throws Exception {
        signIn();
        String albumId = addAlbum("Kept");
        Invocation response = get("album", albumId);
        assertEquals("ok", arg(response, "result"));
        assertEquals("Kept", arg(response, "album:title"));
        assertEquals("public", arg(response, "album:access"));
        assertEquals("invalid request", arg(get("album", "999"), "result"));
        assertEquals("mandatory information missing", arg(invoke("get", "album:id=" + albumId), "result"));
    }

    @Test
    public void anAlbumIsGotWithTheTimeItWasAddedOnAPhoneInAnotherTimeZone() throws Exception {
        signIn();
        long added = System.currentTimeMillis();
        String albumId = addAlbum("Dated");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
        Invocation album;
        try {
            album = get("album", albumId);
        } finally {
            TimeZone.setDefault(zone);
        }
        long timestamp = Long.parseLong(arg(album, "album:timestamp"));
        assertTrue("got " + timestamp + ", added " + added, Math.abs(timestamp - added) < 60000);
    }

    @Test
    public void addAnAlbumAndAComment() throws Exception {
        signIn();
        Invocation response = invoke("add", "item:type=album", "album:title=" + enc("New & old"),
                "album:description=" + enc("a=b; c"), "album:access=contacts");
        assertEquals("ok", arg(response, "result"));
        assertEquals("New & old", AttributeCodec.decodeAttribute(arg(response, "album:title")));
        assertEquals("a=b; c", AttributeCodec.decodeAttribute(arg(response, "album:description")));
        assertEquals("contacts", arg(response, "album:access"));
        String photoId = arg(part(upload(arg(response, "album:id"), "Shot"), 0).getArgs(), "content:id");
        response = invoke("add", "item:type=comment", "content:id=" + photoId, "comment:text=Wow");
        assertEquals("ok", arg(response, "result"));
        assertTrue(arg(response, "comment:id").startsWith(photoId + "-"));
        assertEquals("Wow", arg(response, "comment:text"));
        assertEquals("mandatory information missing",
                arg(invoke("add", "item:type=comment", "content:id=" + photoId), "result"));
    }

    @Test
    public void updateAnAlbumAndAContent() throws Exception {
        signIn();
        String albumId = addAlbum("Draft");
        assertEquals("ok", arg(invoke("update", "item:type=album", "album:id=" + albumId,
                "album:title=Final", "album:access=private"), "result"));
        Invocation album = get("album", albumId);
        assertEquals("Final", arg(album, "album:title"));
        assertEquals("private", arg(album, "album:access"));
        String photoId = arg(part(upload(albumId, "Before"), 0).getArgs(), "content:id");
        assertEquals("ok", arg(invoke("update", "item:type=content", "content:id=" + photoId,
                "content:title=After", "content:description=" + enc("New text")), "result"));
        Invocation content = get("content", photoId);
        assertEquals("After", arg(content, "content:title"));
        assertEquals("New text", AttributeCodec.decodeAttribute(arg(content, "content:description")));
    }

    @Test
    public void removeAContentAndAnAlbum() throws Exception {
        signIn();
        String albumId = addAlbum("Gone");
        String photoId = arg(part(upload(albumId, "Doomed"), 0).getArgs(), "content:id");
        assertEquals("ok", arg(invoke("remove", "item:type=content", "content:id=" + photoId), "result"));
        assertEquals("invalid request", arg(get("content", photoId), "result"));
        assertEquals("ok", arg(invoke("remove", "item:type=album", "album:id=" + albumId), "result"));
        assertEquals("invalid request", arg(get("album", albumId), "result"));
    }

    @Test
    public void uploadResizesTheJpegForOneAndSeveralPhotos() throws Exception {
        signIn();
        String albumId = addAlbum("Uploads");
        Invocation response = upload(albumId, "Single");
        assertEquals("ok", arg(response, "result"));
        assertEquals("completed", arg(part(response, 0).getArgs(), "transfer-item:state"));
        String photoId = arg(part(response, 0).getArgs(), "content:id");
        String[] ids = photoId.split("-");
        BufferedImage stored = ImageIO.read(new URL(servers.getUrl() + "/data/media/" + ids[0] + "/" + ids[1] + "/"
                + ids[1] + ".jpg"));
        assertEquals(800, stored.getWidth());
        assertEquals(600, stored.getHeight());
        response = upload(albumId, "Left", "Right");
        assertEquals("ok", arg(response, "result"));
        for (int i = 0; i < 2; i++) {
            assertEquals("completed", arg(part(response, i).getArgs(), "transfer-item:state"));
            assertNotNull(arg(part(response, i).getArgs(), "content:id"));
        }
        assertEquals("Right", arg(get("content", arg(part(response, 1).getArgs(), "content:id")), "content:title"));
    }

    @Test
    public void downloadToTheCacheOnce() throws Exception {
        signIn();
        String photoId = arg(part(upload(addAlbum("Downloads"), "Fetched"), 0).getArgs(), "content:id");
        String url = resourceUrl(get("content", photoId).getArgs(), "content");
        Invocation response = invoke("download", new String[] {"transfer:id=" + ++transferId}, new String[] {url});
        assertEquals("ok", arg(response, "result"));
        String[] item = part(response, 0).getArgs();
        assertEquals("completed", arg(item, "transfer-item:state"));
        File cached = Invoker.file(part(response, 0).getURL());
        assertTrue(part(response, 0).getURL(), part(response, 0).getURL().startsWith("file:///c:/cache/"));
        assertEquals(String.valueOf(cached.length()), arg(item, "transfer-item:total-nr-bytes"));
        assertEquals(320, ImageIO.read(cached).getWidth());
        response = invoke("download", new String[] {"transfer:id=" + ++transferId}, new String[] {url});
        assertEquals("completed", arg(part(response, 0).getArgs(), "transfer-item:state"));
        assertEquals("0", arg(part(response, 0).getArgs(), "transfer-item:current-nr-bytes"));
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        signIn();
        Invocation response = Invoker.cancelledDownload(servers, ++transferId);
        assertEquals("cancelled", arg(response, "result"));
        assertEquals("cancelled", arg(part(response, 0).getArgs(), "transfer-item:state"));
        assertEquals("invalid request", arg(invoke("cancel", "transfer:id=4242"), "result"));
    }
}
