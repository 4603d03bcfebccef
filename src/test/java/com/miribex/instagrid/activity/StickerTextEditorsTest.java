/*
 * Checks that stickers and typed text end up in the final picture of the square editor, the
 * template collage and the free collage. Each test opens an editor on known photos and takes the
 * result before and after a sticker tap or a confirmed text. It then compares pixels with a colour
 * tolerance. A sticker is tapped through the pager's shown RecyclerView, and its asset image is
 * decoded so its centre colour can be matched with the result's centre. The sticker groups are
 * held in a static singleton that is reset before each test.
 */
package com.miribex.instagrid.activity;

import static com.miribex.instagrid.activity.TemplateCollageJobTest.render;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.addPhotos;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.cells;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.pickAll;
import static com.miribex.instagrid.activity.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miribex.instagrid.R;
import com.miribex.instagrid.collage.view.TemplateView;
import com.miribex.instagrid.main.free.FreeCollageActivity;
import com.miribex.instagrid.main.free.FreeView;
import com.miribex.instagrid.main.sticker.StickerImageRes;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.instagrid.main.sticker.scrollviewPager.PagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Stickers and text through the square, template collage and free collage editors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextEditorsTest {
    /**
     * Opaque mid grey, the colour of the square editor's photo, so a sticker or text stands out
     * against it.
     */
    private static final int GREY = 0xFF808080;

    @Before
    public void freshStickerGroups() throws Exception {
        // the groups are a process-wide list: start from the built-in ones
        java.lang.reflect.Field instance = StickerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so the receiver is null; clearing it drops the groups built during an
        // earlier test.
        instance.set(null, null);
    }

    /** The square editor as the picker opens it, on a plain grey square photo. */
    private static SquareActivity square() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grey.png");
        // Square, so the photo fills the editor with no margin and the centre pixel is grey.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class)
                .putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, Uri.fromFile(file)).putExtra("func_type", "");
        final SquareActivity editor = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.getOriBitmap() != null;
            }
        });
        // Gives the tools that open after the photo is shown time to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return editor;
    }

    /** Share: the JPEG it writes, decoded. */
    private static Bitmap share(final Activity editor) throws Exception {
        editor.findViewById(R.id.square_top_share).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only peeks, so the intent stays queued for the getNextStartedActivity below;
                // consuming it there makes the next share call wait for its own intent.
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return BitmapFactory.decodeFile(Uri.parse(started.getStringExtra("uri")).getPath());
    }

    /** Taps a cell of the sticker page on show (after a layout pass); returns that sticker's picture. */
    private static Bitmap tapSticker(Activity editor, int cell) throws Exception {
        // Lets the pager and its pages lay out, since cells are found by child index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewpager_1);
        // The adapter of the current page, used to pick the matching RecyclerView among the
        // pager's children, which can include neighbouring pages.
        Object shown = ((PagerAdapter) pager.getAdapter()).getmAdapters().get(pager.getCurrentItem());
        boolean tapped = false;
        for (int i = 0; i < pager.getChildCount() && !tapped; i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i);
            // The && keeps performClick from being called on any page but the shown one, and the
            // loop stops at the first successful tap.
            tapped = page.getAdapter() == shown && page.getChildAt(cell).performClick();
        }
        assertTrue("no sticker page shown", tapped);
        shadowOf(Looper.getMainLooper()).idle();
        // The picture is taken from group 0, so it matches what was tapped only while the first
        // group's page is the one shown.
        StickerImageRes res = (StickerImageRes) StickerManager.getInstance(editor).getGroups().get(0).getItems().get(cell);
        return BitmapFactory.decodeStream(editor.getAssets().open(res.getImageFileName()));
    }

    /** Types into the open text editor and confirms. */
    private static void typeAndConfirm(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.text_edit_input)).setText(text);
        editor.findViewById(R.id.text_edit_ok).performClick();
        // Once confirmed, the text editor is removed, so its input can no longer be found.
        assertNull(editor.findViewById(R.id.text_edit_input));
    }

    /**
     * True when red, green and blue each differ by less than 40; alpha is ignored. For example
     * 0xFF808080 against 0xFF9A8080 differs by 26 in red only, so they count as near.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    private static int centre(Bitmap b) {
        // For a 200 by 200 picture this reads pixel (100, 100).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Pixels (every second one each way) that differ between two pictures of one size. */
    private static int changed(Bitmap a, Bitmap b) {
        // Counts sampled positions only, so a 200 by 200 pair gives at most 100 × 100 = 10000; b
        // must be at least as large as a.
        int count = 0;
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                if (!near(a.getPixel(x, y), b.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    @Test
    public void squareStickerBarShowsTheBuiltInGroupsAndTakesAtMostEight() throws Exception {
        SquareActivity editor = square();
        editor.findViewById(R.id.square_item_sticker).performClick();
        List<GroupRes> groups = StickerManager.getInstance(editor).getGroups();
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.recyclerview_1);
        // Six groups are listed, all built in and none empty.
        assertEquals(6, strip.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(GroupRes.GroupType.ASSERT, groups.get(i).getType());
            assertTrue(groups.get(i).getItems().size() > 0);
        }
        for (int i = 0; i < 8; i++) {
            tapSticker(editor, i);
        }
        // Eight taps give eight stickers, with no toast yet.
        assertEquals(8, editor.stickerView.getStickerCount());
        assertNull(ShadowToast.getLatestToast());
        // The ninth tap is refused: the count stays at eight and the limit toast is shown.
        tapSticker(editor, 8);
        assertEquals(8, editor.stickerView.getStickerCount());
        assertEquals(editor.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void squareStickerShowsInTheSavedJpeg() throws Exception {
        SquareActivity editor = square();
        // Before any sticker the saved centre is grey.
        assertTrue(near(GREY, centre(share(editor))));
        editor.findViewById(R.id.square_item_sticker).performClick();
        Bitmap sticker = tapSticker(editor, 0);
        // Afterwards the centre matches the sticker's own centre, so the sticker lands in the
        // middle of the saved picture.
        assertTrue(near(centre(sticker), centre(share(editor))));
    }

    @Test
    public void squareConfirmedTextIsDrawnIntoTheSavedJpegAndEmptyTextAddsNothing() throws Exception {
        SquareActivity editor = square();
        Bitmap plain = share(editor);
        editor.findViewById(R.id.square_item_text).performClick();
        // Blank text adds no sticker, and not one sampled pixel of the saved JPEG changes.
        typeAndConfirm(editor, "   ");
        assertEquals(0, editor.stickerView.getStickerCount());
        assertEquals(0, changed(plain, share(editor)));

        editor.findViewById(R.id.square_item_text).performClick();
        typeAndConfirm(editor, "Hello");
        assertEquals(1, editor.stickerView.getStickerCount());
        // Real text becomes one sticker and alters more than 200 sampled pixels.
        assertTrue(changed(plain, share(editor)) > 200);
    }

    @Test
    public void templateCollageStickerAndTextReachTheResult() throws Exception {
        addPhotos();
        // Style 0 leads the picker to the template CollageActivity; style 1 in the last test leads
        // to FreeCollageActivity.
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class,
                new Intent().putExtra("style", 0)).setup().get();
        pickAll(picker);
        CollageActivity editor = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        final TemplateView view = (TemplateView) editor.findViewById(R.id.templateView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until three cells exist and the third has its image, so all photos are in
                // place before the plain rendering.
                return cells(view).size() == 3 && cells(view).get(2).isHasImage();
            }
        });
        Bitmap plain = render(view);
        editor.findViewById(R.id.ly_sticker).performClick();
        Bitmap sticker = tapSticker(editor, 0);
        Bitmap withSticker = render(view);
        assertTrue(near(centre(sticker), centre(withSticker)));
        editor.findViewById(R.id.ly_label).performClick();
        typeAndConfirm(editor, "Hello");
        // The text changes the picture beyond the sticker, and the sticker had already changed it
        // from the plain one.
        assertTrue(changed(withSticker, render(view)) > 200);
        assertTrue(changed(plain, withSticker) > 200);
    }

    @Test
    public void freeCollageStickerAndTextReachTheResult() throws Exception {
        addPhotos();
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class,
                new Intent().putExtra("style", 1)).setup().get();
        pickAll(picker);
        FreeCollageActivity editor = Robolectric.buildActivity(FreeCollageActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        final ViewGroup bars = (ViewGroup) editor.findViewById(R.id.ly_sub_function);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The sub-function bars are added once the editor is ready; the 100 ms after lets
                // them lay out.
                return bars.getChildCount() > 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FreeView view = (FreeView) editor.findViewById(R.id.freeView);
        Bitmap plain = result(view);
        editor.findViewById(R.id.ly_sticker).performClick();
        Bitmap sticker = tapSticker(editor, 0);
        Bitmap withSticker = result(view);
        assertTrue(near(centre(sticker), centre(withSticker)));
        assertTrue(changed(plain, withSticker) > 200);
        editor.findViewById(R.id.ly_label).performClick();
        typeAndConfirm(editor, "Hello");
        assertTrue(changed(withSticker, result(view)) > 200);
    }

    private static Bitmap result(FreeView view) {
        final Bitmap[] result = new Bitmap[1];
        // The result arrives through a listener. The one-element array lets the anonymous class
        // store it, and null is returned if the listener has not run by the time getResultBitmap
        // returns.
        view.getResultBitmap(600, new FreeView.OnResultBitmapListener() {
            public void onResultBitmap(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        return result[0];
    }
}
