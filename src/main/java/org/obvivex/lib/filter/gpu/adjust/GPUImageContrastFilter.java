/*
 * Stretches each channel about mid-grey with one colour-matrix pass.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * (rgb - 0.5) * contrast + 0.5 (1 leaves the image).
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float c = contrast;
        // Offset so that 0.5 stays 0.5; contrast 1.2 gives o = -0.1, and 0.5 * 1.2 - 0.1 = 0.5.
        float o = 0.5f - 0.5f * c;
        applyMatrix(px, new float[]{c, 0, 0, o, 0, c, 0, o, 0, 0, c, o});
    }
}
