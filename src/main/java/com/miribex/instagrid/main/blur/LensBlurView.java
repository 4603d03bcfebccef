/*
 * Draws a blurred, downscaled copy of the image stretched over the view, then draws the sharp
 * image on top through a mask made from a generated focus-shape bitmap. Changing the image or the
 * blur percent rebuilds the blurred copy. Changing the shape rebuilds the shape bitmap and then
 * the preview mask, while changing the transition rebuilds only the preview mask. Touch changes
 * only the position, size and angle fields, and onDraw maps the mask through them on every frame.
 */
package com.miribex.instagrid.main.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;

/**
 * Lens blur preview: the image stays sharp inside a focus shape and is blurred outside it. The
 * shape is dragged with one finger and scaled and turned with two. Shapes: 1 circle, 2 band,
 * 3 square, 4 diamond, 5 triangle; variant 2 of each keeps only a sharp ring along its outline.
 * The shape bitmap's alpha is the sharpness: 1 inside, 0.5 on the outline, fading to 0 outside;
 * the transition narrows that fade to a band of (0.5 +- percent / 400) alpha.
 */
public class LensBlurView extends View {
    /** Shape bitmap height; the outline lies MASK / 4 from the centre. */
    private static final int MASK = 256;

    /**
     * Held but not owned: recycle() leaves it alone.
     */
    private Bitmap src;
    private Bitmap blurBitmap;
    private Bitmap shapeBitmap;
    private Bitmap previewMask;
    private int shape = 1;
    private int variant = 1;
    private float blurMode = 1f;
    private int transitionPercent = 90;
    private int blurPercent = 15;
    private float angle;
    /**
     * Shape centre as fractions of the view size, kept within 0..1 by dragging.
     */
    private float left = 0.5f;
    private float top = 0.5f;
    /**
     * Multiplies the base size; pinching keeps it within 0.2..10.
     */
    private float zoom = 1f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * SRC_IN keeps the image only where the layer already holds the mask, and scales it by the
     * mask's alpha.
     */
    private final Paint srcInPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public LensBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setImageBitmap(Bitmap bitmap) {
        src = bitmap;
        makeBlurBitmap();
        invalidate();
    }

    /**
     * Frees only the derived bitmaps; the source image is left to the caller.
     */
    public void recycle() {
        recycle(blurBitmap);
        recycle(shapeBitmap);
        recycle(previewMask);
        blurBitmap = null;
        shapeBitmap = null;
        previewMask = null;
    }

    /** Puts the shape back in the centre, unturned, at its first size. */
    public void reset() {
        angle = 0;
        left = 0.5f;
        top = 0.5f;
        zoom = 1f;
        invalidate();
    }

    public void setShape(int shape) {
        setShape(shape, 1);
    }

    public void setShape(int shape, int variant) {
        this.shape = shape;
        this.variant = variant;
        makeShapeBitmap();
        invalidate();
    }

    public void setBlurMode(float blurMode) {
        this.blurMode = blurMode;
    }

    public float getBlurMode() {
        return blurMode;
    }

    public void setTransitionPercent(int percent) {
        transitionPercent = percent;
        makePreviewMask();
        invalidate();
    }

    /** 0..100; the blur radius grows with it. */
    public void setBlurPercent(int percent) {
        blurPercent = percent;
        makeBlurBitmap();
        invalidate();
    }

    /** Degrees, clockwise on the screen. */
    public float getShapeAngle() {
        return angle;
    }

    /** Shape centre as a fraction of the view width. */
    public float getShapeLeft() {
        return left;
    }

    /** Shape centre as a fraction of the view height, from the top. */
    public float getShapeTop() {
        return top;
    }

    /** View pixels per shape bitmap pixel. */
    public float getShapeScale() {
        // E.g. a 1080 x 1920 view at zoom 1 gives 4.22, so the circle outline, 64 px from the
        // bitmap centre, lands 270 px from the shape centre.
        return zoom * Math.min(getWidth(), getHeight()) / MASK;
    }

