package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miribex.lib.imagezoom.ImageViewTouchBase;
import com.miribex.libcollage.frame.res.FrameBorderRes;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.filter.OnFilterFinishedListener;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * The square canvas of the square editor. From the bottom up it shows the background (colour,
 * gradient, tiled or stretched image, blurred or mosaic picture, shifted in hue), the shadow of the
 * photo, the photo (fitted inside or filling the square, then zoomed, turned, flipped and moved by
 * the user, its edges optionally faded into the background), the frame, and the sticker layer.
 * getOutputBitmap renders all but the sticker layer, which the editor draws on top itself.
 */
public class SizeViewRename extends FrameLayout {

    /** The plain background colour last chosen (white at first, or the colour the straw picked). */
    public int bgColor = Color.WHITE;

    private Drawable squareBackground = new ColorDrawable(Color.WHITE);
    private float hueValue;
    private Bitmap sourcePicture;
    private Bitmap picture;
    private FrameBorderRes borderRes;
    private Bitmap frameCache;
    private int shadow;
    private int mosaicIntensity;
    private boolean mosaicEdge;
    private ImageViewTouchBase.DisplayType displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;

    // the user's changes to the fitted photo, independent of the rendered size
    private float userScale = 1f;
    private float rotation;
    private boolean flipH;
    private boolean flipV;
    private float panX;
    private float panY;

    private boolean scaleEnable;
    private boolean strawable;
    private Bitmap strawCache;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private int touchMode = NONE;
    private float lastX, lastY, oldDistance, oldRotation;

