/*
 * Tests LibMaterialSetting against a local HTTP server from MaterialFixture. setUp fetches the
 * sticker list and two sticker sets, unpacks the sets under the sticker folder and stores their
 * order. The order is kept as a semicolon-separated string in the stickers_sort preferences. The
 * tests read it back after the screen opens, after a drag and after a delete. The server starts
 * over a temporary folder before each test and stops after it.
 */
package com.miribex.instagrid.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerPathUtils;
import com.miribex.instagrid.main.sticker.scrollviewPager.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.obvivex.lib.io.ZipUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The material settings screen: downloaded groups in their order, reordered by drag, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h800dp")
public class LibMaterialSettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Serves the sticker list and the set archives over HTTP on a local port.
     */
    private final MaterialFixture fixture = new MaterialFixture();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears stickers left by another test before the new state is built.
        MaterialFixture.resetStickers(app);
        fixture.start(tmp.newFolder("server"));
        // the state two downloads leave: the server's list, both sets unpacked, newest first
        prefs("config").edit().putString("stickerconfig", fetch("POST", "/")).commit();
        // The config holds the list answered on a POST to /, and each set then comes from its own
        // archive.
        unpack(MaterialFixture.CUTE);
        unpack(MaterialFixture.HEARTS);
        // Each id is wrapped in semicolons, with one leading and one trailing.
        prefs("stickers_sort").edit().putString("stickers_sort_key",
                ";" + MaterialFixture.HEARTS + ";" + MaterialFixture.CUTE + ";").commit();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private String fetch(String method, String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection)
                new URL("http://127.0.0.1:" + fixture.port() + path).openConnection();
        conn.setRequestMethod(method);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            // POST sends the form body statue=2; GET sends no body.
            conn.getOutputStream().write("statue=2".getBytes("UTF-8"));
        }
        InputStream in = conn.getInputStream();
        try {
            // The start-of-input delimiter makes the whole body one token; an empty body would
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private void unpack(String uniqid) throws Exception {
        File zip = tmp.newFile(uniqid + ".zip");
        HttpURLConnection conn = (HttpURLConnection)
                new URL("http://127.0.0.1:" + fixture.port() + "/set/" + uniqid + "/data.zip").openConnection();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(zip);
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4 KB chunks until read returns -1.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        // Unpacks into a folder named by the id under the sticker path.
        ZipUtil.unzip(zip.getPath(), StickerPathUtils.getStickersPath(app) + "/" + uniqid);
    }

    private String sortString() {
        // Gives null when no order has been stored.
        return prefs("stickers_sort").getString("stickers_sort_key", null);
    }

    private static String rowName(DragListView list, int row) {
        // The row index counts visible children, not adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(R.id.stickers_name)).getText().toString();
    }

    private static void touch(DragListView list, int action, long downTime, float x, float y) {
        // Every event of one gesture carries the same downTime, so the list reads down, move and
        // up as one drag; eventTime is the current time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStoredNameWithoutItsFolderIsDroppedAndTheOtherNamesStay() {
        // The first two characters of CUTE give a name with no folder on disk.
        String missing = MaterialFixture.CUTE.substring(0, 2);
        prefs("stickers_sort").edit().putString("stickers_sort_key",
                ";" + missing + ";" + MaterialFixture.HEARTS + ";" + MaterialFixture.CUTE + ";").commit();
        Intent intent = new Intent(app, LibMaterialSetting.class).putExtra("index", 0);
        LibMaterialSetting activity = Robolectric.buildActivity(LibMaterialSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((DragListView) activity.findViewById(R.id.content_list)).getAdapter().getCount());
        // The missing name is removed from the stored order, and the other two keep their order.
        assertEquals(";" + MaterialFixture.HEARTS + ";" + MaterialFixture.CUTE + ";", sortString());
    }

    @Test
    public void dragReordersAndDeleteRemovesADownloadedGroup() throws Exception {
        Intent intent = new Intent(app, LibMaterialSetting.class).putExtra("index", 0);
        LibMaterialSetting activity = Robolectric.buildActivity(LibMaterialSetting.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DragListView list = (DragListView) activity.findViewById(R.id.content_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow the stored order and show display names, not the ids.
        assertEquals("Hearts02", rowName(list, 0));
        assertEquals("Cute", rowName(list, 1));

        // drag the first row by its handle onto the second
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.sort);
        // Horizontal centre of the sort handle, where the drag begins.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, x, first.getTop() + first.getHeight() / 2f);
        View second = list.getChildAt(1);
        // Moving to the second row's centre and releasing there swaps the two rows.
        touch(list, MotionEvent.ACTION_MOVE, down, x, second.getTop() + second.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, down, x, second.getTop() + second.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        // The new order is written back in the same semicolon format.
        assertEquals(";" + MaterialFixture.CUTE + ";" + MaterialFixture.HEARTS + ";", sortString());
        assertEquals("Cute", rowName(list, 0));

        // delete the group now on top, after the confirmation
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the positive button of the latest dialog carries out the delete; the idle lets
        // the list refresh.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deleted group's folder is gone and the other stays, and both the stored order and
        // the list drop the deleted id.
        assertFalse(new File(StickerPathUtils.getStickersPath(app), MaterialFixture.CUTE).exists());
        assertTrue(new File(StickerPathUtils.getStickersPath(app), MaterialFixture.HEARTS).isDirectory());
        assertEquals(";" + MaterialFixture.HEARTS + ";", sortString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hearts02", rowName(list, 0));
    }
}
