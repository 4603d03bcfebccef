package org.obvivex.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU: each pixel becomes the average of its neighbours within radius, weighted
 * radius + 1 - distance (a tent), taken along the rows and then the columns. The tent is run as two
 * box passes of radius + 1 pixels, one reaching left (up) and one right (down). Alpha is kept.
 */
public class FastBlurFilter {

    /**
     * @param canReuseInBitmap true lets the blur overwrite src when it is mutable; otherwise a
     *                         blurred copy is returned
     * @return src itself when radius is below 1
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return src;
        }
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] channel = new int[w * h];
        int[] tmp = new int[w * h];
        for (int shift = 0; shift <= 16; shift += 8) {
            for (int i = 0; i < pix.length; i++) {
                channel[i] = (pix[i] >> shift) & 0xff;
            }
            box(channel, tmp, h, w, w, 1, -radius, 0);
            box(tmp, channel, h, w, w, 1, 0, radius);
            box(channel, tmp, w, h, 1, w, -radius, 0);
            box(tmp, channel, w, h, 1, w, 0, radius);
            for (int i = 0; i < pix.length; i++) {
                pix[i] = (pix[i] & ~(0xff << shift)) | (channel[i] << shift);
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages, along each of the lines, the values from offset lo to offset hi around every
     * position, repeating the edge value beyond the ends.
     */
    private static void box(int[] src, int[] dst, int lines, int n, int lineStride, int step, int lo, int hi) {
        int div = hi - lo + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int sum = 0;
            for (int j = lo; j <= hi; j++) {
                sum += src[base + clamp(j, n) * step];
            }
            for (int k = 0; k < n; k++) {
                dst[base + k * step] = sum / div;
                sum += src[base + clamp(k + hi + 1, n) * step] - src[base + clamp(k + lo, n) * step];
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
