package org.obvivex.lib.filter.gpu.adjust;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Lens blur: the sharp image shows through a focus shape, the blurred copy (bitmap2) elsewhere.
 * The shape (bitmap3, its alpha = sharp) is centred at (left, top) of the editing view, turned by
 * the angle and scaled by scale (shape pixels to view pixels); circleRadius softens its edge.
 * The parameters come in the GL texture convention of the callers: the vertical axis runs bottom
 * to top, so top is counted from the bottom, the angle is 180 minus the on-screen angle and
 * bitmap2 is upside down. The shader texts are not needed on the CPU. The shape bitmap already
 * carries the blur mode's variant of the shape.
 */
public class GPUImageLensBlurFilter extends GPUImageFilter {
    private int angle;
    private float left;
    private float top;
    private float scale = 1f;
    private int viewWidth;
    private int viewHeight;
    private float circleRadius;
    private float blurMode = 1f;
    private Bitmap bitmap2;
    private Bitmap bitmap3;

    public GPUImageLensBlurFilter(String vertexShader, String fragmentShader) {
    }

    public void setTransform2(int angle, float left, float top, float scale, int viewWidth, int viewHeight) {
        this.angle = angle;
        this.left = left;
        this.top = top;
        this.scale = scale;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setBitmap2(Bitmap bitmap2) {
        this.bitmap2 = bitmap2;
    }

    public void setBitmap3(Bitmap bitmap3) {
        this.bitmap3 = bitmap3;
    }

    public void setBlurMode(float blurMode) {
        this.blurMode = blurMode;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        if (bitmap2 == null || bitmap2.isRecycled() || bitmap3 == null || bitmap3.isRecycled()
                || viewWidth <= 0 || viewHeight <= 0 || scale <= 0) {
            return;
        }
        int[] blurred = samplePixels(bitmap2, w, h, 1f);
        int mw = bitmap3.getWidth();
        int mh = bitmap3.getHeight();
        int[] mask = new int[mw * mh];
        bitmap3.getPixels(mask, 0, mw, 0, 0, mw, mh);
        double a = Math.toRadians(180 - angle);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float cx = left * viewWidth;
        float cy = (1 - top) * viewHeight;
        float r = Math.max(0f, Math.min(0.5f, circleRadius));
        for (int y = 0; y < h; y++) {
            // bitmap2 is upside down
            int by = (h - 1 - y) * w;
            float vy = (y + 0.5f) * viewHeight / h - cy;
            for (int x = 0; x < w; x++) {
                float vx = (x + 0.5f) * viewWidth / w - cx;
                // view offset -> shape pixel: undo rotation, then scale
                float mx = (vx * cos + vy * sin) / scale + mw / 2f;
                float my = (-vx * sin + vy * cos) / scale + mh / 2f;
                float sharp = 0f;
                if (mx >= 0 && my >= 0 && mx < mw && my < mh) {
                    sharp = (mask[(int) my * mw + (int) mx] >>> 24) / 255f;
                    sharp = smooth(0.5f - r, 0.5f + r, sharp);
                }
                int i = y * w + x;
                px[i] = lerp(blurred[by + x], px[i], sharp);
            }
        }
    }

    private static float smooth(float e0, float e1, float v) {
        if (v <= e0) {
            return 0f;
        }
        if (v >= e1) {
            return 1f;
        }
        float t = (v - e0) / (e1 - e0);
        return t * t * (3 - 2 * t);
    }
}
