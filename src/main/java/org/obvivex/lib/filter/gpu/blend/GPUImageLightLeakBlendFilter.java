package org.obvivex.lib.filter.gpu.blend;

import org.obvivex.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Light leak: the layer, its hue turned by hue degrees and enlarged about the centre by the leak
 * scale, is screened over the image (1 - (1 - base) * (1 - layer * layer.a)); mix is its strength.
 */
public class GPUImageLightLeakBlendFilter extends GPUImageTwoInputFilter {
    private float hue;
    private float lightLeakScale = 1f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setLightLeakScale(float lightLeakScale) {
        this.lightLeakScale = lightLeakScale;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        int[] layer = secondInput(w, h, lightLeakScale > 0 ? lightLeakScale : 1f);
        if (layer == null) {
            return;
        }
        if (hue % 360f != 0f) {
            applyMatrix(layer, GPUImageHueFilter.matrix(hue));
        }
        for (int i = 0; i < px.length; i++) {
            int b = px[i];
            int l = layer[i];
            float la = (l >>> 24) / 255f;
            int out = b & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float bc = ((b >> shift) & 255) / 255f;
                float lc = ((l >> shift) & 255) / 255f * la;
                out |= to255(1 - (1 - bc) * (1 - lc)) << shift;
            }
            px[i] = out;
        }
    }
}
