/*
 * Gives each channel its own gain through a diagonal colour matrix with no offset, so black stays
 * black.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Multiplies each channel by its own gain (1 leaves it).
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    private float red;
    private float green;
    private float blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // Setters only store the gain; the next filter pass reads all three.
        applyMatrix(px, new float[]{red, 0, 0, 0, 0, green, 0, 0, 0, 0, blue, 0});
    }
}
