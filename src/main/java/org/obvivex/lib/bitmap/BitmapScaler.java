package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Scaling and cropping. Each method returns a new bitmap (the source is left alone), or null when
 * memory runs out.
 */
public class BitmapScaler {

    /**
     * Scales to exactly width x height.
     */
    public static Bitmap scale(Bitmap src, int width, int height) {
        try {
            Bitmap out = Bitmap.createScaledBitmap(src, width, height, true);
            return out != src ? out : src.copy(src.getConfig(), true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Scales to the largest size that fits in maxWidth x maxHeight, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap src, float maxWidth, float maxHeight) {
        float s = Math.min(maxWidth / src.getWidth(), maxHeight / src.getHeight());
        return scale(src, Math.max(1, Math.round(src.getWidth() * s)), Math.max(1, Math.round(src.getHeight() * s)));
    }

    /**
     * Scales to cover width x height, keeping the aspect ratio, and crops the centre.
     */
    public static Bitmap scaleCrop(Bitmap src, int width, int height) {
        try {
            float s = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
            Matrix m = new Matrix();
            m.setScale(s, s);
            m.postTranslate((width - src.getWidth() * s) / 2f, (height - src.getHeight() * s) / 2f);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
