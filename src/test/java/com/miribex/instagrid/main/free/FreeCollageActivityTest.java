/*
 * Writes solid red, green and blue JPEGs to the cache dir, serves them through a ContentProvider
 * registered under the MediaStore authority, and starts FreeCollageActivity with their content
 * URIs in "uris". Setup waits until the sub-function bar gains a child, which marks the photos as
 * loaded. The tests render the collage with FreeView.getResultBitmap and check the photo colours,
 * the ratio cycle, the backgrounds, tapping and dragging the red photo, the back key with the
 * sticker bar open, and share writing a JPEG.
 */
package com.miribex.instagrid.main.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.ShareActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The free collage as the collage picker starts it: three photos (a red, a green and a blue one)
 * from a stand-in image store, as content uris in "uris".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageActivityTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Stand-in for the device's image store: row n is the n-th file the test wrote. */
    public static class ImageStore extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share one list; start
         * clears it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _data and orientation columns are returned, whatever projection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "orientation"});
            // The uri's id is 1-based, so id 1 gives the first path written; orientation is "0"
            // for every photo.
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1), "0"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * uris.get(0) is the red photo's uri, because COLORS lists red first.
     */
    private final ArrayList<String> uris = new ArrayList<>();
    private FreeCollageActivity activity;
    private FreeView freeView;

    @Before
    public void start() throws Exception {
        // Registering under MediaStore.AUTHORITY makes the image content URIs built below resolve
        // to this provider.
        Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
        ImageStore.paths.clear();
        for (int color : COLORS) {
            // The colour int in the name keeps the three files apart.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".jpg");
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            ImageStore.paths.add(file.getAbsolutePath());
            // The id is the list size right after adding, so the ids run 1, 2, 3 and match the
            // query's 1-based lookup.
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageStore.paths.size()).toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        activity = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
        freeView = (FreeView) activity.findViewById(R.id.freeView);
        // the photos are in once the common bar opens by itself
        final ViewGroup bars = (ViewGroup) activity.findViewById(R.id.ly_sub_function);
        // Up to 3000 polls of 10 ms, about 30 seconds, for the bar to appear.
        for (int i = 0; i < 3000 && bars.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("photos not loaded", bars.getChildCount() > 0);
        // Another 100 ms lets layout posted after loading run before any test renders.
        settle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Bitmap result() {
        return result(600);
    }

    private Bitmap result(int size) {
        final Bitmap[] result = new Bitmap[1];
        // The one-element array lets the listener store the bitmap; the assertion below requires
        // the callback to have run before getResultBitmap returns.
        freeView.getResultBitmap(size, new FreeView.OnResultBitmapListener() {
            @Override
            public void onResultBitmap(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        assertNotNull(result[0]);
        return result[0];
    }

    /** Which pixels show the red photo. */
    private static boolean[] redMask(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        boolean[] mask = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) mask[i] = near(pixels[i], Color.RED);
        return mask;
    }

    private void touch(int action, float x, float y) {
        // Each event is used once and recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        freeView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Every channel must be within 40 of the target, so (230, 20, 15) still counts as red; this
     * absorbs JPEG and drawing shifts.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void theThreePhotosLieOnTheCanvas() {
        Bitmap result = result();
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        for (int color : COLORS) {
            int count = 0;
            for (int p : pixels) {
                if (near(p, color)) count++;
            }
            // Each photo must cover more than 2% of the rendered pixels.
            assertTrue(Integer.toHexString(color) + " photo missing", count > pixels.length / 50);
        }
    }

    @Test
    public void theRatioCyclesOneToOneThenFourToThreeThenThreeToFour() {
        // The closing 1 checks that a third click wraps round to square again.
        float[] heightPerWidth = {1f, 4 / 3f, 3 / 4f, 1f};
        for (int i = 0; i < heightPerWidth.length; i++) {
            if (i > 0) {
                activity.findViewById(R.id.item_scale).performClick();
                settle();
            }
            Bitmap result = result();
            // Whatever the ratio, the longer side equals the requested 600.
            assertEquals(600, Math.max(result.getWidth(), result.getHeight()));
            assertEquals(heightPerWidth[i], result.getHeight() / (float) result.getWidth(), 0.02f);
        }
    }

    @Test
    public void theBlurredBackgroundAndABackgroundColourChangeTheResult() {
        Bitmap plain = result();
        activity.findViewById(R.id.item_blur).performClick();
        Bitmap blurred = result();
        assertFalse(plain.sameAs(blurred));

        activity.findViewById(R.id.ly_bg).performClick();
        activity.findViewById(R.id.bg_group_color).performClick();
        AdapterView<?> colors = (AdapterView<?>) activity.findViewById(R.id.colorbgList);
        // Picks the item at position 3 of the colour list.
        colors.performItemClick(null, 3, 3);
        Bitmap coloured = result();
        assertFalse(blurred.sameAs(coloured));
    }

    @Test
    public void aTapOpensThePhotoEditorBarForThatPhotoAndADragMovesIt() {
        int w = freeView.getWidth();
        int h = freeView.getHeight();
        // Rendering at the view's larger side lets mask index i map to view pixel (i % w, i / w),
        // so the found spot can be touched in view coordinates.
        boolean[] before = redMask(result(Math.max(w, h)));
        int x = -1;
        int y = -1;
        // Finds the first pixel at least 3 from every edge whose row, column and diagonal
        // neighbours within ±3 are all red, so a tap there lands well inside the red photo.
        for (int i = 0; i < before.length && x < 0; i++) {
            int px = i % w;
            int py = i / w;
            boolean inner = px >= 3 && py >= 3 && px < w - 3 && py < h - 3;
            for (int d = -3; d <= 3 && inner; d++) {
                inner = before[i + d] && before[i + d * w] && before[i + d * w + d];
            }
            if (inner) {
                x = px;
                y = py;
            }
        }
        assertTrue("red photo not found", x >= 0);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        ViewGroup bars = (ViewGroup) activity.findViewById(R.id.ly_sub_function);
        // The tap opens exactly one bar, the photo editor bar for the red photo's uri.
        assertEquals(1, bars.getChildCount());
        assertEquals(uris.get(0), ((ViewFreePhotoEditorBar) bars.getChildAt(0)).imageUri.toString());

        before = redMask(result(Math.max(w, h)));
        // The drag is 30 to the right, or left near the right edge, and 20 down, or up near the
        // bottom, so the red photo stays in view.
        int dx = w > x + 40 ? 30 : -30;
        int dy = h > y + 30 ? 20 : -20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        boolean[] after = redMask(result(Math.max(w, h)));
        int red = 0;
        int moved = 0;
        int stayed = 0;
        // Only positions whose pre-drag position (px − dx, py − dy) lies inside the view are
        // scanned; with dx = 30, px starts at 30.
        for (int py = Math.max(0, dy); py < Math.min(h, h + dy); py++) {
            for (int px = Math.max(0, dx); px < Math.min(w, w + dx); px++) {
                // red counts pixels that were red before; moved counts those red after at the
                // shifted spot; stayed counts spots red both before and after.
                boolean was = before[(py - dy) * w + px - dx];
                if (was) red++;
                if (was && after[py * w + px]) moved++;
                if (before[py * w + px] && after[py * w + px]) stayed++;
            }
        }
        // More than 95% of the red must follow the drag and under 90% may stay in place, so the
        // photo moved rather than remained.
        assertTrue(red > 200);
        assertTrue(moved > red * 0.95f);
        assertTrue(stayed < red * 0.9f);
    }

    @Test
    public void theBackKeyClosesTheOpenStickerBarAndStaysOnTheCollage() {
        activity.findViewById(R.id.ly_sticker).performClick();
        settle();
        ViewGroup stickerBars = (ViewGroup) activity.findViewById(R.id.highbarlayout);
        assertEquals(1, stickerBars.getChildCount());
        // onKeyDown is called directly with a back key-down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(0, stickerBars.getChildCount());
        // After back, the collage's top bar must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.templateTopBar).getVisibility());
    }

    @Test
    public void shareWritesAJpegAndOpensTheShareScreen() throws Exception {
        activity.findViewById(R.id.top_share).performClick();
        // Saving runs in the background, so the loop waits up to about 30 seconds for the share
        // screen to start.
        for (int i = 0; i < 3000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The uri extra is parsed as a file path, and its parent folder must have the expected
        // name.
        File saved = new File(Uri.parse(started.getStringExtra("uri")).getPath());
        assertEquals("PhotoGrid", saved.getParentFile().getName());
        FileInputStream in = new FileInputStream(saved);
        // The bytes 0xFF 0xD8 begin every JPEG, so the saved file must start with them.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
    }
}
