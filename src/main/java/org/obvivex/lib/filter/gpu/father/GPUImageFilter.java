package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * Base of the filter family, computed on the CPU over ARGB pixels. As it stands it is the identity
 * filter. Subclasses override filterPixels; mix blends the filtered pixels with the input
 * (0 = input, 1 = fully filtered).
 */
public class GPUImageFilter {
    private float mix = 1f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }

    /**
     * Returns a new mutable bitmap: src with this filter applied.
     */
    public Bitmap filter(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        apply(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Filters the pixels in place, then blends them with the input by mix.
     */
    public void apply(int[] px, int w, int h) {
        float m = mix;
        if (m <= 0f) {
            return;
        }
        int[] orig = m < 1f ? px.clone() : null;
        filterPixels(px, w, h);
        if (orig != null) {
            for (int i = 0; i < px.length; i++) {
                px[i] = lerp(orig[i], px[i], m);
            }
        }
    }

    protected void filterPixels(int[] px, int w, int h) {
    }

    protected static int lerp(int a, int b, float t) {
        int ca = (int) ((a >>> 24) + ((b >>> 24) - (a >>> 24)) * t + 0.5f);
        int cr = (int) (((a >> 16) & 255) + (((b >> 16) & 255) - ((a >> 16) & 255)) * t + 0.5f);
        int cg = (int) (((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * t + 0.5f);
        int cb = (int) ((a & 255) + ((b & 255) - (a & 255)) * t + 0.5f);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }

    /** 0..1 float to 0..255, clamped and rounded. */
    protected static int to255(float v) {
        int c = (int) (v * 255f + 0.5f);
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    /**
     * Applies a 3x4 colour matrix on 0..1 values: rows r, g, b of (r, g, b, offset). Alpha stays.
     */
    protected static void applyMatrix(int[] px, float[] m) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = ((c >> 16) & 255) / 255f;
            float g = ((c >> 8) & 255) / 255f;
            float b = (c & 255) / 255f;
            px[i] = (c & 0xff000000)
                    | (to255(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16)
                    | (to255(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8)
                    | to255(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }

    /** Maps each colour channel through a 256-entry table. Alpha stays. */
    protected static void applyLut(int[] px, int[] lut) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (lut[(c >> 16) & 255] << 16)
                    | (lut[(c >> 8) & 255] << 8) | lut[c & 255];
        }
    }

    /**
     * Samples bmp bilinearly onto a w x h grid, stretched to fill it; zoom above 1 enlarges it
     * about the centre.
     */
    public static int[] samplePixels(Bitmap bmp, int w, int h, float zoom) {
        int sw = bmp.getWidth();
        int sh = bmp.getHeight();
        int[] s = new int[sw * sh];
        bmp.getPixels(s, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            float fy = (((y + 0.5f) / h - 0.5f) / zoom + 0.5f) * sh - 0.5f;
            fy = fy < 0 ? 0 : (fy > sh - 1 ? sh - 1 : fy);
            int y0 = (int) fy;
            int y1 = Math.min(y0 + 1, sh - 1);
            float ty = fy - y0;
            for (int x = 0; x < w; x++) {
                float fx = (((x + 0.5f) / w - 0.5f) / zoom + 0.5f) * sw - 0.5f;
                fx = fx < 0 ? 0 : (fx > sw - 1 ? sw - 1 : fx);
                int x0 = (int) fx;
                int x1 = Math.min(x0 + 1, sw - 1);
                float tx = fx - x0;
                int top = lerp(s[y0 * sw + x0], s[y0 * sw + x1], tx);
                int bottom = lerp(s[y1 * sw + x0], s[y1 * sw + x1], tx);
                out[y * w + x] = lerp(top, bottom, ty);
            }
        }
        return out;
    }
}
