/*
 * Holds one bitmap with a zoom and an offset and redraws it each frame. onDraw opens a layer,
 * clips it to shapePath, paints the background layers, draws the image through a mirror scale
 * about the view centre, masks the layer with shapeImage using DST_IN, and then outlines the view
 * when it is touched or waiting. imageScale and clampOffset keep the image covering the view.
 * Touches move or zoom the image directly, or go to a TransformedListener when one is set.
 */
package org.obvivex.lib.view.superimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A photo cell: the image covers the view (centre crop), can be dragged and pinched when
 * scrollable, is drawn flipped on the mirrored axes and clipped to a shape (an outline or a mask
 * image). Behind it: a background colour, gradient, tiled pattern and background image.
 * The image position is kept in the image's own, unmirrored direction: the image centre lies
 * offset from the view centre, at zoom times the cover scale.
 */
public class SuperImageView extends View {
    private Bitmap image;
    /**
     * Multiplier over the cover scale; scaleImage keeps it at 1 or above.
     */
    private float zoom = 1f;
    /**
     * Distance of the image centre from the view centre in view pixels, unmirrored; clampOffset
     * bounds it by the overhang.
     */
    private float offsetX;
    private float offsetY;
    private boolean scrollable;
    private boolean drawTouchingFrame;
    private boolean mirrorHorizontal;
    private boolean mirrorVertical;
    private ColorFilter colorFilter;
    private UIPath shapePath;
    private Bitmap shapeImage;
    private Bitmap backgroundImage;
    private Bitmap backgroundPattern;
    private GradientDrawable backgroundGradient;
    /**
     * 0 means no colour fill; because 0 is transparent black, that colour is never painted.
     */
    private int backgroundColor;
    private int touchingColor = Color.GREEN;
    private boolean touching;
    /**
     * Draws the frame whether or not drawTouchingFrame is set.
     */
    private boolean waiting;
    private ViewTouchedListener viewTouchedListener;
    private TransformedListener transformedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float lastX;
    private float lastY;
    /**
     * Finger spacing at the previous pinch step, the base of each zoom ratio.
     */
    private float lastDistance;
    /**
     * Whether any move happened since the last finger down; reported to the touch listener on up
     * or cancel.
     */
    private boolean moved;

    public SuperImageView(Context context) {
        super(context);
    }

    /** Shows the image anew: centred, no zoom. */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** Swaps the image but keeps its position and zoom. */
    public void setImageBitmapKeepState(Bitmap bitmap) {
        image = bitmap;
        // An image of another size changes the allowed overhang, so the old offset is clamped to
        // the new limits.
        clampOffset();
        invalidate();
    }

    public void setImageScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setDrawTouchingFrame(boolean drawTouchingFrame) {
        this.drawTouchingFrame = drawTouchingFrame;
    }

    public void setImageMirror(boolean horizontal, boolean vertical) {
        mirrorHorizontal = horizontal;
        mirrorVertical = vertical;
        invalidate();
    }

    public void setImageMirrorHorizintal() {
        // Toggles only the horizontal flip; the offset stays, so the same part of the image shows,
        // mirrored.
        setImageMirror(!mirrorHorizontal, mirrorVertical);
    }

    public void setImageMirrorVertical() {
        setImageMirror(mirrorHorizontal, !mirrorVertical);
    }

    public boolean getImageMirrorHorizintal() {
        return mirrorHorizontal;
    }

