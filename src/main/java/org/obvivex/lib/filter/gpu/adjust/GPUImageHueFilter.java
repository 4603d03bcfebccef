package org.obvivex.lib.filter.gpu.adjust;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Turns the hue by the given degrees: a rotation of the chroma plane (I, Q) of YIQ.
 */
public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        applyMatrix(px, matrix(hue));
    }

    /** The hue matrix for the given degrees (RGB to YIQ, rotate I/Q by -degrees, back). */
    public static float[] matrix(float degrees) {
        double a = -(degrees % 360f) * Math.PI / 180.0;
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float[][] toYiq = {{0.299f, 0.587f, 0.114f}, {0.595716f, -0.274453f, -0.321263f},
                {0.211456f, -0.522591f, 0.31135f}};
        float[][] toRgb = {{1f, 0.9563f, 0.6210f}, {1f, -0.2721f, -0.6474f}, {1f, -1.1070f, 1.7046f}};
        float[][] rot = {{1, 0, 0}, {0, cos, -sin}, {0, sin, cos}};
        float[] m = new float[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float v = 0;
                for (int k = 0; k < 3; k++) {
                    for (int l = 0; l < 3; l++) {
                        v += toRgb[i][k] * rot[k][l] * toYiq[l][j];
                    }
                }
                m[i * 4 + j] = v;
            }
        }
        return m;
    }
}
