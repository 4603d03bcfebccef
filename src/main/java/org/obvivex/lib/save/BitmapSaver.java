/*
 * Builds the target file as Pictures/dir/name in public external storage and passes the writing to
 * ImageSaver. The outcome comes back as a Boolean: false for a null or recycled bitmap or an
 * IOException, true otherwise. saveBitmap is the JPEG case of saveBitmapWithFormat.
 */
package org.obvivex.lib.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.obvivex.lib.bitmap.output.save.ImageSaver;

import java.io.File;
import java.io.IOException;

/**
 * Saves a picture under a given name into a folder of Pictures, on the calling thread.
 */
public class BitmapSaver {

    public static Boolean saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        return saveBitmapWithFormat(context, dir, name, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static Boolean saveBitmapWithFormat(Context context, String dir, String name, Bitmap bitmap,
                                               Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
        try {
            // Only IOException is caught; other exceptions thrown by the write reach the caller.
            ImageSaver.writeFile(context, bitmap, new File(folder, name), format);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
