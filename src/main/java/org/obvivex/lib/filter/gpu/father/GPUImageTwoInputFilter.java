package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * A filter with a second input bitmap, stretched to the size of the first. Without a second
 * input it leaves the image as it is.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The second input sampled onto a w x h grid, or null when there is none. */
    protected int[] secondInput(int w, int h, float zoom) {
        Bitmap b = bitmap;
        if (b == null || b.isRecycled()) {
            return null;
        }
        return samplePixels(b, w, h, zoom);
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        int[] second = secondInput(w, h, 1f);
        if (second != null) {
            blend(px, second);
        }
    }

    /** Combines base (in place) with the second input, pixel by pixel. */
    protected void blend(int[] base, int[] second) {
    }
}
