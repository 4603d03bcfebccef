/*
 * Drives the single-photo picker end to end. Each test starts from an empty Gallery, may add three
 * photos in two folders, builds the activity with a func_type extra, then reads the photo grid or
 * the folder list. The first test checks that only the camera folder is listed at start, and that
 * tapping a cell hands the photo and func_type on to SquareActivity and finishes the picker. The
 * second opens the folder list and switches to another folder. The third checks the toast shown
 * for an empty store.
 */
package com.miribex.instagrid.activity;

import static com.miribex.instagrid.activity.Gallery.cells;
import static com.miribex.instagrid.activity.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.miribex.instagrid.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.folder.PhotoFolderAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The single-photo picker of the square, effect, mirror and blur jobs, over a stand-in image
 * store.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    /**
     * Runs before every test, so each test starts with no photos; the empty-store test relies on
     * adding none.
     */
    @Before
    public void setUp() {
        Gallery.install();
    }

    /**
     * Two photos go in the camera folder and one in the other. The assertions show that a larger
     * third value sorts earlier: c (200) comes before a (100), and the folder holding b (300)
     * heads the folder list.
     */
    private static void addGallery() throws Exception {
        Gallery.add(Gallery.camera, "a.jpg", 100);
        Gallery.add(Gallery.other, "b.jpg", 300);
        Gallery.add(Gallery.camera, "c.jpg", 200);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist once this
     * returns.
     */
    private static PhotoSelectorActivity startPicker(String funcType) {
        Intent intent = new Intent().putExtra("func_type", funcType);
        return Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCameraFolderAndStartsTheEditorWithTheTappedPhoto() throws Exception {
        addGallery();
        PhotoSelectorActivity activity = startPicker("filter");
        // Runs the main-thread work posted during startup, so the grid is filled before its cells
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<PhotoItemView2> cells = cells((RecyclerView) activity.findViewById(R.id.ry));
        // Three photos exist, but only the two in the camera folder are shown.
        assertEquals(2, cells.size());
        assertEquals(new File(Gallery.camera, "c.jpg").getAbsolutePath(), cells.get(0).getDataItem().getFilePath());
        assertEquals(new File(Gallery.camera, "a.jpg").getAbsolutePath(), cells.get(1).getDataItem().getFilePath());
        final PhotoItemView2 first = cells.get(0);
        // The tap waits until the first thumbnail has a drawable, so the grid's images have
        // started to arrive.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.getDrawable() != null;
            }
        });

        cells.get(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miribex.instagrid.activity.SquareActivity", started.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(Gallery.camera, "a.jpg")), started.getParcelableExtra("SelectPicturePath"));
        assertEquals("filter", started.getStringExtra("func_type"));
        // The picker closes itself once it has handed the photo on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderListGroupsByBucketNewestFirstAndOpensAFolder() throws Exception {
        addGallery();
        PhotoSelectorActivity activity = startPicker("");
        // Opens the folder list; its adapter is set later, hence the wait below.
        activity.findViewById(R.id.selectDoc_container).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });

        PhotoFolderAdapter folders = (PhotoFolderAdapter) list.getAdapter();
        assertEquals(2, folders.getCount());
        assertEquals("Other", folders.getFolderName(0));
        assertEquals("Camera", folders.getFolderName(1));
        List<?> cameraItems = (List<?>) folders.getItem(1);
        assertEquals(2, cameraItems.size());
        assertEquals(new File(Gallery.camera, "c.jpg").getAbsolutePath(), ((ImageMediaItem) cameraItems.get(0)).getFilePath());

        // Position 0 is the Other folder, whose only photo is b.jpg.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<PhotoItemView2> cells = cells((RecyclerView) activity.findViewById(R.id.ry));
        assertEquals(1, cells.size());
        assertEquals(new File(Gallery.other, "b.jpg").getAbsolutePath(), cells.get(0).getDataItem().getFilePath());
    }

    @Test
    public void emptyGalleryShowsNoPicture() throws Exception {
        startPicker("");
        // With nothing added, the picker reports the empty store with a toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
    }
}
