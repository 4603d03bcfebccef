package org.obvivex.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miribex.instagrid.application.InstaGridApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Bitmaps kept as files under a key in the app's cache folder. Keys ending in .jpg are written as
 * JPEG, all others as PNG.
 */
public class FileCache {

    /**
     * Returns the absolute path of the written file, or null when the bitmap is missing or the
     * write fails.
     */
    public static String saveBitmap(String key, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = file(key);
        String name = key.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try {
            writeBitmap(file, bitmap, format);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes a new bitmap from the file saved under key, or null when there is none.
     */
    public static Bitmap getBitmap(String key) {
        File file = file(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void removeBitmap(String key) {
        file(key).delete();
    }

    /**
     * Compresses the bitmap into the file at quality 100, creating the folders it needs.
     */
    public static void writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot compress into " + file);
            }
        } finally {
            out.close();
        }
    }

    private static File file(String key) {
        return new File(new File(InstaGridApplication.getAppContext().getCacheDir(), "bitmaps"), key);
    }
}
