package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.miribex.lib.bitmap.BitmapUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picture behind a file:// or content:// uri, subsampled so that its long side is at most
 * maxSize and turned upright by its EXIF orientation (file://) or the media store's ORIENTATION
 * column (content://).
 */
public class BitmapLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads off the main thread and calls the listener on the main thread, with null on failure.
     */
    public static void load(final Context context, final Uri uri, final int maxSize,
                            final BitmapLoadListener listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Loads on the calling thread; returns null when the uri cannot be read or decoded.
     */
    public static Bitmap load(Context context, Uri uri, int maxSize) {
        Bitmap bitmap;
        try {
            bitmap = decodeSampled(context, uri, maxSize);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        int degree;
        try {
            degree = BitmapUtils.getOrientation(context, uri);
        } catch (RuntimeException e) {
            // providers without an ORIENTATION column (e.g. a FileProvider) give no rotation
            degree = 0;
        }
        if (bitmap == null || degree <= 0 || degree % 360 == 0) {
            return bitmap;
        }
        try {
            Matrix m = new Matrix();
            m.setRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Decodes without rotating, with the smallest power-of-two sample size that brings the long
     * side down to maxSize (no limit when maxSize is 0 or less).
     */
    static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        int sample = 1;
        while (maxSize > 0 && (longSide + sample - 1) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        String scheme = uri.getScheme();
        InputStream in = (scheme == null || "file".equals(scheme))
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
