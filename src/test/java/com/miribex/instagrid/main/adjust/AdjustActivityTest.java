/*
 * Runs AdjustActivity as a fragment in EffectHost over a photo placed in BitmapCache.sourceBitmap.
 * Each run picks a mode button, moves the slider and accepts, then waits for resultBitmap to be
 * filled and the fragment to be removed. The results are compared with EffectHost's photo: each
 * mode changes it away from neutral and leaves it unchanged at neutral, a warmer temperature
 * lowers blue, and cancel sets no result. clearSlots nulls both static slots so bitmaps never pass
 * from one test to the next.
 */
package com.miribex.instagrid.main.adjust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.EffectHost;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustActivityTest {

    @After
    public void clearSlots() {
        BitmapCache.sourceBitmap = null;
        BitmapCache.resultBitmap = null;
    }

    /** Accepts the adjust screen with mode button `mode` dragged through the given slider positions. */
    private Bitmap accept(int mode, int... progress) throws Exception {
        // The tests compare results with a second call to EffectHost.photo, so that call must give
        // the same pixels each time.
        final Bitmap src = EffectHost.photo();
        BitmapCache.sourceBitmap = src;
        BitmapCache.resultBitmap = null;
        AdjustActivity fragment = new AdjustActivity();
        EffectHost.add(fragment);
        // The first child of the bottom layout holds the mode buttons, indexed by mode.
        ViewGroup bar = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.bottomImageLayout)).getChildAt(0);
        bar.getChildAt(mode).performClick();
        SeekBar seekBar = (SeekBar) fragment.getView().findViewById(R.id.seekBarAdjust);
        // The positions are set in turn, so the last one is what the accepted image shows; the
        // earlier ones only move the slider through the range.
        for (int p : progress) {
            seekBar.setProgress(p);
        }
        fragment.getView().findViewById(R.id.adjustAccept).performClick();
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BitmapCache.resultBitmap != null;
            }
        }, 60);
        Bitmap result = BitmapCache.resultBitmap;
        assertNotNull("mode " + mode, result);
        // The result must be a new bitmap, not the source handed back.
        assertNotSame(src, result);
        // the screen closes (clearing the slots) before the next one opens
        final AdjustActivity closing = fragment;
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !closing.isAdded();
            }
        }, 60);
        return result;
    }

    /** The seven modes of the bar: brightness ... sharpen (neutral 50) and vignette (neutral 0). */
    @Test
    public void eachModeChangesTheImageAwayFromNeutralAndLeavesItAtNeutral() throws Exception {
        for (int mode = 0; mode < 7; mode++) {
            // Vignette, mode 6, is neutral at 0; the other modes are neutral at 50.
            int neutral = mode == 6 ? 0 : 50;
            // Stopping at 95 must change pixels; ending at neutral after 80 and 95 must restore
            // the photo exactly.
            assertFalse("mode " + mode, EffectHost.samePixels(EffectHost.photo(), accept(mode, 80, 95)));
            assertTrue("mode " + mode, EffectHost.samePixels(EffectHost.photo(), accept(mode, 80, 95, neutral)));
        }
    }

    /** Mode 4 is temperature: a warmer setting takes blue out of the image. */
    @Test
    public void aWarmerTemperatureLowersTheBlue() throws Exception {
        Bitmap result = accept(4, 95);
        // A single pixel, at (12, 9), is compared between the result and the photo.
        assertTrue(Color.blue(result.getPixel(12, 9)) < Color.blue(EffectHost.photo().getPixel(12, 9)));
    }

    @Test
    public void cancelLeavesNoResult() throws Exception {
        BitmapCache.sourceBitmap = EffectHost.photo();
        AdjustActivity fragment = new AdjustActivity();
        EffectHost.add(fragment);
        ((SeekBar) fragment.getView().findViewById(R.id.seekBarAdjust)).setProgress(90);
        fragment.getView().findViewById(R.id.adjustCancel).performClick();
        final AdjustActivity closing = fragment;
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !closing.isAdded();
            }
        }, 60);
        assertTrue(BitmapCache.resultBitmap == null);
        // After cancel, the source bitmap must still be usable, not recycled.
        assertFalse(BitmapCache.sourceBitmap.isRecycled());
    }
}