    private final StickerCanvasView stickerCanvasView;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SizeViewRename(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** Shows a new photo, fitted and with the user's zoom, turn, flip and move undone. */
    public void setPictureImageBitmap(Bitmap bitmap) {
        resetUserTransform();
        setPicture(bitmap);
    }

    /** Shows an edited version of the photo, keeping the user's zoom, turn, flip and move. */
    public void setPictureImageBitmapWithEffect(Bitmap bitmap) {
        setPicture(bitmap);
    }

    private void setPicture(Bitmap bitmap) {
        if (picture != null && picture != sourcePicture && !picture.isRecycled()) {
            picture.recycle();
        }
        sourcePicture = bitmap;
        picture = bitmap;
        invalidate();
    }

    public void setSizeScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    /** The new background shows without hue shift until applyHue is called. */
    public void setSquareBackground(Drawable drawable) {
        squareBackground = drawable;
        if (drawable != null) {
            drawable.setColorFilter(null);
        }
        invalidate();
    }

    /** Hue shift in degrees (-180..180) for the next applyHue. */
    public void setHueValue(float value) {
        hueValue = value;
    }

    public void applyHue() {
        if (squareBackground != null) {
            if (hueValue == 0) {
                squareBackground.setColorFilter(null);
            } else {
                squareBackground.setColorFilter(new ColorMatrixColorFilter(hueMatrix(hueValue)));
            }
        }
        invalidate();
    }

    /** In straw mode a touch sets the background to the colour under the finger. */
    public void setStrawable(boolean strawable) {
        this.strawable = strawable;
        if (!strawable && strawCache != null) {
            strawCache.recycle();
            strawCache = null;
        }
    }

    /** A drop shadow behind the photo, its blur in hundredths of the square's side (0 = none). */
    public void setShadow(int shadow) {
        this.shadow = shadow;
        invalidate();
    }

    /** Fades the photo's edges into the background over size photo pixels (0 = sharp edges). */
    public void setMosaicIntensity(int size) {
        setMosaicIntensity(size, false);
    }

    /** As setMosaicIntensity(int); with mosaicEdge the fade goes in coarse steps, like blocks. */
    public void setMosaicIntensity(int size, boolean mosaicEdge) {
        mosaicIntensity = size;
        this.mosaicEdge = mosaicEdge;
        invalidate();
    }

    public void setBorderRes(FrameBorderRes res) {
        borderRes = res;
        if (frameCache != null) {
            frameCache.recycle();
            frameCache = null;
        }
        invalidate();
    }

    public void setBorder(WBRes res, OnFilterFinishedListener listener) {
        setBorderRes(res instanceof FrameBorderRes ? (FrameBorderRes) res : null);
        if (listener != null) {
            listener.postFinished();
        }
    }

    /** Shows the photo through the filter of res (a FilterRes), filtered off the main thread. */
    public void setFilter(WBRes res, final OnFilterFinishedListener listener) {
        if (!(res instanceof FilterRes) || sourcePicture == null || sourcePicture.isRecycled()) {
            if (listener != null) {
                listener.postFinished();
            }
            return;
        }
        FilterRes filterRes = (FilterRes) res;
        final Bitmap source = sourcePicture;
        FilterFactory.applyFilter(source, FilterFactory.createFilter(getContext(),
                filterRes.getFilterType(), filterRes.getLocalImageBitmap()), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                if (bitmap != null && source == sourcePicture) {
                    if (picture != sourcePicture && picture != null && !picture.isRecycled()) {
                        picture.recycle();
                    }
                    picture = bitmap;
                    invalidate();
                }
                if (listener != null) {
                    listener.postFinished();
                }
            }
        });
    }

    /** Undoes zoom, turn, flip and move. */
    public void setOrignial() {
        resetUserTransform();
        invalidate();
    }

    private void resetUserTransform() {
        userScale = 1f;
        rotation = 0;
        flipH = false;
        flipV = false;
        panX = 0;
        panY = 0;
    }

    /** Zooms the photo about the centre of the square. */
    public void scaleBy(float factor) {
        userScale *= factor;
        panX *= factor;
        panY *= factor;
        invalidate();
    }

    /** Turns the photo as seen by degrees (clockwise for positive values). */
    public void setSizeRotation(float degrees) {
        rotation += (flipH ^ flipV) ? -degrees : degrees;
        invalidate();
    }

    /** Flips the photo as seen: 180 left to right, 0 upside down. Flipping twice undoes it. */
    public void setSizeReversal(float degrees) {
        if (degrees == 180f) {
            flipH = !flipH;
        } else {
            flipV = !flipV;
        }
        invalidate();
    }

    /** Switches between the whole photo inside the square and the photo filling the square. */
    public void switchDisplayType() {
        displayType = displayType == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                ? ImageViewTouchBase.DisplayType.NONE : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
        invalidate();
    }

    public ImageViewTouchBase.DisplayType getDisplayType() {
        return displayType;
    }

    public void refresh() {
        invalidate();
        stickerCanvasView.invalidate();
    }

    /** The square (background, shadow, photo, frame) rendered on a new size x size bitmap. */
    public Bitmap getOutputBitmap(int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawSquare(canvas, size);
        if (borderRes != null) {
            borderRes.drawFrame(canvas, size, size);
        }
        return output;
    }

    public void release() {
        setStrawable(false);
        if (frameCache != null) {
            frameCache.recycle();
            frameCache = null;
        }
        if (picture != null && picture != sourcePicture && !picture.isRecycled()) {
            picture.recycle();
        }
        picture = null;
        sourcePicture = null;
        squareBackground = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = getWidth();
        if (side <= 0) {
            return;
        }
        drawSquare(canvas, side);
        if (borderRes != null) {
            if (frameCache == null || frameCache.getWidth() != side) {
                if (frameCache != null) {
                    frameCache.recycle();
                }
                frameCache = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                borderRes.drawFrame(new Canvas(frameCache), side, side);
            }
            canvas.drawBitmap(frameCache, 0, 0, null);
        }
    }

    /** Background, shadow and photo of a side x side square. */
    private void drawSquare(Canvas canvas, int side) {
        if (squareBackground != null) {
            // the background is laid out at the view's size, so tiles keep their share of the square
            int viewSide = getWidth() > 0 ? getWidth() : side;
            canvas.save();
            canvas.scale(side / (float) viewSide, side / (float) viewSide);
            squareBackground.setBounds(0, 0, viewSide, viewSide);
            squareBackground.draw(canvas);
            canvas.restore();
        }
        if (picture == null || picture.isRecycled()) {
            return;
        }
        Matrix matrix = pictureMatrix(side);
        RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        if (shadow > 0) {
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.WHITE);
            shadowPaint.setShadowLayer(shadow * side / 100f / 2f / matrix.mapRadius(1f), 0, 0, 0xAA000000);
            canvas.save();
            canvas.concat(matrix);
            if (mosaicIntensity > 0) {
                // only the shadow around the photo, so the faded edges show the background
                canvas.clipRect(bounds, Region.Op.DIFFERENCE);
            }
            canvas.drawRect(bounds, shadowPaint);
            canvas.restore();
        }
        if (mosaicIntensity <= 0) {
            canvas.drawBitmap(picture, matrix, bitmapPaint);
            return;
        }
        // the photo goes on a layer whose edge bands are then faded out
        canvas.saveLayer(0, 0, side, side, null);
        canvas.concat(matrix);
        canvas.drawBitmap(picture, 0, 0, bitmapPaint);
        float w = picture.getWidth();
        float h = picture.getHeight();
        float f = Math.min(mosaicIntensity, Math.min(w, h) / 2f);
        fadeBand(canvas, new RectF(0, 0, f, h), 0, 0, f, 0);
        fadeBand(canvas, new RectF(w - f, 0, w, h), w, 0, w - f, 0);
        fadeBand(canvas, new RectF(0, 0, w, f), 0, 0, 0, f);
        fadeBand(canvas, new RectF(0, h - f, w, h), 0, h, 0, h - f);
        canvas.restore();
    }

    /** Keeps the layer's alpha in band, rising from 0 at (x0,y0) to full at (x1,y1). */
    private void fadeBand(Canvas canvas, RectF band, float x0, float y0, float x1, float y1) {
        int[] colors;
        float[] positions = null;
        if (mosaicEdge) {
            int steps = 5;
            colors = new int[steps * 2];
            positions = new float[steps * 2];
            for (int i = 0; i < steps; i++) {
                colors[2 * i] = colors[2 * i + 1] = Color.argb(255 * i / steps, 0, 0, 0);
                positions[2 * i] = i / (float) steps;
                positions[2 * i + 1] = (i + 1) / (float) steps;
            }
        } else {
            colors = new int[]{Color.TRANSPARENT, Color.BLACK};
        }
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(band, paint);
    }

    /** Maps the photo into a side x side square: fitted, then the user's flip, turn, zoom and move. */
    private Matrix pictureMatrix(int side) {
        float w = picture.getWidth();
        float h = picture.getHeight();
        // the fit follows the turn to the nearest quarter, so a turned photo still fits
        if ((Math.round(rotation / 90f) & 1) == 1) {
            float t = w;
            w = h;
            h = t;
        }
        float fit = displayType == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                ? Math.min(side / w, side / h) : Math.max(side / w, side / h);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        matrix.postScale(fit * userScale, fit * userScale);
        matrix.postTranslate(side / 2f + panX * side, side / 2f + panY * side);
        return matrix;
    }

    private static ColorMatrix hueMatrix(float degrees) {
        float angle = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int side = getWidth();
        if (side <= 0) {
            return super.onTouchEvent(event);
        }
        if (strawable) {
            pickColor(event);
            return true;
        }
        if (!scaleEnable || picture == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    touchMode = ZOOM;
                    oldDistance = distance(event);
                    oldRotation = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    panX += (event.getX() - lastX) / side;
                    panY += (event.getY() - lastY) / side;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                } else if (touchMode == ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    if (oldDistance > 0) {
                        userScale *= distance / oldDistance;
                    }
                    rotation += (flipH ^ flipV) ? oldRotation - angle : angle - oldRotation;
                    oldDistance = distance;
                    oldRotation = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                touchMode = DRAG;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                break;
        }
        return true;
    }

    private void pickColor(MotionEvent event) {
        int side = getWidth();
        if (strawCache == null) {
            strawCache = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            drawSquare(new Canvas(strawCache), side);
        }
        int x = Math.max(0, Math.min(side - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(side - 1, (int) event.getY()));
        int color = strawCache.getPixel(x, y) | 0xFF000000;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // the square changes with the new colour, so the next touch reads it afresh
            strawCache.recycle();
            strawCache = null;
        }
        bgColor = color;
        setSquareBackground(new ColorDrawable(color));
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
