/*
 * Scales each channel by a power of two with one colour-matrix pass.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * rgb * 2^exposure (0 leaves the image).
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // Exposure 1 gives k = 2 and -1 gives 0.5.
        float k = (float) Math.pow(2, exposure);
        applyMatrix(px, new float[]{k, 0, 0, 0, 0, k, 0, 0, 0, 0, k, 0});
    }
}
