/*
 * Raises each channel to the power gamma through a 256-entry lookup table.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * rgb ^ gamma (1 leaves the image).
 */
public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // The table is rebuilt on every call, so setGamma takes effect on the next pass; gamma 2
        // maps 128 to about 0.25 of full scale.
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            lut[i] = to255((float) Math.pow(i / 255.0, gamma));
        }
        applyLut(px, lut);
    }
}
