/*
 * Blends each pixel between its luminance and its own colour. matrix is also used by
 * GPUImageLookFilter as the base of every look.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * mix(luminance, rgb, saturation): 0 is grey, 1 leaves the image, 2 doubles the colour.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        applyMatrix(px, matrix(saturation));
    }

    /** The saturation matrix, luminance weights 0.2125, 0.7154, 0.0721. */
    public static float[] matrix(float s) {
        // Each row mixes in (1 - s) of the luminance weights; s = 0 makes all three rows equal,
        // giving grey, and s = 1 leaves only the diagonal.
        float r = 0.2125f * (1 - s);
        float g = 0.7154f * (1 - s);
        float b = 0.0721f * (1 - s);
        return new float[]{r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0};
    }
}
