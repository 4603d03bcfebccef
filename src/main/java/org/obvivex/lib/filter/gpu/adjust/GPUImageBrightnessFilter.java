/*
 * Adds the same brightness to red, green and blue through a 3x4 colour matrix whose fourth entry
 * in each row is the added term.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * rgb + brightness (brightness -1..1, 0 leaves the image).
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float b = brightness;
        // Identity gains; b is the offset of each row.
        applyMatrix(px, new float[]{1, 0, 0, b, 0, 1, 0, b, 0, 0, 1, b});
    }
}
