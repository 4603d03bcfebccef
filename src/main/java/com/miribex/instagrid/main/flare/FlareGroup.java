package com.miribex.instagrid.main.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.List;

/**
 * The flares of one group: one finger drags the group, two fingers turn it; setAlpha sets the
 * group strength in percent of each flare's own alpha.
 */
public abstract class FlareGroup {
    protected Matrix matrix = new Matrix();
    protected Iterable<Flare> flares;
    protected PointF position = new PointF();
    private final PointF last = new PointF();
    private float lastAngle;

    void setFlares(List<Flare> flares) {
        this.flares = flares;
    }

    public abstract void rotate(float angle, float centerX, float centerY);

    public abstract void drawFlares(Canvas canvas);

    public void draw(Canvas canvas) {
        drawFlares(canvas);
    }

    /** Flare rects are given for an 800-px reference; they are laid out on the view's size. */
    public void setViewSize(int width, int height) {
        for (Flare flare : flares) {
            flare.setPositionX(width);
            flare.setPositionY(height);
        }
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float a = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2 - position.x;
                    float cy = (event.getY(0) + event.getY(1)) / 2 - position.y;
                    rotate(lastAngle - a, cx, cy);
                    lastAngle = a;
                } else {
                    position.offset(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stay), event.getY(stay));
                break;
            default:
                break;
        }
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public void setAlpha(int percent) {
        for (Flare flare : flares) {
            flare.setAlpha(flare.getInitialAlpha() * percent / 100);
        }
    }

    public void release() {
        for (Flare flare : flares) {
            flare.recycle();
        }
    }
}
