package org.obvivex.lib.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miribex.lib.imagezoom.ImageViewTouch;

/**
 * A collage cell: a zoomable picture shown only inside the cell's outline (with rounded corners
 * and, for some templates, a mask image). Touches outside the outline go to the cells below.
 */
public class LibMaskImageViewTouch extends ImageViewTouch {
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private int index;
    private Path maskPath;
    private Bitmap maskImage;
    private float radius;
    private int cellWidth;
    private int cellHeight;
    private Bitmap maskBitmap;
    private Bitmap image;
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LibMaskImageViewTouch(Context context) {
        super(context);
        initPaints();
    }

    public LibMaskImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFF9800);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets the outline (in the cell's own w x h coordinates), the mask image and the corner radius,
     * and returns the mask bitmap made from them; the caller recycles it.
     */
    public Bitmap setMask(Path path, Bitmap maskImage, float radius, int w, int h) {
        this.maskPath = path;
        this.maskImage = maskImage;
        this.radius = radius;
        this.cellWidth = w;
        this.cellHeight = h;
        maskBitmap = createMask(1f);
        return maskBitmap;
    }

    private Bitmap createMask(float scale) {
        int w = Math.max(1, Math.round(cellWidth * scale));
        int h = Math.max(1, Math.round(cellHeight * scale));
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        if (radius > 0) {
            paint.setPathEffect(new CornerPathEffect(radius * scale));
        }
        Path path = new Path(maskPath);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        path.transform(m);
        canvas.drawPath(path, paint);
        if (maskImage != null && !maskImage.isRecycled()) {
            canvas.drawBitmap(maskImage, null, new Rect(0, 0, w, h), maskPaint);
        }
        return mask;
    }

    /** Shows the picture, placed anew to fill the cell. */
    public void setCellImage(Bitmap bitmap) {
        image = bitmap;
        setFirstDraw(true);
        setDisplayType(DisplayType.FILL);
        setImageBitmap(bitmap);
    }

    /** Drops the picture and the user's zoom and pan. */
    public void clear() {
        image = null;
        setImageBitmap(null);
    }

    /** Whether the point (in the cell's coordinates) lies inside the outline. */
    public boolean containsPoint(float x, float y) {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return true;
        }
        int px = (int) x;
        int py = (int) y;
        if (px < 0 || py < 0 || px >= maskBitmap.getWidth() || py >= maskBitmap.getHeight()) {
            return false;
        }
        return Color.alpha(maskBitmap.getPixel(px, py)) > 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !containsPoint(event.getX(), event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (image == null) {
            canvas.drawColor(EMPTY_COLOR);
        } else {
            super.onDraw(canvas);
        }
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(save);
        if (isSelected()) {
            canvas.drawPath(maskPath, borderPaint);
        }
    }

    /**
     * Draws the picture inside the outline as the cell shows it, everything scaled by scale, at the
     * canvas origin (the caller moves the canvas to the cell's place).
     */
    public void drawResult(Canvas canvas, float scale) {
        if (image == null || image.isRecycled() || maskPath == null) {
            return;
        }
        Bitmap mask = createMask(scale);
        canvas.clipRect(0, 0, mask.getWidth(), mask.getHeight());
        int save = canvas.saveLayer(0, 0, mask.getWidth(), mask.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Matrix m = new Matrix(getImageMatrix());
        m.postScale(scale, scale);
        canvas.drawBitmap(image, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(save);
        mask.recycle();
    }
}
