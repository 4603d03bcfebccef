/*
 * A View that holds one flare group loaded from an asset folder path and draws it full size. A new
 * group is laid out on its first onDraw, once the view has a size, and touches are forwarded to
 * the group to move it. renderToBitmap draws the same group onto an offscreen bitmap of the view's
 * size.
 */
package com.miribex.instagrid.main.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View {
    private SizeChangedListener sizeChangedListener;
    private FlareLoader loader;
    private FlareGroup group;
    private boolean initialized;

    public FlareView(Context context, AttributeSet attr) {
        super(context, attr);
        loader = new FlareLoader();
        setFlareGroup("flares/flares_1/");
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws on a zero width or
     * height.
     */
    public Bitmap renderToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);

        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            if (group != null)
                group.draw(canvas);
        }

        return bitmap;
    }


    public void release() {
        if (group != null)
            group.release();
    }

    public SizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    /**
     * initialized is reset by setFlareGroup, so every newly loaded group gets the view size before
     * its first draw.
     */
    protected void onDraw(Canvas canvas) {
        // Lay out the group once the view has its final size
        if (!initialized && group != null) {
            group.setViewSize(getWidth(), getHeight());
            group.setPosition(100.0f, 100.0f);
            initialized = true;
        }

        if (group != null) {
            group.draw(canvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (group != null) {
            group.onTouch(event);
        }
        // Returning true claims the whole gesture, so move events keep reaching the group after
        // the first touch.
        invalidate();
        return true;
    }

    public void setFlareGroup(String str) {
        // The old group is released before the loader replaces it.
        release();
        group = loader.load(getContext(), str);
        initialized = false;
        invalidate();
    }

    public void setGroupAlpha(int alpha) {
        if (group != null) {
            group.setAlpha(alpha);
        }
        invalidate();
    }


    public void setSizeChangedListener(SizeChangedListener l) {
        sizeChangedListener = l;
    }

    public static interface SizeChangedListener {
        public void onSizeChanged2(int width, int height, int oldWidth, int oldHeight);
    }
}
