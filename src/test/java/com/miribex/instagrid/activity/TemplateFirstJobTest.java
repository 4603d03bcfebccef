/*
 * Covers the flow that starts from a template: TemplateSelectActivity opens TemplateActivity on
 * g3_1, and a tap on an empty cell starts the multi picker. The picked photos come back through an
 * activity result, and the share dialog then saves a JPEG. fillAndSave chains these steps and
 * returns the save folder, so both tests reuse it; the second test also follows the dialog's
 * Instagram button to the content uri it sends. TemplateCollageJobTest imports the static helpers
 * here, so changing them affects both classes.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.collage.CollageLibMaskImageViewTouch;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.view.TemplateView;
import com.miribex.instagrid.share.ShareDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The template-first collage over the stand-in image store of Gallery; its helpers serve the
 * template collage test too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateFirstJobTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same three photos and an empty selection.
        addPhotos();
    }

    /** Three photos in the stand-in image store. */
    static void addPhotos() throws Exception {
        // Gallery is installed before any photo is added to it.
        Gallery.install();
        // selectedImages is static, so picks from an earlier test would otherwise carry over.
        InstaGridApplication.selectedImages.clear();
        for (int i = 0; i < 3; i++) {
            // Adds p0.jpg, p1.jpg and p2.jpg to the camera folder, passing the loop index as the
            // last argument.
            Gallery.add(Gallery.camera, "p" + i + ".jpg", i);
        }
    }

    static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size, and layout at the origin lets adapter views create
        // and place their children so they can be clicked.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Picks every photo of the first folder in a multi picker and confirms. */
    static void pickAll(android.app.Activity picker) throws Exception {
        final ListView list = (ListView) picker.findViewById(R.id.listView1);
        // The folder list gets its adapter asynchronously, and the item click below needs it.
        Gallery.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Opens the first folder; performItemClick accepts a null view here.
        list.performItemClick(null, 0, 0);
        // Lets the folder's photo grid fill before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.ry);
        // Only the children that a 480 by 800 grid lays out are clicked, which takes in the three
        // photos.
        layout(grid, 480, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        // Confirming is what starts the next activity or sets the picker's result.
        picker.findViewById(R.id.btOK).performClick();
    }

    static List<CollageLibMaskImageViewTouch> cells(TemplateView view) {
        // The TemplateView's first child holds the cells; each of its children must be a
        // CollageLibMaskImageViewTouch or the cast throws.
        ViewGroup layer = (ViewGroup) view.getChildAt(0);
        List<CollageLibMaskImageViewTouch> cells = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            cells.add((CollageLibMaskImageViewTouch) layer.getChildAt(i));
        }
        return cells;
    }

    static void assertJpeg(File file) throws Exception {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        // A null decode means the file is not a readable image.
        assertNotNull(android.graphics.BitmapFactory.decodeStream(in));
        in.close();
        assertTrue(file.getName().endsWith(".jpg"));
    }

    static void tap(View view, float x, float y) {
        // Down and up share down time t, and the up comes 50 ms later, so the view sees one short
        // tap at (x, y) in its own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void templateFirstFillsTheChosenTemplateFromTheMultiPickerAndSaves() throws Exception {
        assertJpeg(fillAndSave().listFiles()[0]);
    }

    /** Fills g3_1 from TemplateSelectActivity and saves it from the share dialog; answers the save folder. */
    static File fillAndSave() throws Exception {
        TemplateSelectActivity select = Robolectric.buildActivity(TemplateSelectActivity.class).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.gridView);
        // The grid is 4000 px tall so it lays out a child for every template, letting getChildAt
        // reach any position.
        layout(grid, 480, 4000);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // If g3_1 were absent, position would stay -1, getChildAt(-1) would return null, and
            // the click would throw.
            if ("g3_1".equals(((CollageGridRes) grid.getAdapter().getItem(i)).getName())) {
                position = i;
            }
        }
        // The icon inside the grid cell takes the click that opens TemplateActivity.
        grid.getChildAt(position).findViewById(R.id.img_icon).performClick();
        Intent opened = shadowOf(select).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g3_1", opened.getStringExtra("res_name"));

        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, opened).setup().get();
        final TemplateView view = (TemplateView) activity.findViewById(R.id.squareCollageTemplateView);
        // g3_1 needs three bitmaps, and its cells start empty.
        assertEquals(3, view.getTotalNeedBitmapCount());
        final List<CollageLibMaskImageViewTouch> cells = cells(view);
        assertFalse(cells.get(1).isHasImage());

        // Tapping an empty cell asks for photos through startActivityForResult.
        tap(cells.get(1), 20, 20);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CollageMultiPhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for as many photos as the template has cells.
        assertEquals(3, pick.getIntExtra("RequestAddPictureCount", 0));

        CollageMultiPhotoSelectorActivity picker =
                Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class, pick).setup().get();
        pickAll(picker);
        // Hands the picker's result code and data back to the activity, which lets the template
        // load the photos.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One pick fills all three cells, not only the tapped one.
        Gallery.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<CollageLibMaskImageViewTouch> now = cells(view);
                return now.get(0).isHasImage() && now.get(1).isHasImage() && now.get(2).isHasImage();
            }
        });

        activity.findViewById(R.id.square_share).performClick();
        Gallery.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
        // Save writes into a folder named after the app's label under the public Pictures
        // directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_save).performClick();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        // The save runs in the background; waiting for exactly one non-empty file keeps an empty
        // file from being returned.
        Gallery.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                File[] files = folder.listFiles();
                return files != null && files.length == 1 && files[0].length() > 0;
            }
        });
        return folder;
    }

    @Test
    @Config(application = InstaGridApplication.class)
    public void theShareDialogHandsTheSavedPictureOnAsAContentUri() throws Exception {
        // as on a device, the public folders lie in the external storage that the provider's paths name
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Prepares the environment so the Instagram share can go ahead.
        ShareActivityTest.readyToShareToInstagram();
        File saved = fillAndSave().listFiles()[0];
        // Clicks the Instagram button on each ShareDialog shown so far.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog) {
                dialog.findViewById(R.id.btn_share_instagram).performClick();
            }
        }

        // The share is started from the application context, so it is read from the application's
        // shadow.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream);
        // Sized to the saved file; readFully throws EOFException if the provider gives fewer
        // bytes, and the following -1 read shows it gives no more.
        byte[] bytes = new byte[(int) saved.length()];
        new java.io.DataInputStream(in).readFully(bytes);
        assertEquals(-1, in.read());
        // The bytes read through the content uri must equal the saved file exactly.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(saved.toPath()), bytes));
    }
}