    /** 0.5 plus the half width of the edge's fade in alpha. */
    public float getShapeTransition() {
        // E.g. the default 90 gives 0.725.
        return 0.5f + transitionPercent / 400f;
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public Bitmap getShapeBitmap() {
        if (shapeBitmap == null) {
            makeShapeBitmap();
        }
        return shapeBitmap;
    }

    /** A blurred copy at most 300 px long; it is stretched over the image. */
    private void makeBlurBitmap() {
        // The old blur is freed first, so a missing or recycled source leaves no blurred copy.
        recycle(blurBitmap);
        blurBitmap = null;
        if (src == null || src.isRecycled()) {
            return;
        }
        // E.g. a 3000 x 2000 image gives s = 0.1 and a 300 x 200 copy; smaller images keep their
        // size.
        float s = Math.min(1f, 300f / Math.max(src.getWidth(), src.getHeight()));
        Bitmap small = BitmapScaler.scale(src, Math.max(1, Math.round(src.getWidth() * s)),
                Math.max(1, Math.round(src.getHeight() * s)));
        if (small == null) {
            return;
        }
        // Integer division: the default 15 gives radius 3, and 0 to 3 give 0.
        blurBitmap = FastBlurFilter.blur(small, blurPercent / 4, true);
        // The scaled copy is freed unless the filter returned that same bitmap.
        if (blurBitmap != small) {
            small.recycle();
        }
    }

    private void makeShapeBitmap() {
        recycle(shapeBitmap);
        // The band bitmap is 1024 x 256; every other shape is 256 x 256.
        int mw = shape == 2 ? MASK * 4 : MASK;
        int mh = MASK;
        int[] px = new int[mw * mh];
        for (int y = 0; y < mh; y++) {
            for (int x = 0; x < mw; x++) {
                // Measured from each pixel centre and divided by MASK / 2, so d is 0 at the
                // centre, 0.5 on the outline and 1 at 128 px.
                float d = distance(x + 0.5f - mw / 2f, y + 0.5f - mh / 2f) / (MASK / 2f);
                // For the ring, alpha peaks at 1 at d = 0.5 and reaches 0 at d = 0.25 and 0.75;
                // the filled form reaches 0 from d = 1 outward.
                float a = variant == 2 ? 1 - Math.abs(d - 0.5f) * 4 : 1 - d;
                // Every pixel is white; only the alpha carries the shape.
                px[y * mw + x] = (alpha(a) << 24) | 0xffffff;
            }
        }
        shapeBitmap = Bitmap.createBitmap(px, mw, mh, Bitmap.Config.ARGB_8888);
        makePreviewMask();
    }

    /** Distance of a point from the shape centre, MASK / 4 on the outline. */
    private float distance(float x, float y) {
        switch (shape) {
            case 2:
                return Math.abs(y);
            case 3:
                return Math.max(Math.abs(x), Math.abs(y));
            case 4:
                // The outline lies where |x| + |y| is about 85 px.
                return (Math.abs(x) + Math.abs(y)) * 0.75f;
            case 5:
                // Screen y grows downward, so the flat edge is below the centre, 40 px from it on
                // the outline.
                return Math.max(y, 0.866f * Math.abs(x) - 0.5f * y) * 1.6f;
            default:
                return (float) Math.sqrt(x * x + y * y);
        }
    }

    /** The shape bitmap with the transition applied, as the filter applies it. */
    private void makePreviewMask() {
        recycle(previewMask);
        previewMask = null;
        if (shapeBitmap == null) {
            return;
        }
        int w = shapeBitmap.getWidth();
        int h = shapeBitmap.getHeight();
        int[] px = new int[w * h];
        shapeBitmap.getPixels(px, 0, w, 0, 0, w, h);
        // E.g. the default 90 gives r = 0.225: alpha up to 0.275 maps to 0, alpha from 0.725 maps
        // to 1, and 0.5 stays 0.5.
        float r = transitionPercent / 400f;
        for (int i = 0; i < px.length; i++) {
            float a = (px[i] >>> 24) / 255f;
            // A transition of 0 turns the fade into a hard cut at alpha 0.5.
            float t = r <= 0 ? (a >= 0.5f ? 1 : 0) : Math.max(0, Math.min(1, (a - 0.5f + r) / (2 * r)));
            px[i] = (alpha(t * t * (3 - 2 * t)) << 24) | 0xffffff;
        }
        previewMask = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn until there is an image and the view has a size.
        if (src == null || src.isRecycled() || w == 0 || h == 0) {
            return;
        }
        Rect bounds = new Rect(0, 0, w, h);
        if (blurBitmap != null) {
            canvas.drawBitmap(blurBitmap, null, bounds, paint);
        }
        // An offscreen layer, so SRC_IN combines the image only with the mask and not with the
        // blur beneath.
        int save = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        if (previewMask != null) {
            Matrix m = new Matrix();
            // Order matters: centre the mask on the origin, scale, rotate about that centre, then
            // move it to the shape position.
            m.postTranslate(-previewMask.getWidth() / 2f, -previewMask.getHeight() / 2f);
            m.postScale(getShapeScale(), getShapeScale());
            m.postRotate(angle);
            m.postTranslate(left * w, top * h);
            canvas.drawBitmap(previewMask, m, paint);
        }
        canvas.drawBitmap(src, null, bounds, srcInPaint);
        // Restoring the layer blends the masked image over the blurred copy.
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = pointerDistance(event);
                lastAngle = pointerAngle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Assumes two fingers: the one that stays becomes the drag anchor, e.g. lifting
                // index 0 leaves index 1.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                // Zeroed so that the next two-finger move only records a new spacing and does not
                // scale from a stale one.
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = pointerDistance(event);
                    float a = pointerAngle(event);
                    if (lastDistance > 0 && d > 0) {
                        // Zoom follows the ratio of finger spacing, e.g. fingers moving from 200
                        // to 300 px apart multiply it by 1.5.
                        zoom = Math.max(0.2f, Math.min(10f, zoom * d / lastDistance));
                        angle += a - lastAngle;
                    }
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    // Moves by the finger delta as a fraction of the view, e.g. 54 px on a 1080 px
                    // wide view moves the centre by 0.05.
                    left = Math.max(0, Math.min(1, left + (event.getX() - lastX) / w));
                    top = Math.max(0, Math.min(1, top + (event.getY() - lastY) / h));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float pointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float pointerAngle(MotionEvent event) {
        // Screen y grows downward, so positive angles turn clockwise, the same sense that
        // Matrix.postRotate uses.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static int alpha(float a) {
        // Clamps to 0..1 and scales to 0..255, e.g. 0.5 gives 128.
        return Math.round(Math.max(0, Math.min(1, a)) * 255);
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
