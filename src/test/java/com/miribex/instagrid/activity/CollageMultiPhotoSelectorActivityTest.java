/*
 * Drives the multi-photo picker over a gallery of four images set up through Gallery, allowing at
 * most two picks. Once the album list has an adapter, the entry at position 1 is opened and every
 * photo cell in the RecyclerView is clicked. The choose bar must then hold only two. OK must
 * return the content URIs of those two and leave two entries in the application's selectedImages.
 */
package com.miribex.instagrid.activity;

import static com.miribex.instagrid.activity.Gallery.cells;
import static com.miribex.instagrid.activity.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The multi-photo picker as TemplateActivity starts it, over a stand-in image store.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageMultiPhotoSelectorActivityTest {

    @Test
    public void refusesPicksBeyondItsMaximumAndHandsOnTheContentUris() throws Exception {
        // Gallery is set up and the static selection emptied first, because selectedImages
        // outlives a single test and earlier picks would change the final count.
        Gallery.install();
        InstaGridApplication.selectedImages.clear();
        Gallery.add(Gallery.camera, "a.jpg", 100);
        Gallery.add(Gallery.other, "b.jpg", 300);
        // The ids of c and d are kept to build the expected URIs.
        long c = Gallery.add(Gallery.camera, "c.jpg", 200);
        long d = Gallery.add(Gallery.camera, "d.jpg", 150);
        // RequestAddPictureCount sets the maximum number of picks, here 2 of the 3 cells shown.
        Intent intent = new Intent().putExtra("RequestAddPictureCount", 2);
        CollageMultiPhotoSelectorActivity activity =
                Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        // The album list fills asynchronously, so the test waits until its adapter exists before
        // clicking.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Opens the album at list position 1; the main looper is then run so its photos are shown.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        List<PhotoItemView2> cells = cells((RecyclerView) activity.findViewById(R.id.ry));
        assertEquals(3, cells.size());
        // Cells are clicked in display order; the third click goes over the maximum and must be
        // refused, so the bar keeps 2.
        for (PhotoItemView2 cell : cells) {
            cell.performClick();
        }
        PhotoChooseBarView bar = (PhotoChooseBarView) activity.findViewById(R.id.photoChooseBarView1);
        assertEquals(2, bar.getItemCount());

        activity.findViewById(R.id.btOK).performClick();
        // The result code the picker sets on OK.
        assertEquals(514, shadowOf(activity).getResultCode());
        // The URIs are built from the ids Gallery.add returned, in pick order, so c and d must be
        // the first two cells shown.
        assertEquals(Arrays.asList(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c).toString(),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, d).toString()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));
        assertEquals(2, InstaGridApplication.selectedImages.size());
    }
}
