package org.obvivex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.miribex.lib.bitmap.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the assets and from files. The int of the *Sampled forms is the
 * BitmapFactory inSampleSize. Every loader returns null when the image cannot be read.
 */
public class BitmapLoader2 {

    public static Bitmap loadAsset(Resources res, String assetPath) {
        return BitmapUtils.decodeAsset(res, assetPath);
    }

    public static Bitmap loadAssetSampled(Resources res, String assetPath, int sample) {
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, sampled(sample));
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap loadFile(Context context, String path) {
        return loadFileSampled(context, path, 1);
    }

    public static Bitmap loadFileSampled(Context context, String path, int sample) {
        try {
            return BitmapFactory.decodeFile(path, sampled(sample));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes a file with its long side brought down to at most maxSize (not rotated).
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSize) {
        try {
            return BitmapLoader.decodeSampled(null, Uri.fromFile(new File(path)), maxSize);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Recycles a live bitmap; gc asks the VM to collect afterwards.
     */
    public static void recycle(Bitmap bitmap, boolean gc) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (gc) {
            System.gc();
        }
    }

    private static BitmapFactory.Options sampled(int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sample);
        return options;
    }
}
