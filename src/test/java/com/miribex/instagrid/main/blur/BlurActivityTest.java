/*
 * Saves a black and white checkerboard in FileCache under "src_cache" and hosts BlurActivity in a
 * FragmentActivity whose content is a FrameLayout with id ly_root. The tool is driven as the
 * editor would drive it: content size set by reflection, the cache name in the intent, a touch on
 * the strength slider, then accept or cancel. accept polls BitmapCache.resultBitmap while pumping
 * the main looper, because the filter runs on another thread. NATIVE graphics mode gives bitmaps
 * real pixels, which the blur measurements need.
 */
package com.miribex.instagrid.main.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.io.FileCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/** Lens blur as the editor opens it: a fragment in ly_root reading the editor's image from "src_cache". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    /**
     * 240 is a multiple of 8, so the board has 30 whole squares on each side.
     */
    private static final int SIZE = 240;
    private FragmentActivity host;
    private Bitmap src;
    private BlurActivity blur;

    @Before
    public void setUp() {
        // 8-pixel black and white squares: any blur shows
        src = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A pixel is black when its square's column plus row is even, so (0, 0) is black
                // and (8, 0) is white.
                src.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        // The image is saved under the name the intent's srcCacheName will carry, before the
        // fragment opens.
        FileCache.saveBitmap("src_cache", src);
        // Cleared so that a result from an earlier test cannot end accept's poll.
        BitmapCache.resultBitmap = null;
        // The root view is set between create and start, so the ly_root container exists before
        // the activity is resumed and shown.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        host = controller.get();
        FrameLayout root = new FrameLayout(host);
        root.setId(R.id.ly_root);
        host.setContentView(root);
        controller.start().resume().visible();
    }

    /** Opens the tool as SquareActivity.showBlurActivity does, with the content size it reports. */
    private void open() throws Exception {
        blur = new BlurActivity();
        // The two size fields are declared on InstaGridFragmentFather and set through reflection,
        // both to 300.
        for (String name : new String[]{"imageContentWidth", "imageContentHeight"}) {
            Field f = InstaGridFragmentFather.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(blur, 300);
        }
        Intent intent = new Intent();
        intent.putExtra("srcCacheName", "src_cache");
        blur.setIntentAndResult(intent, 65283);
        // commitNow attaches the view synchronously; the 100 ms of idling then lets posted layout
        // and loading run.
        host.getSupportFragmentManager().beginTransaction().add(R.id.ly_root, blur).commitNow();
        idle(100);
    }

    /** Drags the strength slider's thumb to a fraction of its track and lets go. */
    private int setStrength(float fraction) {
        SeekBar bar = (SeekBar) blur.getView().findViewById(R.id.seekBarBlur2);
        // Maps the fraction onto the track inside the padding; with width 500 and 20 padding on
        // each side, 0.1 gives x = 20 + 0.1 × 460 = 66.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point set the progress from that position, as a tap on the
        // track would.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
        return bar.getProgress();
    }

    private Bitmap accept() throws InterruptedException {
        blur.getView().findViewById(R.id.accept).performClick();
        // the filter runs off the main thread; the editor takes the result as it is published
        Bitmap result = null;
        // Up to 1500 polls of 20 ms, about 30 seconds, before giving up and returning null.
        for (int i = 0; i < 1500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = BitmapCache.resultBitmap;
        }
        // The extra idling lets the fragment's removal finish before a second open on the same
        // host.
        idle(300);
        return result;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sum of the differences from the source, outside the focus circle in the middle. */
    private long blurAmount(Bitmap result) {
        assertEquals(SIZE, result.getWidth());
        long sum = 0;
        for (int y = 0; y < SIZE; y += 3) {
            for (int x = 0; x < SIZE; x += 3) {
                // Only sampled points farther than SIZE / 2 from the centre count, so the focus
                // circle is skipped; only the lowest, blue byte of each pixel is compared.
                if (Math.hypot(x - SIZE / 2, y - SIZE / 2) > SIZE / 2) {
                    sum += Math.abs((result.getPixel(x, y) & 0xff) - (src.getPixel(x, y) & 0xff));
                }
            }
        }
        return sum;
    }

    @Test
    public void twoStrengthsGiveTwoBlursWithTheFocusKeptSharp() throws Exception {
        open();
        // The light and strong settings must land below 20 and above 80.
        assertTrue(setStrength(0.1f) < 20);
        Bitmap light = accept();
        assertNotNull(light);
        // Accepting removes the fragment, so it can be opened again on the same host.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());

        open();
        assertTrue(setStrength(0.9f) > 80);
        Bitmap strong = accept();
        assertNotNull(strong);

        // (124, 124) lies 4 pixels inside a black square within the focus circle, so both blurs
        // must keep its source colour exactly.
        int c = SIZE / 2 + 4;
        assertEquals(src.getPixel(c, c), light.getPixel(c, c));
        assertEquals(src.getPixel(c, c), strong.getPixel(c, c));
        long lightAmount = blurAmount(light);
        long strongAmount = blurAmount(strong);
        // Even the light blur must change something outside the circle.
        assertTrue(lightAmount > 0);
        assertTrue("strong " + strongAmount + " light " + lightAmount, strongAmount > lightAmount);
    }

    @Test
    public void cancelLeavesTheImageAsItWas() throws Exception {
        open();
        setStrength(0.9f);
        blur.getView().findViewById(R.id.cancel).performClick();
        idle(300);
        assertNull(BitmapCache.resultBitmap);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        // Cancel must not overwrite the cached source: it still matches src pixel for pixel.
        Bitmap cached = FileCache.getBitmap("src_cache");
        assertTrue(cached.sameAs(src));
    }
}