    public boolean getImageMirrorVertical() {
        return mirrorVertical;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidate();
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public void setShapePath(UIPath path, boolean redraw) {
        shapePath = path;
        if (redraw) {
            invalidate();
        }
    }

    public void setShapeImage(Bitmap shape, boolean redraw) {
        shapeImage = shape;
        if (redraw) {
            invalidate();
        }
    }

    public Bitmap getShapeImage() {
        return shapeImage;
    }

    public void setBackgroundImage(Bitmap bitmap) {
        backgroundImage = bitmap;
        invalidate();
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setBackgroundGradient(GradientDrawable gradient) {
        backgroundGradient = gradient;
        invalidate();
    }

    public void setBackgroundPattern(Bitmap pattern) {
        backgroundPattern = pattern;
        invalidate();
    }

    public void setTouchingColor(int color) {
        touchingColor = color;
    }

    public void setTouchingState(boolean touching) {
        this.touching = touching;
        invalidate();
    }

    public boolean getTouchingState() {
        return touching;
    }

    public void setWaitingState(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    public void setViewTouchedListener(ViewTouchedListener listener) {
        viewTouchedListener = listener;
    }

    public void setTransformedListener(TransformedListener listener) {
        transformedListener = listener;
    }

    /** Fills the whole canvas with the background layers. */
    public void drawBackground(Canvas canvas) {
        drawBackground(canvas, canvas.getWidth(), canvas.getHeight());
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        Rect bounds = new Rect(0, 0, width, height);
        if (backgroundColor != 0) {
            Paint p = new Paint();
            p.setColor(backgroundColor);
            canvas.drawRect(bounds, p);
        }
        if (backgroundGradient != null) {
            // Bounds are set on every draw so the gradient matches the area being filled, which
            // may be a canvas other than the view.
            backgroundGradient.setBounds(bounds);
            backgroundGradient.draw(canvas);
        }
        if (backgroundPattern != null && !backgroundPattern.isRecycled()) {
            Paint p = new Paint();
            // Repeats the pattern from the top left corner at its own pixel size.
            p.setShader(new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(bounds, p);
        }
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            // Stretched to fill the bounds, whatever its aspect ratio.
            canvas.drawBitmap(backgroundImage, null, bounds, paint);
        }
    }

    /** Draws the visible part of the image (getImageRect) into dest, unmirrored. */
    public void drawImage(Canvas canvas, Rect dest) {
        if (image == null || image.isRecycled()) {
            return;
        }
        paint.setColorFilter(colorFilter);
        // The filter is set only for this draw and cleared after it, because the same paint also
        // draws the background image.
        canvas.drawBitmap(image, getImageRect(), dest, paint);
        paint.setColorFilter(null);
    }

    /** The part of the image the view shows, in image pixels; empty without an image or a size. */
    public Rect getImageRect() {
        int w = getWidth();
        int h = getHeight();
        if (image == null || image.isRecycled() || w <= 0 || h <= 0) {
            return new Rect();
        }
        float s = imageScale();
        // Trace: view 100x100, image 200x100, zoom 1 gives s = 1, left = 50 + 0 - 100 = -50 and
        // top = 0, so the rect is (50,0)-(150,100), the middle half.
        float left = w / 2f + offsetX - image.getWidth() * s / 2f;
        float top = h / 2f + offsetY - image.getHeight() * s / 2f;
        Rect rect = new Rect(Math.round(-left / s), Math.round(-top / s),
                Math.round((w - left) / s), Math.round((h - top) / s));
        // Clips to the bitmap, so rounding can't reach outside it.
        rect.intersect(0, 0, image.getWidth(), image.getHeight());
        return rect;
    }

    /** Zooms by ratio about the view centre, never below covering the view. */
    public void scaleImage(float ratio) {
        // For example, zoom 1.5 times a ratio of 0.5 would be 0.75, so it stays at 1.
        zoom = Math.max(1f, zoom * ratio);
        // Zooming out shrinks the overhang, so the offset is clamped afterwards.
        clampOffset();
        invalidate();
    }

    /** Moves the shown image by dx, dy view pixels on the screen. */
    public void translateImage(float dx, float dy) {
        // Under a horizontal flip, a drag to the right must move the unmirrored image left, hence
        // the negated delta.
        offsetX += mirrorHorizontal ? -dx : dx;
        offsetY += mirrorVertical ? -dy : dy;
        clampOffset();
        invalidate();
    }

    public void transformImage(float ratio, PointF transfer, View rotaionToView) {
        // Scaling first means the move is then clamped against the new zoom.
        scaleImage(ratio);
        if (transfer != null) {
            translateImage(transfer.x, transfer.y);
        }
    }

    /** Drops the image and frees the shape and background images this view was given. */
    public void release() {
        // The image is dropped without recycle, unlike the shape and background images; the
        // pattern is likewise only dropped.
        image = null;
        if (shapeImage != null && !shapeImage.isRecycled()) {
            shapeImage.recycle();
        }
        shapeImage = null;
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            backgroundImage.recycle();
        }
        backgroundImage = null;
        backgroundPattern = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Rect bounds = new Rect(0, 0, w, h);
        // An offscreen layer makes the DST_IN mask below cut only what this view drew, not what
        // lies behind it.
        int save = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        if (shapePath != null) {
            // The path is asked for the current bounds on each draw.
            canvas.clipPath(shapePath.getPath(bounds));
        }
        drawBackground(canvas, w, h);
        canvas.save();
        // Mirroring about the view centre keeps the flipped image in place, and getImageRect is
        // unaffected, so the shown crop stays the same.
        canvas.scale(mirrorHorizontal ? -1 : 1, mirrorVertical ? -1 : 1, w / 2f, h / 2f);
        drawImage(canvas, bounds);
        canvas.restore();
        if (shapeImage != null && !shapeImage.isRecycled()) {
            Paint mask = new Paint(Paint.FILTER_BITMAP_FLAG);
            // DST_IN keeps the layer only where the mask, stretched to the view bounds, has alpha.
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(shapeImage, null, bounds, mask);
        }
        canvas.restoreToCount(save);
        // The frame is drawn after the layer is restored, so neither the shape clip nor the mask
        // cuts it.
        if ((drawTouchingFrame && touching) || waiting) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(touchingColor);
            // Inset by half the 4 px stroke, so the whole line lies inside the view.
            canvas.drawRect(2, 2, w - 2, h - 2, frame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent while the image can't be moved or there
        // is none.
        if (!scrollable || image == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                setTouchingState(true);
                if (viewTouchedListener != null) {
                    // false, because nothing has moved yet at finger down.
                    viewTouchedListener.onViewTouched(false, this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag continues from the finger that stays, so the next one-finger move
                // doesn't jump; with two fingers, lifting index 0 leaves index 1.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                // Zero makes the next pinch step only record a new spacing.
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    // Ratio of new to old spacing, for example 150 px after 100 px zooms by 1.5;
                    // the step is skipped when either spacing is 0, which avoids dividing by zero.
                    if (lastDistance > 0 && d > 0) {
                        if (transformedListener != null) {
                            // The listener gets the ratio with a zero move and this view, and
                            // decides what to apply.
                            transformedListener.onTransform(d / lastDistance, new PointF(), this);
                        } else {
                            scaleImage(d / lastDistance);
                        }
                    }
                    lastDistance = d;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (transformedListener != null) {
                        // Unlike the direct branch, where translateImage does the flip, the delta
                        // is flipped here on mirrored axes before it is passed on.
                        transformedListener.onTranslate(mirrorHorizontal ? -dx : dx, mirrorVertical ? -dy : dy);
                    } else {
                        translateImage(dx, dy);
                    }
                    // The last point is updated on every step, so each move carries only the
                    // change since the previous event.
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Any move counts, including a pinch step that was skipped.
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (viewTouchedListener != null) {
                    viewTouchedListener.onViewTouched(moved, this);
                }
                break;
        }
        return true;
    }

    private float imageScale() {
        // Cover scale: the larger of the two ratios, so the shorter side fits exactly; a 300x600
        // view with a 600x600 image gives max(0.5, 1) = 1, times zoom.
        return Math.max((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight()) * zoom;
    }

    private void clampOffset() {
        if (image == null || image.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float s = imageScale();
        // The allowed offset is half the overhang: an image scaled to 200 px in a 100 px view
        // gives maxX 50, and with no overhang it is 0, so the image stays centred.
        float maxX = Math.max(0, (image.getWidth() * s - getWidth()) / 2f);
        float maxY = Math.max(0, (image.getHeight() * s - getHeight()) / 2f);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }

    private static float distance(MotionEvent event) {
        // Only the first two pointers count; a third finger does not change the spacing.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
