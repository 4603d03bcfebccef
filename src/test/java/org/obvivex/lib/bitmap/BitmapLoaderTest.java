package org.obvivex.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.miribex.lib.bitmap.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.Supplier;

/**
 * The uri loader: file:// and content:// uris, sampling to the size limit, rotation by EXIF or by
 * the media store's orientation, and the main-thread callback of the async form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapLoaderTest {

    /** Stand-in for the media store's rows: one ORIENTATION value, set by the test. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can set it before the provider is registered; each query reads the
         * value current at that moment.
         */
        static int orientation;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column and one row, whatever uri, projection or selection is asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.ORIENTATION});
            c.addRow(new Object[]{orientation});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The application context, used for the cache directory, the loader and the content resolver.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A 400x200 JPEG with the given EXIF orientation. */
    private File writeJpeg(String name, int exifOrientation) throws Exception {
        // Wider than tall, so a quarter turn shows up as swapped width and height.
        Bitmap bmp = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // For the normal orientation no tag is written, so the file has no EXIF orientation at
        // all.
        if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            // saveAttributes rewrites the JPEG file in place with the new tag.
            exif.saveAttributes();
        }
        return file;
    }

    @Test
    public void fileUriIsSampledToTheLimitAndTurnedByExif() throws Exception {
        File file = writeJpeg("exif90.jpg", ExifInterface.ORIENTATION_ROTATE_90);

        Bitmap bmp = BitmapLoader.load(context, Uri.fromFile(file), 100);

        // EXIF 6 asks for a quarter turn clockwise; 400x200 sampled by 4 is 100x50, turned 50x100
        assertEquals(90, BitmapUtils.getOrientation(context, Uri.fromFile(file)));
        assertEquals(50, bmp.getWidth());
        assertEquals(100, bmp.getHeight());
    }

    @Test
    public void uprightFileWithinTheLimitIsKeptAsIs() throws Exception {
        File file = writeJpeg("plain.jpg", ExifInterface.ORIENTATION_NORMAL);

        // A limit of 1000 is above both sides, so no sampling happens and there is no tag to turn
        // by.
        Bitmap bmp = BitmapLoader.load(context, Uri.fromFile(file), 1000);

        assertEquals(400, bmp.getWidth());
        assertEquals(200, bmp.getHeight());
    }

    @Test
    public void contentUriIsTurnedByTheMediaStoreOrientation() throws Exception {
        final File file = writeJpeg("media.jpg", ExifInterface.ORIENTATION_NORMAL);
        // 270 is a quarter turn, so width and height swap just as with 90.
        MediaProvider.orientation = 270;
        // Registers the provider under the authority used by the uri below, so the resolver's
        // queries for that uri reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        Uri uri = Uri.parse("content://test.media/images/7");
        // the provider's file content, served the way the stand-in resolver serves streams
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // Supplier.get cannot throw a checked exception, so the missing-file case is
                    // wrapped.
                    throw new RuntimeException(e);
                }
            }
        });

        Bitmap bmp = BitmapLoader.load(context, uri, 200);

        // 400 over the limit of 200 samples by 2 to 200x100, turned 100x200
        assertEquals(100, bmp.getWidth());
        assertEquals(200, bmp.getHeight());
    }

    @Test
    public void asyncFormCallsBackOnTheMainThreadWithTheBitmapOrNull() throws Exception {
        File file = writeJpeg("async.jpg", ExifInterface.ORIENTATION_NORMAL);
        // Slots 0 and 1 hold the bitmap and looper of the real file; slots 2 and 3 hold those of
        // the missing file.
        final Object[] results = new Object[4];
        BitmapLoader.load(context, Uri.fromFile(file), 100, new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                results[0] = bitmap;
                results[1] = Looper.myLooper();
            }
        });
        // This file is never written, so this load has nothing to decode.
        BitmapLoader.load(context, Uri.fromFile(new File(file.getParent(), "missing.jpg")), 100,
                new BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        results[2] = bitmap;
                        results[3] = Looper.myLooper();
                    }
                });
        long deadline = System.currentTimeMillis() + 30000;
        // The wait keys on the loopers, because the missing file's callback delivers a null
        // bitmap.
        while ((results[1] == null || results[3] == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertSame(Looper.getMainLooper(), results[1]);
        // 400 wide sampled for a limit of 100 is 100 wide; the file has no tag, so there is no
        // turn.
        assertEquals(100, ((Bitmap) results[0]).getWidth());
        assertSame(Looper.getMainLooper(), results[3]);
        assertNull(results[2]);
    }
}
