package com.sonyericsson.webalbum.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.microemu.cldc.file.FileSystem;
import org.junit.Test;

/** Cached files are named by the hash of host and path, keeping the file suffix. */
public class CacheUtilTest {

    private static String cacheDir;

    @BeforeClass
    public static void setCacheDir() throws Exception {
        // MicroEmulator's file system (option --impl org.microemu.cldc.file.FileSystem), drive c: in a temporary folder
        File root = Files.createTempDirectory("phone").toFile();
        new File(root, "c:").mkdir();
        Map parameters = new HashMap();
        parameters.put("fsRoot", root.getPath());
        new FileSystem().registerImplementation(parameters);
        cacheDir = "file:///c:/cache/";
        CacheUtil.setCacheDirUrl(cacheDir);
        assertEquals(cacheDir, CacheUtil.getCacheDirUrl());
        assertTrue(new File(root, "c:/cache").isDirectory());
    }

    @Test
    public void nameKeepsTheSuffixAndHashesTheRest() {
        String photo = CacheUtil.getCachedFileUrl("http://lh3.example.com/a/1/s320/photo.jpg");
        assertTrue(photo, photo.startsWith(cacheDir) && photo.endsWith(".jpg"));
        String hash = photo.substring(cacheDir.length(), photo.length() - 4);
        assertTrue(hash, hash.matches("[0-9a-f]{16,32}"));
        assertEquals(photo, CacheUtil.getCachedFileUrl("https://lh3.example.com/a/1/s320/photo.jpg"));
        assertNotEquals(photo, CacheUtil.getCachedFileUrl("http://lh3.example.com/a/1/s72/photo.jpg"));
        assertNotEquals(photo, CacheUtil.getCachedFileUrl("http://lh3.example.com/a/1/s320/photo.png"));
    }

    @Test
    public void aDotBeforeTheLastSlashIsNoSuffix() {
        String feed = CacheUtil.getCachedFileUrl("https://picasaweb.google.com/data/feed/api/user/default?kind=album");
        assertTrue(feed, feed.substring(cacheDir.length()).matches("[0-9a-f]{16,32}"));
    }
}
