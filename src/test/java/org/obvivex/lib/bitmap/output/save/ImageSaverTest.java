/*
 * Checks ImageSaver.saveImage with the Pictures app-folder target. One test saves a small green
 * bitmap and checks the reported path, uri, file name, JPEG start bytes, size and colour of the
 * file read back. The other passes a null bitmap and expects the failure callback. Both callbacks
 * record the looper they ran on, and waitForResult polls the main looper until one of them has
 * done so.
 */
package org.obvivex.lib.bitmap.output.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;

/**
 * The save API: a JPEG in Pictures/<app folder> reported with its path and a file:// uri on the
 * main thread, and the failure callback for a missing bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSaverTest {

    /**
     * Slot 0 holds the path on success or the exception on failure, slot 1 the uri, slot 2 the
     * looper of whichever callback ran.
     */
    private final Object[] result = new Object[3];

    private ImageSaveListener listener() {
        return new ImageSaveListener() {
            @Override
            public void onSaveSuccess(String path, Uri uri) {
                result[0] = path;
                result[1] = uri;
                result[2] = Looper.myLooper();
            }

            @Override
            public void onSaveFail(Exception e) {
                result[0] = e;
                result[2] = Looper.myLooper();
            }
        };
    }

    /**
     * Slot 2 is set by both callbacks, so the wait ends on success or failure; after about 30 s
     * the assertion fails instead.
     */
    private void waitForResult() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (result[2] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper(), result[2]);
    }

    @Test
    public void savesAReadableJpegIntoTheAppFolderOfPictures() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);

        ImageSaver.saveImage(RuntimeEnvironment.getApplication(), bmp, SaveDIR.PICTURESAPPDIR, "PhotoGrid",
                Bitmap.CompressFormat.JPEG, listener());
        waitForResult();

        File file = new File((String) result[0]);
        // The expected folder is the public Pictures directory plus the folder name passed to
        // saveImage.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoGrid");
        assertEquals(folder.getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(Uri.fromFile(file), result[1]);
        FileInputStream in = new FileInputStream(file);
        int b0 = in.read();
        int b1 = in.read();
        in.close();
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertEquals(0xFF, b0);
        assertEquals(0xD8, b1);
        Bitmap back = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(60, back.getWidth());
        assertEquals(40, back.getHeight());
        // JPEG is lossy, so the green is checked against a threshold instead of an exact value.
        assertTrue(Color.green(back.getPixel(30, 20)) > 200);
    }

    @Test
    public void aMissingBitmapGoesToTheFailureCallback() throws Exception {
        ImageSaver.saveImage(RuntimeEnvironment.getApplication(), null, SaveDIR.PICTURESAPPDIR, "PhotoGrid",
                Bitmap.CompressFormat.JPEG, listener());
        waitForResult();

        assertTrue(result[0] instanceof Exception);
        // onSaveFail never sets slot 1, and each test has its own result array, so it stays null.
        assertNull(result[1]);
    }
}
