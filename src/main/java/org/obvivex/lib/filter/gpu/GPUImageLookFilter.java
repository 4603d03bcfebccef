/*
 * Turns a GPUFilterType recipe into three stages set up once in the constructor: a 3x4 colour
 * matrix, a 256-entry tone table, and the vignette and halo numbers. filterPixels runs them in
 * that order, so the tone curve sees colours already saturated and tinted, and the edge pass works
 * on the curved values.
 */
package org.obvivex.lib.filter.gpu;

import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * A named look: a colour matrix (saturation, then channel gains), a tone curve (brightness,
 * contrast about mid-grey, lifted blacks), then a radial vignette and, for the halo looks,
 * coloured light screened in from the edges.
 */
public class GPUImageLookFilter extends GPUImageFilter {
    private final float[] matrix;
    private final int[] curve = new int[256];
    private final float vignette;
    private final float[] haloColor;
    private final float halo;

    public GPUImageLookFilter(GPUFilterType type) {
        float[] look = type.look;
        // The saturation matrix has rows for red, green and blue; i / 4 picks the row, so indices
        // 0 to 3 are scaled by the red gain (look[4]), 4 to 7 by green, 8 to 11 by blue.
        matrix = GPUImageSaturationFilter.matrix(look[0]);
        for (int i = 0; i < 12; i++) {
            matrix[i] *= look[4 + i / 4];
        }
        for (int i = 0; i < 256; i++) {
            // Brightness shifts, contrast stretches about 0.5, then fade lifts the range to
            // fade..1; for HUDSON (contrast 1.1, fade 0.03) input 0 gives -0.05, clamped to 0,
            // then 0.03, and input 255 gives 1.05, clamped to 1, then 1.
            float v = (i / 255f + look[2] - 0.5f) * look[1] + 0.5f;
            v = Math.max(0f, Math.min(1f, v));
            curve[i] = to255(look[3] + v * (1 - look[3]));
        }
        vignette = look[7];
        haloColor = new float[]{((type.haloColor >> 16) & 255) / 255f,
                ((type.haloColor >> 8) & 255) / 255f, (type.haloColor & 255) / 255f};
        halo = type.halo;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        applyMatrix(px, matrix);
        applyLut(px, curve);
        // No edge effect to draw, so the per-pixel distance loop is skipped.
        if (vignette <= 0f && halo <= 0f) {
            return;
        }
        for (int y = 0; y < h; y++) {
            // Coordinates run -0.5..0.5 from the centre, so d goes from 0 up to about 0.707 in the
            // corners.
            float dy = (y + 0.5f) / h - 0.5f;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - 0.5f;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // Darkening ramps in between distances 0.3 and 0.8; in a corner smooth gives about
                // 0.91, so a vignette of 0.2 leaves about 82% of the value.
                float dark = 1f - vignette * smooth(0.3f, 0.8f, d);
                float light = halo * smooth(0.25f, 0.75f, d);
                int i = y * w + x;
                int c = px[i];
                int out = c & 0xff000000;
                for (int k = 0; k < 3; k++) {
                    int shift = 16 - 8 * k;
                    float v = ((c >> shift) & 255) / 255f * dark;
                    // Screen blend: the halo colour, weighted by light, can only brighten, and a
                    // channel already at 1 stays 1.
                    v = 1 - (1 - v) * (1 - haloColor[k] * light);
                    out |= to255(v) << shift;
                }
                px[i] = out;
            }
        }
    }

    /**
     * Smoothstep: 0 below e0, 1 above e1, an S-curve in between.
     */
    private static float smooth(float e0, float e1, float v) {
        float t = Math.max(0f, Math.min(1f, (v - e0) / (e1 - e0)));
        return t * t * (3 - 2 * t);
    }
}
