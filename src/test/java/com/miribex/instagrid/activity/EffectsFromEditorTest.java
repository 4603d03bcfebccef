/*
 * Opens the square editor on a generated photo and works its effect tools: styles picked from the
 * filter popup, and the adjust and flare tools reached through their buttons. Each tool appears as
 * the editor's only fragment. The helpers open a tool, act on it, close it through its accept or
 * back button, and wait until the fragment list is empty. Tests that expect a change call
 * copyOfImage before acting, then compare both the editor's original bitmap and its rendered
 * square with what was saved. Waiting combines real sleeps for background work with advancing the
 * main looper.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.AdjustActivity;
import com.miribex.instagrid.main.flare.FlareFragment;
import com.miribex.instagrid.main.newfilter.FilterActivity;
import com.miribex.instagrid.main.newfilter.FilterPopupWindow;
import com.miribex.instagrid.main.newfilter.GradientFilterFragment;
import com.miribex.instagrid.main.newfilter.GradientFilterView;
import com.miribex.instagrid.main.newfilter.LightLeakFragment;
import com.miribex.libsquare.view.SizeViewRename;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The effect tools as the editor opens them: func_type "filter" (popup styles), ly_adjust and ly_leak. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsFromEditorTest {

    /**
     * Set by open; a second open in the same test replaces it, and the helpers then use the newest
     * editor.
     */
    private SquareActivity editor;

    private SquareActivity open(String funcType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 120 x 90 gradient where red grows with x (40..159) and green with y (60..149), so
        // every pixel has its own colour and any filter shows up in sameAs checks.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                photo.setPixel(x, y, Color.rgb(40 + x, 60 + y, 120));
            }
        }
        // Saved as PNG, which is lossless, so the file holds exactly these pixels.
        File f = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(f);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(app, SquareActivity.class);
        intent.putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, Uri.fromFile(f));
        // "filter" makes the style popup appear once the photo is shown; the other tests pass an
        // empty string and reach their tools through buttons.
        intent.putExtra("func_type", funcType);
        editor = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getOriBitmap() != null;
            }
        });
        // the filter popup opens 100 ms after the photo is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return editor;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of 20 ms real sleep for background threads plus 50 ms of looper time
        // for posted work, about 30 s of real time at most.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails with "timed out" if the condition never held.
        assertTrue("timed out", condition.call());
        // 400 ms more looper time, so work posted after the condition turned true also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the style tile of the given name in the editor's filter popup; returns the tool it opens. */
    private Fragment pickStyle(String name) {
        // The latest popup the application showed, so it belongs to the editor opened last.
        FilterPopupWindow popup = (FilterPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.ly_filter_style);
        // Finds the tile by resource name; if none matches, nothing is clicked and the isShowing
        // check below fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((WBRes) grid.getAdapter().getItem(i)).getName())) {
                // The tile view is built fresh from the adapter rather than found on screen, and
                // its item view is clicked.
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.item).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(popup.isShowing());
        // Relies on the chosen tool being the only fragment, at index 0.
        return editor.getSupportFragmentManager().getFragments().get(0);
    }

    private Fragment openTool(int buttonId) {
        editor.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Same rule: the tool must be the first fragment.
        return editor.getSupportFragmentManager().getFragments().get(0);
    }

    /** Clicks the tool's accept (or cancel) button and waits until the tool has closed. */
    private void close(Fragment tool, int buttonId) throws Exception {
        // The click starts the closing; waiting for an empty fragment list covers a close that
        // finishes later.
        tool.getView().findViewById(buttonId).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getSupportFragmentManager().getFragments().isEmpty();
            }
        });
    }

    private Bitmap output() {
        // The square the editor shows, rendered by the size view; compared against outputBefore.
        return ((SizeViewRename) editor.findViewById(R.id.size)).getOutputBitmap(100);
    }

    /** The editor's image, and the square it shows, after the action differ from before. */
    private void assertChanged(Bitmap before) {
        // Both the source bitmap and the rendered square must change.
        assertFalse(editor.getOriBitmap().sameAs(before));
        assertFalse(output().sameAs(outputBefore));
    }

    /**
     * Set only by copyOfImage, so assertChanged and the cancel test must come after a copyOfImage
     * call.
     */
    private Bitmap outputBefore;

    private Bitmap copyOfImage() {
        outputBefore = output();
        // A copy, so later comparisons are made against the pixels as they were before the tool
        // ran, even if that bitmap object is drawn on afterwards.
        return editor.getOriBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    private void pickFirstFilter(Fragment tool) throws Exception {
        ((AdapterView<?>) tool.getView().findViewById(R.id.filterList)).performItemClick(null, 0, 0);
        // Runs the work the click posted before polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        final GPUImageView preview = (GPUImageView) tool.getView().findViewById(R.id.filtered);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the preview has the filter and the progress dialog is gone (it blocks the buttons)
                return preview.getFilter() != null && editor.getSupportFragmentManager().getFragments().size() == 1;
            }
        });
    }

    @Test
    public void filterStyleOpensItsListAndAnAcceptedFilterChangesTheImage() throws Exception {
        open("filter");
        Bitmap before = copyOfImage();
        Fragment tool = pickStyle("Vintage");
        assertTrue(tool instanceof FilterActivity);
        // The Vintage style must open a filter tool with at least one filter.
        assertTrue(((AdapterView<?>) tool.getView().findViewById(R.id.filterList)).getAdapter().getCount() > 0);
        pickFirstFilter(tool);
        close(tool, R.id.adjustAccept);
        assertChanged(before);
    }

    @Test
    public void cancelledFilterLeavesTheImage() throws Exception {
        open("filter");
        Bitmap before = copyOfImage();
        Bitmap shown = editor.getOriBitmap();
        Fragment tool = pickStyle("Classic");
        pickFirstFilter(tool);
        close(tool, R.id.adjustBack);
        // Back must leave the very same bitmap object, with unchanged pixels, and an unchanged
        // square.
        assertSame(shown, editor.getOriBitmap());
        assertTrue(shown.sameAs(before));
        assertTrue(output().sameAs(outputBefore));
    }

    @Test
    public void leakyAndGradReturnABlendedImage() throws Exception {
        open("filter");
        Bitmap before = copyOfImage();
        Fragment tool = pickStyle("Leaky");
        assertTrue(tool instanceof LightLeakFragment);
        // Accepting the overlay tool without touching it must already change the image.
        close(tool, R.id.overlayAccept);
        assertChanged(before);

        // A second editor is opened in the same test; editor and the latest popup now refer to it.
        open("filter");
        before = copyOfImage();
        tool = pickStyle("Grad");
        assertTrue(tool instanceof GradientFilterFragment);
        close(tool, R.id.overlayAccept);
        assertChanged(before);
    }

    @Test
    public void aStraightDownDragOnGradLowersItsBlend() throws Exception {
        open("filter");
        Fragment tool = pickStyle("Grad");
        GradientFilterView grad = (GradientFilterView) tool.getView().findViewById(R.id.img_src);
        float before = grad.getAlphaOffset();
        int[] at = new int[2];
        grad.getLocationOnScreen(at);
        // x is the middle of the view and y a quarter of the way down, taken from its screen
        // location; the drag moves 100 px straight down and is dispatched to the tool's root
        // layout.
        float x = at[0] + grad.getWidth() / 2f;
        float y = at[1] + grad.getHeight() / 4f;
        CropActivityTest.drag(tool.getView().findViewById(R.id.rootLayout), x, y, x, y + 100);
        // A downward drag must lower getAlphaOffset.
        assertTrue(grad.getAlphaOffset() < before);
    }

    @Test
    public void adjustAwayFromNeutralChangesTheImage() throws Exception {
        // With an empty func_type the adjust tool is reached through its button.
        open("");
        Bitmap before = copyOfImage();
        Fragment tool = openTool(R.id.ly_adjust);
        assertTrue(tool instanceof AdjustActivity);
        ((SeekBar) tool.getView().findViewById(R.id.seekBarAdjust)).setProgress(85);
        // With the bar set to 85, accepting must change the image.
        close(tool, R.id.adjustAccept);
        assertChanged(before);
    }

    @Test
    public void flareReturnsAResult() throws Exception {
        open("");
        Bitmap before = copyOfImage();
        Fragment tool = openTool(R.id.ly_leak);
        assertTrue(tool instanceof FlareFragment);
        // The flare tool closes through its own accept id.
        close(tool, R.id.accept);
        assertChanged(before);
        // Back now goes to the editor, which asks before leaving.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the editor shows a dialog rather than closing at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
