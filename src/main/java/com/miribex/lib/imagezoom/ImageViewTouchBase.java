package com.miribex.lib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture through a matrix: a base matrix that places the picture in the
 * view as the display type says, followed by the user's pan, zoom and rotation.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * NONE shows the picture at its own size, FIT_TO_SCREEN scales it to fit the view,
     * FIT_IF_BIGGER only scales it down to fit, and FILL scales it to cover the view. The picture
     * is centred in each case.
     */
    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER, FILL
    }

    private static final float MAX_SCALE = 8f;

    /** Touch state kept by subclasses between events. */
    protected int touchMode;
    protected PointF lastPoint = new PointF();
    protected PointF centerPoint = new PointF();
    protected float oldDistance;
    protected float oldRotation;

    private Matrix baseMatrix = new Matrix();
    private Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Called after a new picture is set, with the base matrix, the user scale and the base scale.
     */
    protected void onDrawableSet(Drawable d, Matrix m, float scale, float baseScale) {
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        updateBaseMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new ZoomBitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // called by ImageView's constructor, before the fields are set
            return;
        }
        suppMatrix.reset();
        updateBaseMatrix();
        onDrawableSet(drawable, baseMatrix, getScale(), getScale(baseMatrix));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    /**
     * The picture's bounds on the view, or an empty rect when there is none.
     */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayMatrix.mapRect(rect);
        }
        return rect;
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * Zooms by factor around the centre of the picture.
     */
    public void zoomBy(float factor) {
        RectF rect = getBitmapRect();
        suppMatrix.postScale(factor, factor, rect.centerX(), rect.centerY());
        applyMatrix();
    }

    /**
     * Rotates by degrees around the centre of the picture.
     */
    public void rotateBy(float degrees) {
        RectF rect = getBitmapRect();
        suppMatrix.postRotate(degrees, rect.centerX(), rect.centerY());
        applyMatrix();
    }

    /**
     * The user's zoom on top of the base placement (1 = as placed).
     */
    public float getScale() {
        return getScale(suppMatrix);
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    private float getScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = displayType == DisplayType.FILL ? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
                scale = 1f;
            }
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }
}
