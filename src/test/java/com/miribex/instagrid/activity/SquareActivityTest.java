/*
 * Tests the square editor on a known two-colour photo. Each test opens the editor with the photo's
 * file URI as the picker would, waits for the load, then taps tools and inspects the 200-pixel
 * output bitmap of the size view. Where blue, red and white pixels land shows how the photo was
 * fitted or rotated. The helpers click, pickInToolbar and pressBack idle the main looper
 * afterwards, so the checks see each tap's effect. assertOutputChangesAfter polls for results that
 * are rendered later.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.blur.BlurActivity;
import com.miribex.instagrid.main.mirror.MirrorActivity;
import com.miribex.instagrid.main.newfilter.FilterPopupWindow;
import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libsquare.view.SizeViewRename;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The square editor as the photo picker opens it (func_type ""), through its tools and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest {

    /**
     * Shared by the helpers; setUp assigns all four before each test.
     */
    private Application app;
    private File photoFile;
    private SquareActivity activity;
    private SizeViewRename sizeView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a 200x100 photo, blue on the left and red on the right, as a file the picker would hand on
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Red everywhere first, then columns 0 to 99 are painted blue, leaving a blue left half
        // and a red right half.
        photo.eraseColor(Color.RED);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        photoFile = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photoFile);
        // PNG is lossless, so the exact pixel colours survive the trip through the file.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Every test starts in an editor opened with an empty func_type.
        activity = open("");
        sizeView = (SizeViewRename) activity.findViewById(R.id.size);
    }

    /** Starts the editor as the picker does and waits until the photo is loaded. */
    private SquareActivity open(String funcType) throws Exception {
        Intent intent = new Intent(app, SquareActivity.class);
        intent.putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, Uri.fromFile(photoFile));
        intent.putExtra("func_type", funcType);
        final SquareActivity editor = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Non-null once the photo has been decoded; until then the editor's tools are not
                // usable.
                return editor.getOriBitmap() != null;
            }
        });
        // the tools open 100 or 200 ms after the photo is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return editor;
    }

    /**
     * Polls up to 1500 times with a 20 ms sleep, about 30 seconds, idling the main looper each
     * round so results posted back from other threads are delivered; running out fails with "timed
     * out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 1500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle, so work posted by whatever made the condition true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap output() {
        // Renders the square at 200 pixels; every pixel position asserted in these tests assumes
        // that size.
        return sizeView.getOutputBitmap(200);
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // A missing view fails here with a clear assertion instead of a NullPointerException.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at position of the first resource strip in the tool area. */
    private void pickInToolbar(int listId, int position) {
        // Looks the list up inside the toolbar, so the strip currently hosted there is the one
        // tapped.
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.toolbar).findViewById(listId);
        assertNotNull(list);
        // No item view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOutputChangesAfter(Runnable action) throws Exception {
        final Bitmap before = output();
        action.run();
        // Waits until the rendering differs from the snapshot; it does not check how it differs.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !output().sameAs(before);
            }
        });
    }

    @Test
    public void loadsThePhotoAndOpensTheFrameStrip() {
        Bitmap out = output();
        // fitted inside the square: blue left half, red right half, white background above
        assertEquals(Color.BLUE, out.getPixel(50, 100));
        assertEquals(Color.RED, out.getPixel(150, 100));
        // y = 10 lies in the background above the wide photo, so it is white.
        assertEquals(Color.WHITE, out.getPixel(100, 10));
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getChildAt(0) instanceof ViewTemplateFrame);
    }

    @Test
    public void eachFuncTypeOpensItsTool() throws Exception {
        // Each call builds a fresh editor from the same photo file; only func_type differs.
        SquareActivity editor = open("filter");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof FilterPopupWindow && popup.isShowing());

        editor = open("blur");
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof BlurActivity);

        editor = open("mirror");
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof MirrorActivity);

        editor = open("bottom_sticker");
        ViewGroup tools = (ViewGroup) editor.findViewById(R.id.ly_root);
        assertTrue(tools.getChildAt(0) instanceof ViewStickerBarView);
    }

    @Test
    public void frameBackgroundBlurAndMosaicEachChangeTheOutput() throws Exception {
        assertOutputChangesAfter(new Runnable() {
            @Override
            public void run() {
                pickInToolbar(R.id.frameList, 1);
            }
        });
        assertOutputChangesAfter(new Runnable() {
            @Override
            public void run() {
                click(R.id.square_item_bg);
                // Item 2 of the background strip gives square_bg_3, which the next check reads
                // from a background pixel above the photo.
                pickInToolbar(R.id.square_res_list, 2);
            }
        });
        assertEquals(app.getResources().getColor(R.color.square_bg_3), output().getPixel(100, 30));
        assertOutputChangesAfter(new Runnable() {
            @Override
            public void run() {
                click(R.id.square_item_common);
                // Blur is tapped in the common bar opened just before; mosaic below is tapped in
                // that same bar without reopening it.
                click(R.id.square_common_blur);
            }
        });
        assertOutputChangesAfter(new Runnable() {
            @Override
            public void run() {
                click(R.id.square_common_mosaic);
            }
        });
    }

    @Test
    public void sizeEditRotatesThePhoto() {
        click(R.id.square_item_edit);
        // After the turn the photo is taller than wide, so x = 20 falls in the white margin at the
        // side.
        click(R.id.square_edit_rotate_right);
        Bitmap out = output();
        // turned clockwise: the blue half is now on top, the red half below
        assertEquals(Color.BLUE, out.getPixel(100, 50));
        assertEquals(Color.RED, out.getPixel(100, 150));
        assertEquals(Color.WHITE, out.getPixel(20, 100));
    }

    @Test
    public void shareSavesAJpegAndOpensTheShareScreen() throws Exception {
        click(R.id.square_top_share);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(Uri.parse(started.getStringExtra("uri")).getPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        FileInputStream in = new FileInputStream(saved);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes themselves, not just the name,
        // show a JPEG.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
    }

    @Test
    public void backClosesTheOpenBarThenAsksBeforeLeaving() {
        // The first back press only closes the frame strip opened at startup, leaving the toolbar
        // empty and showing no dialog.
        pressBack();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The second press asks for confirmation; the editor keeps running until the positive
        // button is tapped.
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press, down then up, then idles so any dialog or view change is in place before
     * the next check.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
