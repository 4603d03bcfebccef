/*
 * Per pixel, first shifts the Q chroma of YIQ by the tint, then blends towards an overlay with a
 * warm colour by a temperature amount. Each step is skipped when its amount is 0, and alpha is
 * kept.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * White balance: tint (-200..200, 0 leaves it) moves the YIQ Q (green-magenta) axis; temperature
 * (5000 leaves it) blends towards an overlay with a warm colour, below 5000 towards cool.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;
    private float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // tint 100 gives q = 0.05226; Q is later clamped to ±0.5226.
        float q = tint / 100f * 0.05226f;
        // Below 5000 the slope is steeper and t is negative, moving away from the warm overlay
        // (4000 gives -0.4); above it 7000 gives 0.12.
        float t = temperature < 5000 ? 0.0004f * (temperature - 5000f) : 0.00006f * (temperature - 5000f);
        // The warm colour used in the overlay; its blue of 0 means the overlay pulls blue down.
        float[] warm = {0.93f, 0.54f, 0f};
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float[] rgb = {((c >> 16) & 255) / 255f, ((c >> 8) & 255) / 255f, (c & 255) / 255f};
            if (q != 0f) {
                float y = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
                float ii = 0.596f * rgb[0] - 0.274f * rgb[1] - 0.322f * rgb[2];
                float qq = 0.212f * rgb[0] - 0.523f * rgb[1] + 0.311f * rgb[2];
                qq = Math.max(-0.5226f, Math.min(0.5226f, qq + q));
                rgb[0] = y + 0.956f * ii + 0.621f * qq;
                rgb[1] = y - 0.272f * ii - 0.647f * qq;
                rgb[2] = y - 1.105f * ii + 1.702f * qq;
            }
            if (t != 0f) {
                for (int k = 0; k < 3; k++) {
                    float v = rgb[k];
                    // Overlay of v with the warm colour: multiply below 0.5, screen above.
                    float o = v < 0.5f ? 2 * v * warm[k] : 1 - 2 * (1 - v) * (1 - warm[k]);
                    // Linear blend by t; a negative t steps the other way, towards cool.
                    rgb[k] = v + (o - v) * t;
                }
            }
            px[i] = (c & 0xff000000) | (to255(rgb[0]) << 16) | (to255(rgb[1]) << 8) | to255(rgb[2]);
        }
    }
}
