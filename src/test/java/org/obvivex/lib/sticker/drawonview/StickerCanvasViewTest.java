/*
 * Tests StickerCanvasView paired with an ISShowTextStickerView in a 300x300 activity layout, with
 * native graphics so rendered pixels are real. Stickers are added through stickerView, touches go
 * straight to the canvas through dispatchTouchEvent, and getResultBitmap renders the stickers for
 * pixel checks. setUp lays out the canvas and wires the two views to each other before any sticker
 * is added.
 */
package org.obvivex.lib.sticker.drawonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editors' sticker layer: stickers placed through the text layer, moved, deleted and rendered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    private StickerCanvasView canvas;
    private ISShowTextStickerView stickerView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new StickerCanvasView(activity);
        stickerView = new ISShowTextStickerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(canvas, 300, 300);
        root.addView(stickerView, 300, 300);
        activity.setContentView(root);
        // Explicit layout gives the canvas its 300x300 size at once, without waiting for a layout
        // pass; every centre and pixel coordinate below assumes that size.
        canvas.layout(0, 0, 300, 300);
        // wired as the square editor wires them
        stickerView.setStickerCanvasView(canvas);
        canvas.setStickerCallBack(stickerView);
    }

    /**
     * An opaque 60x60 square, so any pixel it covers in the result has exactly the given colour.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds a single-pointer event at (x, y) with down time and event time both set to now,
     * dispatches it, then recycles it. Returns whether the canvas consumed the event.
     */
    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = canvas.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void placedStickerIsCountedAndDrawnIntoTheResult() {
        stickerView.addSticker(solid(Color.RED));
        stickerView.addSticker(solid(Color.BLUE));

        assertEquals(2, stickerView.getStickerCount());
        Bitmap result = canvas.getResultBitmap();
        assertEquals(300, result.getWidth());
        // both are centred, a third of the canvas wide (100..200); the last one lies on top
        assertEquals(Color.BLUE, result.getPixel(150, 150));
        // The result's background stays transparent where no sticker lies rather than being
        // filled.
        assertEquals(Color.TRANSPARENT, result.getPixel(20, 20));
    }

    @Test
    public void draggingMovesTheStickerInTheResult() {
        stickerView.addSticker(solid(Color.RED));

        // DOWN on the sticker's centre is consumed. The two MOVEs shift it 30 and then 40 pixels
        // left, 70 in all, so its span goes from 100..200 to 30..130.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 150, 150));
        touch(MotionEvent.ACTION_MOVE, 120, 150);
        touch(MotionEvent.ACTION_MOVE, 80, 150);
        touch(MotionEvent.ACTION_UP, 80, 150);

        Bitmap result = canvas.getResultBitmap();
        // x=80 is inside the new span and x=175 only inside the old one, so red at one and
        // transparent at the other shows the sticker moved rather than being drawn twice.
        assertEquals(Color.RED, result.getPixel(80, 150));
        assertEquals(Color.TRANSPARENT, result.getPixel(175, 150));
    }

    @Test
    public void deleteHandleRemovesTheSelectedStickerAndEmptyTouchesPassThrough() {
        stickerView.addSticker(solid(Color.RED));
        // the sticker covers 100..200; the touch at 20,20 hits nothing
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        // This tap selects the sticker, which the delete-handle touch below relies on.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 150, 150));
        touch(MotionEvent.ACTION_UP, 150, 150);

        // the delete handle sits on the top left corner of the selected sticker
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));

        // The delete is done through the canvas, yet stickerView's count drops, because of the
        // two-way wiring in setUp.
        assertEquals(0, stickerView.getStickerCount());
        assertEquals(Color.TRANSPARENT, canvas.getResultBitmap().getPixel(150, 150));
    }
}
