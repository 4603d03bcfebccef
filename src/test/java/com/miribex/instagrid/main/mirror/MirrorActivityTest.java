/*
 * Checks the mirror tool the way the editor drives it, on a 200x160 source whose four quadrants
 * are red, green, blue and yellow, saved under the cache name that the intent later names. setUp
 * gives a plain FragmentActivity a FrameLayout with id ly_root so the tool fragment has a
 * container. setUp also clears the shared result slot. Each chooseAndAccept call adds a fresh tool
 * fragment and advances the main looper's clock. It then clicks a layout button and then accept,
 * and samples the square result at fractions of its size.
 */
package com.miribex.instagrid.main.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.miribex.instagrid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.io.FileCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Mirror as the editor opens it: a fragment in ly_root reading the editor's image from "src_cache". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorActivityTest {

    /**
     * Host activity built once per test; every tool fragment of the test is added to its ly_root.
     */
    private FragmentActivity host;
    /**
     * The tool fragment of the latest chooseAndAccept call; each call replaces it with a new
     * instance.
     */
    private MirrorActivity mirror;

    @Before
    public void setUp() {
        // quadrants red, green / blue, yellow
        Bitmap src = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        // Red first covers the whole bitmap, so the top-left quadrant needs no fill of its own.
        src.eraseColor(Color.RED);
        fill(src, 100, 0, Color.GREEN);
        fill(src, 0, 80, Color.BLUE);
        fill(src, 100, 80, Color.YELLOW);
        // Saved under the same name the intent's "srcCacheName" extra passes, so the tool finds
        // this image.
        FileCache.saveBitmap("src_cache", src);
        // The slot is static, so a bitmap left by an earlier test could otherwise satisfy the
        // not-null checks.
        BitmapCache.resultBitmap = null;
        // Only created here, not started, so the content view can be set before the activity
        // becomes visible.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        host = controller.get();
        FrameLayout root = new FrameLayout(host);
        root.setId(R.id.ly_root);
        host.setContentView(root);
        // The activity is fully resumed before any fragment transaction is committed on it.
        controller.start().resume().visible();
    }

    /**
     * Paints one fixed 100x80 block from (x, y), which is exactly one quadrant of the 200x160
     * source; for example (100, 80) covers x 100 to 199 and y 80 to 159.
     */
    private static void fill(Bitmap b, int x, int y, int color) {
        for (int j = y; j < y + 80; j++) {
            for (int i = x; i < x + 100; i++) {
                b.setPixel(i, j, color);
            }
        }
    }

    /** Opens the tool as SquareActivity.showMirrorActivity does, picks a layout, accepts. */
    private Bitmap chooseAndAccept(int button) {
        // A new fragment per call, so the second layout starts from the tool's own initial state.
        mirror = new MirrorActivity();
        Intent intent = new Intent();
        intent.putExtra("srcCacheName", "src_cache");
        intent.putExtra("puzzeItemName", "m2_1");
        // Passes the intent and the request code the way the editor opens the tool.
        mirror.setIntentAndResult(intent, 65283);
        // commitNow adds the fragment synchronously, so getView is non-null on the following
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(R.id.ly_root, mirror).commitNow();
        // idleFor advances the paused main looper's clock, so work the tool posts with a delay
        // runs before the click.
        idle(100);
        mirror.getView().findViewById(button).performClick();
        idle(100);
        mirror.getView().findViewById(R.id.accept).performClick();
        // what the editor takes in resumeHandle, before the tool is removed
        Bitmap result = BitmapCache.resultBitmap;
        // Gives the removal of the tool time to run; the empty fragment list is checked after this
        // returns.
        idle(300);
        return result;
    }

    /**
     * Runs every main-looper task that falls due within ms of simulated time, including delayed
     * posts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void twoLayoutsGiveTwoMirroredResultsAndAcceptReturnsOne() {
        // button 1: left half and its mirror image on the right
        Bitmap sideBySide = chooseAndAccept(R.id.btn_mirror_1);
        assertNotNull(sideBySide);
        // After accept, the tool has removed itself from the host.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        int w = sideBySide.getWidth();
        int h = sideBySide.getHeight();
        // The result is square whatever the source's proportions.
        assertEquals(w, h);
        // An eighth of the width and a quarter of the height lands in the upper left, which comes
        // from the source's red quadrant.
        int x = w / 8;
        int y = h / 4;
        assertEquals(Color.RED, sideBySide.getPixel(x, y));
        // The horizontally mirrored sample on the right shows the same red.
        assertEquals(Color.RED, sideBySide.getPixel(w - 1 - x, y));
        // Mirroring the lower left gives blue, so the right half repeats the source's left column
        // rather than its right one.
        assertEquals(Color.BLUE, sideBySide.getPixel(w - 1 - x, h - 1 - y));

        // button 2 (its second layout, as button 2 starts selected): two triangles, point mirrored
        Bitmap diagonal = chooseAndAccept(R.id.btn_mirror_2);
        assertNotNull(diagonal);
        // The fractions are swapped for this layout, so the sample sits near the top edge, a
        // quarter of the way in.
        x = w / 4;
        y = h / 8;
        assertEquals(Color.RED, diagonal.getPixel(x, y));
        // The point mirror through the centre shows the same colour as the original sample.
        assertEquals(Color.RED, diagonal.getPixel(w - 1 - x, h - 1 - y));
        // Top right is green, so this layout keeps source content that lies outside the left half.
        assertEquals(Color.GREEN, diagonal.getPixel(w - 1 - x, y));
        // where the first layout shows the lower half, this one shows the upper
        assertEquals(Color.RED, diagonal.getPixel(w - 1 - w / 8, h - 1 - h / 4));
    }
}
