/*
 * Opens the crop screen on a 400 x 200 photo written to the cache directory and passed as a file
 * URI. One test presses back at once and tears the activity down before loading can finish. The
 * other waits for the image, drags the crop frame, confirms, and decodes the file handed to the
 * next screen. drag sends one down-move-up gesture and is also used by the editor effect tests.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.instagrid.R;
import com.miribex.instagrid.widget.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * A single move, 10 ms after the down, in the coordinates of the view the events are
     * dispatched to; metaState is 0.
     */
    static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void backBeforeThePhotoHasLoadedClosesTheScreen() throws Exception {
        File photo = GridJobTest.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg", 400, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        // Brought up to resume without waiting for the photo, so back is pressed while loading may
        // still be running.
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).create().start().resume();
        controller.get().findViewById(R.id.btBack).performClick();
        controller.pause().stop().destroy();
        // The real sleep lets any background load end after the destroy; idling then runs what it
        // posted, which must not fail on the destroyed activity.
        Thread.sleep(200);
        GridJobTest.idle(0);
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void cropsToTheChosenBoxAndOpensTheGrid() throws Exception {
        File photo = GridJobTest.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg", 400, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.img_display);
        // Up to 1500 rounds of 20 ms (30 s) for the decoded image to reach the view.
        for (int i = 0; i < 1500 && view.getCropImage() == null; i++) {
            Thread.sleep(20);
            GridJobTest.idle(0);
        }

        // The square frame starts in the middle (half red, half blue); drag it to the left edge.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, -1000, view.getHeight() / 2f);
        // After the drag to x = -1000, OK crops in the background, and the started intent is
        // polled the same way as the load.
        crop.findViewById(R.id.imgOK).performClick();
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            GridJobTest.idle(0);
            next = shadowOf(crop).getNextStartedActivity();
        }

        // The result goes to MainActivity as a file URI.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String uri = next.getStringExtra("uri");
        assertTrue(uri.startsWith("file://"));
        Bitmap out;
        try (FileInputStream in = new FileInputStream(Uri.parse(uri).getPath())) {
            out = BitmapFactory.decodeStream(in);
        }
        // 200 x 200: the square frame is as tall as the 200 px photo.
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // Samples near both sides of the crop are red, so after the drag the box lies wholly in
        // the left, red half.
        assertTrue(GridJobTest.isRed(out.getPixel(20, 100)));
        assertTrue(GridJobTest.isRed(out.getPixel(180, 100)));
    }
}
