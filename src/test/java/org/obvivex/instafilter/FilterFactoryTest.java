/*
 * Checks the asynchronous filter path: applyFilter is given a 4x4 solid bitmap and a NOFILTER
 * filter from createFilter. The listener records the bitmap it receives and the thread it runs on.
 * The test polls, sleeping and draining the main looper, until that bitmap arrives, then checks
 * the thread, that a new bitmap was returned and that the colour is kept.
 */
package org.obvivex.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterFactoryTest {

    /** The filter runs on a worker; the new bitmap arrives on the main thread. */
    @Test
    public void applyFilterDeliversANewBitmapOnTheMainThread() throws Exception {
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(90, 120, 150));
        // One-element arrays let the anonymous listener write results that the test method reads
        // afterwards.
        final Bitmap[] result = new Bitmap[1];
        final Thread[] thread = new Thread[1];
        FilterFactory.applyFilter(src, FilterFactory.createFilter(RuntimeEnvironment.getApplication(),
                GPUFilterType.NOFILTER), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                result[0] = bitmap;
                thread[0] = Thread.currentThread();
            }
        });
        // Up to 3000 rounds of 10 ms, about 30 s; each round drains the main looper so a callback
        // posted there can run.
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        // The callback ran on the main looper's thread, not on the worker.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        // The result is a separate bitmap, not the source handed in.
        assertNotSame(src, result[0]);
        // NOFILTER leaves the colour unchanged; the sample is taken from inside the 4x4 bitmap.
        assertEquals(Color.rgb(90, 120, 150), result[0].getPixel(2, 2));
    }
}
