package org.obvivex.lib.filter.gpu.vignette;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens towards black from vignetteStart to 0.75, measured from the centre in image
 * coordinates (0..1 on both axes). A start of 0.75 or more leaves the image.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private static final float END = 0.75f;
    private float vignetteStart = 0.3f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float start = vignetteStart;
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - 0.5f;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - 0.5f;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d <= start) {
                    continue;
                }
                float t = d >= END ? 1f : (d - start) / (END - start);
                t = t * t * (3 - 2 * t);
                int i = y * w + x;
                px[i] = lerp(px[i], px[i] & 0xff000000, t);
            }
        }
    }
}
