/*
 * Unsharp step over the four direct neighbours, computed per channel with alpha kept from the
 * centre pixel.
 */
package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * centre * (1 + 4s) - (left + right + top + bottom) * s, with edge pixels repeated
 * (0 leaves the image, below 0 softens).
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float s = sharpness;
        // At 0 the formula gives back the input, so the pass is skipped.
        if (s == 0f) {
            return;
        }
        // Neighbours must be read before any of them is overwritten, so the reads come from a
        // copy.
        int[] in = px.clone();
        for (int y = 0; y < h; y++) {
            // Rows and columns are clamped, so border pixels use themselves as the missing
            // neighbour.
            int up = Math.max(y - 1, 0) * w;
            int down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int l = in[y * w + Math.max(x - 1, 0)];
                int r = in[y * w + Math.min(x + 1, w - 1)];
                int t = in[up + x];
                int b = in[down + x];
                int c = in[i];
                int out = c & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // In a flat area v * (1 + 4s) - 4v * s = v, so only edges change.
                    float v = ((c >> shift) & 255) * (1 + 4 * s) - (((l >> shift) & 255)
                            + ((r >> shift) & 255) + ((t >> shift) & 255) + ((b >> shift) & 255)) * s;
                    out |= to255(v / 255f) << shift;
                }
                px[i] = out;
            }
        }
    }
}
