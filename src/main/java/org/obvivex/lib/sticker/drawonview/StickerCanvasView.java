/*
 * Keeps the stickers in a list that is drawn in order, so the last entry is on top and is
 * hit-tested first. Each sticker is a bitmap plus a Matrix that maps bitmap pixels to view pixels.
 * onTouchEvent picks a mode on the down event (delete, corner handle, drag or nothing), and later
 * move events change only the selected sticker's matrix, scaling and turning it through transform.
 * Drawing and hit tests both map the bitmap through that matrix, so whatever moves a sticker also
 * moves the area that can be touched. getResultBitmap draws the same list without the frame.
 */
package org.obvivex.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer holding the placed stickers (pictures and rendered texts). A touch on a
 * sticker selects it and drags it, two fingers scale and rotate it, the handle at its bottom
 * right corner scales and rotates it, the one at its top left corner deletes it. Touches that hit
 * no sticker are not consumed, so the views below still get them.
 */
public class StickerCanvasView extends View {

    /** Told when the selected sticker is tapped again: a text sticker is opened for editing. */
    public interface StickerCallBack {
        void onStickerEdit(Sticker sticker);
    }

    /** A placed bitmap; text stickers also keep the text and font they were rendered from. */
    public static class Sticker {
        public Bitmap bitmap;
        /**
         * Every move, scale and turn is posted onto this matrix.
         */
        public final Matrix matrix = new Matrix();
        public String text;
        public Typeface typeface;

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Corners in view coordinates as x,y pairs: index 0 is top left, 2 top right, 4 bottom
         * right and 6 bottom left.
         */
        float[] corners() {
            float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(pts);
            return pts;
        }

        /**
         * Maps the touch back into bitmap space and tests it against the bitmap's rectangle, so
         * turned and scaled stickers are hit exactly on their drawn area; a matrix that cannot be
         * inverted is never hit.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
    }

    /**
     * NONE ignores moves, DRAG translates, HANDLE scales and turns about the sticker's centre, and
     * PINCH does so about the midpoint of two fingers.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;
    private Sticker selected;
    private StickerCallBack callBack;
    private int mode = NONE;
    /**
     * True when the down event hit the sticker that was already selected; if the finger then does
     * not move, the up event opens editing.
     */
    private boolean tapOnSelected;
    private boolean moved;
    /**
     * lastDist and lastAngle hold the previous step's values, so each move applies only the change
     * since then.
     */
    private float downX, downY, lastX, lastY, lastDist, lastAngle;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; handles are drawn at this radius and register hits within 1.5 times it.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /** Places a picture sticker at the centre, its longer side a third of the shorter view side. */
    public Sticker addSticker(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Before layout the view size is 0, so the bitmap is added at its own size. E.g. a 900 x
        // 600 view gives side 200, and a 400 x 300 bitmap gets scale 0.5.
        float side = Math.min(getWidth(), getHeight()) / 3f;
        return addSticker(bitmap, side > 0 ? side / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1f);
    }

    /** Places a sticker at the centre, scaled by scale, and selects it. */
    public Sticker addSticker(Bitmap bitmap, float scale) {
        Sticker sticker = new Sticker(bitmap);
        sticker.matrix.setScale(scale, scale);
        // Centres the scaled bitmap by moving it half of the space left over on each axis.
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        // Added last, so it is drawn on top and hit-tested first.
        stickers.add(sticker);
        selected = sticker;
        invalidate();
        return sticker;
    }

