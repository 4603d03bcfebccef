/*
 * Saves a bitmap under a time-stamped name in one of the folders that SaveDIR chooses, doing the
 * work on the shared AsyncTask thread pool. The short overload passes the app's label, which
 * becomes both the folder name and the file-name prefix. The worker thread chooses the extension
 * and folder, writes the file through FileCache, and asks the media scanner to index it. Every
 * outcome, including a bad argument, is caught and posted to the main thread, where the listener
 * gets either onSaveFail or onSaveSuccess.
 */
package org.obvivex.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.obvivex.lib.io.FileCache;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picture into a public folder under a time-stamped name, off the main thread, and makes it
 * known to the media scanner.
 */
public class ImageSaver {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * saveImage.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Saves with the app's label as the folder name.
     */
    public static void saveImage(Context context, Bitmap bitmap, SaveDIR saveDir,
                                 Bitmap.CompressFormat format, ImageSaveListener listener) {
        // The label serves as the folder name for APPDIR and PICTURESAPPDIR and always as the
        // file-name prefix.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        saveImage(context, bitmap, saveDir, appName, format, listener);
    }

    public static void saveImage(Context context, final Bitmap bitmap, final SaveDIR saveDir,
                                 final String appName, final Bitmap.CompressFormat format,
                                 final ImageSaveListener listener) {
        // The worker thread holds and hands on the application context, not the one passed in.
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Exception error = null;
                try {
                    // A null or recycled bitmap reaches the caller through onSaveFail rather than
                    // as an exception from saveImage.
                    if (bitmap == null || bitmap.isRecycled()) {
                        throw new IllegalArgumentException("no bitmap to save");
                    }
                    // Any format other than PNG or WEBP, for example JPEG, gets ".jpg".
                    String ext = format == Bitmap.CompressFormat.PNG ? ".png"
                            : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
                    // The milliseconds in the pattern keep two saves made in the same second under
                    // different names.
                    String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
                    file = new File(folder(saveDir, appName), appName + "_" + time + ext);
                    writeFile(appContext, bitmap, file, format);
                } catch (Exception e) {
                    error = e;
                }
                // Copied to finals for the posted Runnable; file can already be set when the write
                // then fails.
                final File saved = file;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onSaveFail(failure);
                        } else {
                            listener.onSaveSuccess(saved.getAbsolutePath(), Uri.fromFile(saved));
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the file and asks the media scanner to add it to the gallery.
     */
    public static void writeFile(Context context, Bitmap bitmap, File file, Bitmap.CompressFormat format)
            throws IOException {
        FileCache.writeBitmap(file, bitmap, format);
        // The scan is requested with no MIME types and no callback and is not waited for.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    private static File folder(SaveDIR saveDir, String appName) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File root = Environment.getExternalStorageDirectory();
        // PICTURESAPPDIR falls to the default branch; a null saveDir throws here, inside
        // saveImage's try, and so ends in onSaveFail.
        switch (saveDir) {
            case PICTURES:
                return pictures;
            case SDROOT:
                return root;
            case APPDIR:
                return new File(root, appName);
            default:
                return new File(pictures, appName);
        }
    }
}
