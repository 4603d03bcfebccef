package com.miribex.instagrid.main.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that remembers the rect, in view pixels, where its drawable is actually drawn. The
 * rect is recomputed on every invalidate and read by the flare screen to size its overlay.
 */
public class TagImageView extends ImageView {

    private RectF drawImageRect = new RectF();

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateDrawImageRect() {
        RectF RECT = new RectF();

        Matrix matrix = getImageMatrix();

        float[] values = new float[9];
        matrix.getValues(values);

        if (getDrawable() != null) {
            Rect rect = getDrawable().getBounds();

            // Right and bottom get one pixel more before mapping. The mapped corners are then
            // shifted by the left and top padding, because the image matrix is measured inside the
            // padding.
            float[] points = new float[]{rect.left, rect.top, rect.right + 1, rect.bottom + 1};

            matrix.mapPoints(points);

            RECT.set(points[0], points[1], points[2], points[3]);

            RECT.left += getPaddingLeft();
            RECT.right += getPaddingLeft();
            RECT.top += getPaddingTop();
            RECT.bottom += getPaddingTop();
        }

        // With no drawable the stored rect is empty, all zeros.
        drawImageRect = RECT;
    }

    public RectF getDrawImageRect() {
        return drawImageRect;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        updateDrawImageRect();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bm = null;
        Drawable d = getDrawable();
        if (d != null) {
            // The cast expects a BitmapDrawable. Drawing is skipped when its bitmap is recycled,
            // since a canvas throws when asked to draw a recycled bitmap.
            bm = ((BitmapDrawable) d).getBitmap();

            if (bm != null && !bm.isRecycled()) {
                super.onDraw(canvas);
            }
        }
    }

}