    /** Gives a sticker a new bitmap, keeping the centre, turn and size of its old one. */
    public void replaceBitmap(Sticker sticker, Bitmap bitmap) {
        // Shifts by half the size difference before the old matrix applies, so the new bitmap's
        // centre lands where the old one's was; e.g. going from 100 to 60 pixels wide shifts 20
        // bitmap pixels right.
        sticker.matrix.preTranslate((sticker.bitmap.getWidth() - bitmap.getWidth()) / 2f,
                (sticker.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        sticker.bitmap = bitmap;
        invalidate();
    }

    /** The stickers alone (no selection frame) on a transparent bitmap of the view's size. */
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected == null) {
            return;
        }
        // The frame is built from the mapped corners, so it turns with the sticker.
        float[] p = selected.corners();
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(p[i], p[i + 1]);
        }
        frame.close();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        canvas.drawPath(frame, framePaint);
        // The delete handle sits on the top-left corner, and the scale-and-turn handle on the
        // bottom-right corner.
        drawHandle(canvas, p[0], p[1], Color.rgb(0xE5, 0x39, 0x35), true);
        drawHandle(canvas, p[4], p[5], Color.rgb(0x1E, 0x88, 0xE5), false);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, boolean cross) {
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, framePaint);
        framePaint.setColor(Color.WHITE);
        float d = handleRadius / 2;
        if (cross) {
            canvas.drawLine(x - d, y - d, x + d, y + d, framePaint);
            canvas.drawLine(x - d, y + d, x + d, y - d, framePaint);
        } else {
            canvas.drawLine(x - d, y + d, x + d, y - d, framePaint);
        }
    }

    private boolean onHandle(float hx, float hy, float x, float y) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                if (selected != null) {
                    float[] p = selected.corners();
                    // Handles are checked before the sticker's body, and only for the selected
                    // sticker, so they work even where they stick out past its rectangle.
                    if (onHandle(p[0], p[1], x, y)) {
                        stickers.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    }
                    if (onHandle(p[4], p[5], x, y)) {
                        mode = HANDLE;
                        float[] c = centre(selected);
                        // The starting distance and angle from the centre, which the first move
                        // compares against.
                        lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                        lastAngle = angle(c[0], c[1], x, y);
                        return true;
                    }
                }
                Sticker hit = null;
                // Searches from the end of the list, so the topmost sticker wins.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                    }
                }
                if (hit == null) {
                    if (selected != null) {
                        selected = null;
                        invalidate();
                    }
                    // Returning false on the down event means this view gets no more events of
                    // that gesture, so the views below can handle it.
                    return false;
                }
                tapOnSelected = hit == selected;
                selected = hit;
                // Moved to the end of the list, so the touched sticker comes to the top.
                stickers.remove(hit);
                stickers.add(hit);
                mode = DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the second finger comes down; a third finger leaves the
                // mode unchanged.
                if (selected != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDist = pointerDistance(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                // Moving past the touch slop from the down point cancels the edit tap, and the
                // flag stays set for the rest of the gesture.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == DRAG) {
                    // Translates by the change since the previous event.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE) {
                    float[] c = centre(selected);
                    float dist = (float) Math.hypot(x - c[0], y - c[1]);
                    float a = angle(c[0], c[1], x, y);
                    transform(dist, a, c[0], c[1]);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    // Uses the first two pointers: scales by the change in their distance and
                    // turns by the change in their line's angle, about their midpoint.
                    transform(pointerDistance(event), angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch without returning to drag, so the
                // remaining finger no longer moves the sticker.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // Editing opens only for a touch on the already-selected sticker that never moved
                // past the slop.
                if (mode == DRAG && tapOnSelected && !moved && callBack != null) {
                    callBack.onStickerEdit(selected);
                }
                mode = NONE;
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    /** Scales by dist / lastDist and turns by a - lastAngle about (px, py). */
    private void transform(float dist, float a, float px, float py) {
        // A zero distance would divide by zero or collapse the scale, so that step applies
        // nothing; the values are still saved below as the next step's base.
        if (lastDist > 0 && dist > 0) {
            float scale = dist / lastDist;
            // Shrinking is applied only while the top edge stays longer than two handle radii
            // afterwards, and growing is always applied; e.g. with a 12 px radius, a 30 px edge
            // rejects scale 0.7 because 21 is not above 24.
            float[] p = selected.corners();
            // keeps a sticker from shrinking to nothing
            if (scale >= 1 || Math.hypot(p[2] - p[0], p[3] - p[1]) * scale > handleRadius * 2) {
                selected.matrix.postScale(scale, scale, px, py);
            }
            // The turn is applied even when the scale was rejected.
            selected.matrix.postRotate(a - lastAngle, px, py);
        }
        lastDist = dist;
        lastAngle = a;
    }

    private static float[] centre(Sticker sticker) {
        float[] c = {sticker.bitmap.getWidth() / 2f, sticker.bitmap.getHeight() / 2f};
        sticker.matrix.mapPoints(c);
        return c;
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Returns degrees, as Matrix.postRotate expects; y grows downward, so a positive
        // difference turns the sticker clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private static float pointerDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
