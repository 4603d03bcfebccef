/*
 * Exercises FileCache's static saveBitmap, getBitmap and removeBitmap calls under a single key, on
 * Robolectric so Bitmap works off a device.
 */
package org.obvivex.lib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The keyed bitmap store: what is saved under a key comes back as a new bitmap until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void savedBitmapComesBackAsANewBitmapUntilRemoved() {
        // A red 30x20 bitmap with one blue pixel at (5,5) lets the read-back be checked for size
        // and for where each pixel lies, not just for being non-null.
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        bmp.setPixel(5, 5, Color.BLUE);

        // saveBitmap returns the path of the written file, which is checked to be a regular file
        // here and to be gone after removal.
        String path = FileCache.saveBitmap("src_cache", bmp);
        Bitmap back = FileCache.getBitmap("src_cache");

        assertTrue(new File(path).isFile());
        // assertNotSame shows getBitmap hands back a newly decoded object rather than the bitmap
        // that was saved.
        assertNotSame(bmp, back);
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        assertEquals(Color.BLUE, back.getPixel(5, 5));
        assertEquals(Color.RED, back.getPixel(20, 10));

        // Removing the key deletes the file, and a later lookup under that key gives null rather
        // than throwing.
        FileCache.removeBitmap("src_cache");
        assertFalse(new File(path).exists());
        assertNull(FileCache.getBitmap("src_cache"));
    }

    @Test
    public void aMissingBitmapIsNotSaved() {
        // A null bitmap gives a null path, and afterwards nothing is found under the key.
        assertNull(FileCache.saveBitmap("nothing", null));
        assertNull(FileCache.getBitmap("nothing"));
    }
}
