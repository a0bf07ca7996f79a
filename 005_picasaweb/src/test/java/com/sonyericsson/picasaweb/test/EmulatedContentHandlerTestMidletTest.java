package com.sonyericsson.picasaweb.test;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.webalbum.Invoker;
import stubs.webalbum.Servers;

/**
 * The project's own test path: EmulatedContentHandlerTestMidlet runs the invocations of
 * file:///c:/system/invocations.xml (stubs/data/webalbum/phone) without a JSR 211 host;
 * the album it adds after signing in reaches the Picasa Web server.
 */
public class EmulatedContentHandlerTestMidletTest {

    @Test
    public void invocationsFromTheFileReachTheServer() throws Exception {
        Servers servers = Invoker.start(EmulatedContentHandlerTestMidlet.class.getName(),
                "src/main/jad/PicasaWebMidlet.jad");
        String token = Invoker.http("POST", servers.getUrl() + "/accounts/ClientLogin",
                new String[] {"Content-Type", "application/x-www-form-urlencoded"},
                "Email=user%40example.com&Passwd=" + Invoker.PASSWORD).replaceFirst("(?s).*Auth=", "").trim();
        String feed = "";
        for (int i = 0; i < 100 && !feed.contains("From the test MIDlet"); i++) {
            Thread.sleep(100);
            feed = Invoker.http("GET", servers.getUrl() + "/data/feed/api/user/default",
                    new String[] {"Authorization", "GoogleLogin auth=" + token}, null);
        }
        assertTrue(feed, feed.contains("From the test MIDlet"));
    }
}
