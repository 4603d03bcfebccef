/*
 * Works pixel by pixel from a rough luminance: a shadow term added in dark areas and a highlight
 * term subtracted in bright ones, then one factor applied to all three channels. Each term is
 * clamped to its side (0..1 for shadow, -1..0 for highlight), so one can only lift and the other
 * only lower.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Lightens shadows (shadows 0..1, 0 leaves them) and darkens highlights (highlights 1..0, 1 leaves
 * them) by a curve on the luminance, keeping each pixel's colour ratios.
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows;
    private float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // shadows 0 gives sp = 1 and shadow = -0.76 * lum², clamped to 0, so nothing changes.
        double sp = 1.0 / (shadows + 1.0);
        // highlights 1 gives hp = 1 and highlight = 0.8 * (1 - lum)², clamped to 0, so nothing
        // changes.
        double hp = 1.0 / (2.0 - highlights);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = ((c >> 16) & 255) / 255f;
            float g = ((c >> 8) & 255) / 255f;
            float b = (c & 255) / 255f;
            // Equal weights of 0.3, so pure white gives 0.9, not 1.
            double lum = (r + g + b) * 0.3;
            // Black is left as it is, which also avoids dividing by zero when k is built.
            if (lum <= 0) {
                continue;
            }
            double shadow = Math.pow(lum, sp) - 0.76 * Math.pow(lum, 2 * sp) - lum;
            shadow = Math.max(0, Math.min(1, shadow));
            double inv = Math.max(0, 1 - lum);
            double highlight = 1 - (Math.pow(inv, hp) - 0.8 * Math.pow(inv, 2 * hp)) - lum;
            highlight = Math.max(-1, Math.min(0, highlight));
            // One factor for r, g and b keeps their ratios, so the hue stays while the level
            // moves.
            float k = (float) ((lum + shadow + highlight) / lum);
            px[i] = (c & 0xff000000) | (to255(r * k) << 16) | (to255(g * k) << 8) | to255(b * k);
        }
    }
}
