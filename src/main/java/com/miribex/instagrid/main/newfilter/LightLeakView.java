/*
 * Previews a light-leak blend of a layer bitmap over a source image and lets gestures tune it.
 * Gesture callbacks only change the three offset fields and then call update, which copies them
 * into the filter and reapplies it. Nothing shows until setImage supplies the filter. Events come
 * in through MyTouchEvent.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;

/**
 * Preview of the light-leak blend. A vertical drag changes its strength (alpha), a horizontal
 * drag turns the leak's hue, a pinch enlarges the leak.
 */
public class LightLeakView extends GPUImageView {
    private GPUImageLightLeakBlendFilter filter;
    private float alphaOffset = 1f;
    private float hueOffset = 0f;
    private float scaleOffset = 1f;
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector pinchDetector;
    private boolean tracking;

    public LightLeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The larger axis of each scroll step decides which value changes, so a diagonal
                // drag changes only one of them.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    // an upward drag (distanceY > 0) strengthens the leak; 100 px = 0.15
                    alphaOffset = Math.max(0f, Math.min(1f, alphaOffset + distanceY * 0.0015f));
                } else {
                    // distanceX is the previous x minus the current x, so a rightward drag raises
                    // the hue by half a degree per pixel. For example, dragging 40 px right from
                    // 350 gives 370 % 360 = 10.
                    hueOffset = (hueOffset - distanceX * 0.5f) % 360f;
                }
                update();
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply over the pinch and the result is held to 1..4, so
                // doubling from 3 stores 4.
                scaleOffset = Math.max(1f, Math.min(4f, scaleOffset * detector.getScaleFactor()));
                update();
                return true;
            }
        });
    }

    public void setImage(Bitmap src, Bitmap layer, GPUImageLightLeakBlendFilter filter) {
        this.filter = filter;
        filter.setBitmap(layer);
        setImage(src);
        update();
    }

    /** Back to full strength, no hue turn, no enlargement. */
    public void iniData() {
        alphaOffset = 1f;
        hueOffset = 0f;
        scaleOffset = 1f;
    }

    public float getAlphaOffset() {
        return alphaOffset;
    }

    public float getHueOffset() {
        return hueOffset;
    }

    public float getScaleOffset() {
        return scaleOffset;
    }

    /** Takes the events of the screen's root layout; only gestures that start on the picture count. */
    public void MyTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hit is decided on the down event only and kept for the whole gesture. getLeft to
            // getBottom are parent coordinates, so the events must use those same coordinates.
            tracking = event.getX() >= getLeft() && event.getX() < getRight()
                    && event.getY() >= getTop() && event.getY() < getBottom();
        }
        if (!tracking) {
            return;
        }
        // The pinch detector sees every event so it can follow the whole gesture. Drags are
        // skipped while a pinch runs, so two fingers do not also shift strength or hue.
        pinchDetector.onTouchEvent(event);
        if (!pinchDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
    }

    private void update() {
        if (filter == null) {
            return;
        }
        filter.setMix(alphaOffset);
        filter.setHue(hueOffset);
        filter.setLightLeakScale(scaleOffset);
        setFilter(filter);
    }
}
