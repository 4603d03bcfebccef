/*
 * Drives WBImageRes and WBRes through Robolectric with a real application context, covering each
 * location type. ASSERT is loaded by path; RES by id or by drawable name. CACHE takes a file given
 * as an absolute path or relative to the cache folder. ONLINE counts as local only once the file
 * sits in the cache folder, and a null type is covered too. Test PNGs are written at run time by
 * writePng, and load wraps the listener so each case comes down to a bitmap or null.
 */
package org.obvivex.lib.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.miribex.instagrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBImageResTest {

    /**
     * Robolectric's application context, used both by setContext and by the getImageBitmap call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads the resource's image through the listener; null when the listener heard a failure. */
    private Bitmap load(WBRes.LocationType type, String fileName) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setImageType(type);
        res.setImageFileName(fileName);
        // One-element arrays let the anonymous listener store results that the enclosing method
        // reads back, since captured locals must be effectively final.
        final Bitmap[] result = new Bitmap[1];
        final boolean[] called = new boolean[1];
        res.getImageBitmap(context, new WBImageRes.OnImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                called[0] = true;
                result[0] = bitmap;
            }

            @Override
            public void onImageLoadFail() {
                called[0] = true;
            }
        });
        // Checking right after the call means getImageBitmap must invoke the listener before it
        // returns; a listener called later on another thread would fail this assertion.
        assertTrue("listener not called", called[0]);
        return result[0];
    }

    /**
     * Writes a 6x4 PNG of one colour and creates the parent folders first, so nested paths like
     * bg/red.png work; the size and colour are what the loads are checked against.
     */
    private File writePng(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void imagesLoadFromAssetsResourcesAndCacheFiles() throws Exception {
        assertNotNull(load(WBRes.LocationType.ASSERT, "sticker/emoji/1.png"));

        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setImageType(WBRes.LocationType.RES);
        // A RES image can be set by id and read with getLocalImageBitmap, or given by drawable
        // name through the file name, as in the next load.
        res.setImageID(R.drawable.ic_launcher);
        assertNotNull(res.getLocalImageBitmap());
        assertNotNull(load(WBRes.LocationType.RES, "ic_launcher"));

        File absolute = writePng(new File(context.getFilesDir(), "bg/red.png"), Color.RED);
        // An absolute path is used as it is given, and the 6-pixel width and red pixel confirm the
        // decoded file is the one just written.
        Bitmap fromPath = load(WBRes.LocationType.CACHE, absolute.getAbsolutePath());
        assertEquals(6, fromPath.getWidth());
        assertEquals(Color.RED, fromPath.getPixel(1, 1));

        writePng(new File(context.getCacheDir(), "blue.png"), Color.BLUE);
        // A bare name is resolved against getCacheDir, where blue.png was written.
        assertEquals(Color.BLUE, load(WBRes.LocationType.CACHE, "blue.png").getPixel(1, 1));
    }

    @Test
    public void onlineImageIsLocalOnlyOnceDownloaded() throws Exception {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setImageType(WBRes.LocationType.ONLINE);
        res.setImageFileName("online/bg_3.png");
        // Before the file exists the resource is not local, and loading it reports failure rather
        // than producing a bitmap.
        assertFalse(res.isImageResInLocal(context));
        assertNull(load(WBRes.LocationType.ONLINE, "online/bg_3.png"));

        // Writing a file into the cache folder under the same relative name is enough to make the
        // ONLINE resource count as local.
        writePng(new File(context.getCacheDir(), "online/bg_3.png"), Color.GREEN);
        assertTrue(res.isImageResInLocal(context));
        assertEquals(Color.GREEN, res.getLocalImageBitmap().getPixel(0, 0));
    }

    @Test
    public void missingImagesReportFailure() {
        assertNull(load(WBRes.LocationType.ASSERT, "no/such.png"));
        assertNull(load(WBRes.LocationType.CACHE, "/no/such/file.png"));
        assertNull(load(WBRes.LocationType.RES, "no_such_drawable"));
        // A null location type also ends in the listener's failure callback instead of an
        // exception.
        assertNull(load(null, "sticker/emoji/1.png"));
    }

    @Test
    public void iconsLoadByIconTypeAndFilteredIconsComeAsync() {
        WBRes res = new WBRes();
        res.setContext(context);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName("sticker/emoji/1.png");
        assertNotNull(res.getIconBitmap());
        // An ASSERT icon gives false from getAsyncIcon; switching the icon type to FILTERED turns
        // it to true.
        assertFalse(res.getAsyncIcon());

        res.setIconType(WBRes.LocationType.FILTERED);
        assertTrue(res.getAsyncIcon());
    }
}
