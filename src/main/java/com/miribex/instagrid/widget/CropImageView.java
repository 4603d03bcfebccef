/*
 * Fits a drawable into the view, lets the user place a crop frame on it, and cuts that region out
 * of the bitmap. layoutImage computes imageRect, the image's on-screen bounds, and resetCropRect
 * centres cropRect inside it. Touch handling moves or resizes cropRect while clamping it to
 * imageRect, and onDraw shades everything outside it. Both rects are in view pixels, and
 * getCropImage scales the frame back to bitmap pixels.
 */
package com.miribex.instagrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.lib.graphics.CropDrawable;

/**
 * Shows an image fitted into the view with a crop frame over it. The frame is moved by dragging
 * inside it and resized by dragging a corner; it keeps the ratio set by setFloatRationWH and
 * never leaves the image. getCropImage cuts the framed part out of the source bitmap.
 */
public class CropImageView extends View {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_RESIZE = 2;

    private Drawable drawable;
    /** Requested frame size in view pixels; 0 means as large as the image allows. */
    private int frameWidth;
    private int frameHeight;
    /** Frame width / height; 0 leaves the ratio free. */
    private float ratioWH = 0;

    /**
     * Holds the fitted image in view pixels; it stays empty until there are both a drawable and a
     * measured size.
     */
    private final RectF imageRect = new RectF();
    /**
     * Holds the frame in view pixels; every move and resize keeps it inside imageRect.
     */
    private final RectF cropRect = new RectF();
    private final CropDrawable cropDrawable;
    private final Paint shadePaint = new Paint();

    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;
    /** The corner that stays put while another corner is dragged. */
    private float anchorX;
    private float anchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropDrawable = new CropDrawable(context);
        shadePaint.setColor(0x99000000);
    }

    /**
     * Frame sizes are in view pixels. The image is laid out again, so any current frame is
     * discarded, and before the view has a size the rects stay empty until onSizeChanged.
     */
    public void setDrawable(Drawable drawable, int frameWidth, int frameHeight) {
        this.drawable = drawable;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        layoutImage();
        invalidate();
    }

    /**
     * A ratio change recentres the frame and drops the user's placement.
     */
    public void setFloatRationWH(float ratio) {
        ratioWH = ratio;
        resetCropRect();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // The rects are cleared first so that each early return leaves them empty, which onDraw
        // and onTouchEvent read as nothing to show.
        imageRect.setEmpty();
        cropRect.setEmpty();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // Half a corner marker stays free on each side so the corners can be grabbed.
        float pad = cropDrawable.getCornerWidth() / 2f;
        // For example, with a 1080x1080 view, corner width 40 (so pad 20) and a 2000x1000 image,
        // scale = min(1040/2000, 1040/1000) = 0.52. That gives a 1040x520 image at left 20, top
        // 280.
        float scale = Math.min((getWidth() - 2 * pad) / dw, (getHeight() - 2 * pad) / dh);
        float w = dw * scale;
        float h = dh * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        drawable.setBounds(Math.round(imageRect.left), Math.round(imageRect.top),
                Math.round(imageRect.right), Math.round(imageRect.bottom));
        resetCropRect();
    }

    /** Centres the largest frame of the requested size and ratio on the image. */
    private void resetCropRect() {
        if (imageRect.isEmpty()) {
            return;
        }
        // A requested size larger than the image is cut to the image, and 0 takes the whole side.
        float w = frameWidth > 0 ? Math.min(frameWidth, imageRect.width()) : imageRect.width();
        float h = frameHeight > 0 ? Math.min(frameHeight, imageRect.height()) : imageRect.height();
        if (ratioWH > 0) {
            // The side that is too long for the ratio shrinks. On a 1040x520 image with ratio 1, 2
            // > 1, so w becomes 520 and the frame is a centred 520 square.
            if (w / h > ratioWH) {
                w = h * ratioWH;
            } else {
                h = w / ratioWH;
            }
        }
        cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null || imageRect.isEmpty()) {
            return;
        }
        drawable.draw(canvas);
        // Darken the image outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        cropDrawable.setBounds(new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom)));
        cropDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a frame the events are declined and go to other views.
        if (cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                // The grab area is the corner width, but at least 24 dp.
                float slop = Math.max(cropDrawable.getCornerWidth(), 24 * getResources().getDisplayMetrics().density);
                // Each row is a grabbable corner (x, y) followed by the opposite corner, which is
                // kept as the anchor. The order is top-left, top-right, bottom-left, bottom-right;
                // on a small frame several can match, and the first one wins.
                float[][] corners = {{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom},
                        {cropRect.right, cropRect.top, cropRect.left, cropRect.bottom},
                        {cropRect.left, cropRect.bottom, cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom, cropRect.left, cropRect.top}};
                for (float[] c : corners) {
                    if (Math.abs(x - c[0]) <= slop && Math.abs(y - c[1]) <= slop) {
                        touchMode = TOUCH_RESIZE;
                        anchorX = c[2];
                        anchorY = c[3];
                        break;
                    }
                }
                // Corners are checked first, so a touch near a corner resizes the frame rather
                // than moving it.
                if (touchMode == TOUCH_NONE && cropRect.contains(x, y)) {
                    touchMode = TOUCH_MOVE;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    // The step is clamped so the frame stops at the image edge. With frame left 30
                    // and image left 20, a 50 px drag to the left moves it only 10.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (touchMode == TOUCH_RESIZE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without effect.
        return true;
    }

    /** Moves the dragged corner to (x, y), keeping the anchor corner, the ratio and the image bounds. */
    private void resizeTo(float x, float y) {
        x = Math.max(imageRect.left, Math.min(x, imageRect.right));
        y = Math.max(imageRect.top, Math.min(y, imageRect.bottom));
        // The signs say which side of the anchor the dragged corner is on. Dragging past the
        // anchor flips the frame to that side.
        float signX = x < anchorX ? -1 : 1;
        float signY = y < anchorY ? -1 : 1;
        // The room from the anchor to the image edge on that side caps the size.
        float maxW = signX < 0 ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = signY < 0 ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float minSide = 2 * cropDrawable.getCornerWidth();
        // The minimum side applies first and the room cap last, so a frame near an edge can end up
        // below minSide. For example, anchor x 100 and finger x 700 give w = 600.
        float w = Math.min(maxW, Math.max(Math.abs(x - anchorX), minSide));
        float h = Math.min(maxH, Math.max(Math.abs(y - anchorY), minSide));
        // Shrinking only the longer side meets the ratio while keeping both sides within their
        // caps.
        if (ratioWH > 0) {
            if (w / h > ratioWH) {
                w = h * ratioWH;
            } else {
                h = w / ratioWH;
            }
        }
        float ex = anchorX + signX * w;
        float ey = anchorY + signY * h;
        // min and max put the corners back in left, top, right, bottom order, whichever way the
        // frame faces.
        cropRect.set(Math.min(anchorX, ex), Math.min(anchorY, ey), Math.max(anchorX, ex), Math.max(anchorY, ey));
    }

    /**
     * Returns the framed part of the source bitmap in its own pixels, or null without a bitmap.
     */
    public Bitmap getCropImage() {
        if (!(drawable instanceof BitmapDrawable) || cropRect.isEmpty()) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        if (src == null || src.isRecycled()) {
            return null;
        }
        // The bitmap's own width is used rather than the intrinsic width, which can differ with
        // screen density. The fit is uniform, so one factor serves both axes. For example, a
        // bitmap 2000 wide shown 1040 wide gives about 1.923, so a frame 260 px in from the
        // image's left starts at bitmap x 500.
        float scale = src.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Width and height are cut to what remains of the bitmap, so rounding cannot read past its
        // edge.
        int w = Math.min(src.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(src.getHeight() - y, Math.round(cropRect.height() * scale));
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(src, x, y, w, h);
    }
}
