/*
 * Writes two sticker sets to a folder, serves them with a MaterialServer on a free local port, and
 * routes the app's HTTP to it by setting the http.proxyHost and http.proxyPort system properties.
 * Tests call start before opening the library and stop afterwards; stop also clears the proxy
 * properties. resetStickers clears the StickerManager singleton and the downloaded sets, and
 * waitFor runs the main looper until a condition holds or 30 seconds pass.
 */
package com.miribex.instagrid.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.StickerPathUtils;
import com.miribex.materialserver.MaterialServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The material server stand-in serving two groups of three stickers ("Love"/hearts02 and
 * "Popular"/cute01), with the app's HTTP pointed at it through the JVM's proxy settings.
 */
final class MaterialFixture {

    /**
     * These folder names are the ids the tests expect the app to report as each group's uniqid.
     */
    static final String HEARTS = "hearts02";
    static final String CUTE = "cute01";
    /**
     * These bytes are written as each of the three sticker files in every set.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==",
            Base64.DEFAULT);

    private MaterialServer server;

    void start(File root) throws IOException {
        writeSet(new File(root, "Love/" + HEARTS), null);
        // Only the Popular set gets a set.properties file, so the server sees one set with
        // properties and one without.
        writeSet(new File(root, "Popular/" + CUTE), "name=cute\nis_rec=1\nposition=2\n");
        // Port 0 lets the server bind any free port, which getPort then reports for the proxy
        // setting.
        server = new MaterialServer(root, "127.0.0.1", 0);
        server.start();
        pointProxyAt(server.getPort());
    }

    int port() {
        return server.getPort();
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void pointProxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void writeSet(File set, String properties) throws IOException {
        set.mkdirs();
        for (int i = 1; i <= 3; i++) {
            write(new File(set, i + ".png"), PNG);
        }
        if (properties != null) {
            write(new File(set, "set.properties"), properties.getBytes("UTF-8"));
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** A fresh sticker manager and no downloaded groups on the card. */
    static void resetStickers(Context context) throws Exception {
        // The private static field is nulled by reflection, so the next getInstance builds a new
        // manager.
        Field instance = StickerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Deleting the parent of the stickers path removes the sticker folder together with its
        // siblings.
        delete(new File(StickerPathUtils.getStickersPath(context)).getParentFile());
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one that already holds returns at once
        // without idling.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            // Robolectric runs the main looper only when it is idled, so results posted by
            // background threads appear only after this call.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
