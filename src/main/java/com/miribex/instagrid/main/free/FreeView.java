/*
 * Composes a free-form collage in one view. setBitmapList supplies the photos, and layoutPhotos
 * turns them into PhotoItems, each with a matrix from bitmap pixels to view pixels that touch
 * gestures, flips and resizes then edit. drawCollage paints the background, the bordered photos
 * and the frame, and serves both onDraw at scale 1 and getResultBitmap at export scale, so screen
 * and output match. The items list is the drawing order. The view owns filtered copies, the
 * background and the frame bitmap, recycling old ones as they are replaced, and the sticker layer
 * is a child view drawn above it all.
 */
package com.miribex.instagrid.main.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * The free collage: the photos lie scattered over a background, each with a white border and a
 * tilt. One finger drags a photo, two fingers scale and turn it; a tap selects it for the photo
 * editor bar. A frame lies over the photos, the sticker and text layer over everything.
 */
public class FreeView extends FrameLayout {

    /**
     * Told on a tap without movement: add when a photo was hit, remove when the tap hit no photo.
     */
    public interface PhotoEditorBarOnClickListener {
        void addViewFreePhotoEditorBar(Bitmap bmp, Uri uri);

        void removeViewFreePhotoEditorBar();
    }

    /**
     * Receives the exported collage, or null when the view has no size yet or memory ran out.
     */
    public interface OnResultBitmapListener {
        void onResultBitmap(Bitmap bitmap);
    }

    /** One photo: its source, what is shown (the source or a filtered copy) and its placement. */
    private static class PhotoItem {
        /**
         * The photo from setBitmapList; the view never recycles it, and filters always start from
         * it.
         */
        Bitmap src;
        /**
         * Either src itself or a filtered copy that this view owns and recycles.
         */
        Bitmap shown;
        Uri uri;
        /**
         * Maps bitmap pixels to view pixels; set in layoutPhotos, then changed by drag, pinch,
         * flip and resize.
         */
        final Matrix matrix = new Matrix();

        /** The white border, in bitmap pixels. */
        float border() {
            // Kept in bitmap pixels so it scales with the photo. For a 1000x750 bitmap it is 40
            // px, staying 4% of the long side at any zoom.
            return Math.max(shown.getWidth(), shown.getHeight()) * 0.04f;
        }

        /** The bordered photo's corners mapped by m. */
        float[] corners(Matrix m) {
            // Corners go top-left, top-right, bottom-right, bottom-left, the order outline joins
            // them in.
            float b = border();
            float[] p = {-b, -b, shown.getWidth() + b, -b, shown.getWidth() + b, shown.getHeight() + b,
                    -b, shown.getHeight() + b};
            m.mapPoints(p);
            return p;
        }

        boolean contains(float x, float y) {
            // The touch point is mapped back into bitmap space, so tilt, scale and flips are all
            // accounted for. A matrix that cannot be inverted, for example one scaled to zero, is
            // never hit.
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            float b = border();
            return p[0] >= -b && p[1] >= -b && p[0] <= shown.getWidth() + b && p[1] <= shown.getHeight() + b;
        }
    }

    /**
     * Touch modes: NONE moves nothing, DRAG moves the selected photo with one finger, PINCH scales
     * and turns it with two.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2;

    /** How many of the bitmaps become photos. */
    public int imageCount;

    /**
     * Drawing order, last on top; a touched photo is moved to the end.
     */
    private final List<PhotoItem> items = new ArrayList<PhotoItem>();
    /**
     * Offsets and tilts differ on every call of layoutPhotos.
     */
    private final Random random = new Random();
    /**
     * Read only by layoutPhotos, and only while items is empty; uris matches by index and may be
     * shorter or null.
     */
    private List<Bitmap> bitmaps;
    private List<Uri> uris;
    private int cropSize;
    /**
     * Gets the outline and is the target of drag, pinch, filter and flip; null when nothing is
     * selected.
     */
    private PhotoItem selected;
    private PhotoEditorBarOnClickListener editorBarListener;
    private boolean showShadow;

    /**
     * bgColor is always painted first; bgGradient, if set, wins over bgBitmap.
     */
    private int bgColor = Color.WHITE;
    private GradientDrawable bgGradient;
    private Bitmap bgBitmap;
    private boolean bgTiled;
    private Bitmap frameBitmap;

    private StickerCanvasView stickerView;
    private ISShowTextStickerView showTextView;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * A finger that leaves this radius from its down point turns a tap into a move.
     */
    private final int touchSlop;
    private int mode = NONE;
    private boolean moved;
    /**
     * Values from the previous event, so each move applies only the change since then.
     */
    private float downX, downY, lastX, lastY, lastDist, lastAngle;

    public FreeView(Context context) {
        this(context, null);
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the collage would not be painted.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(2 * density);
        selectPaint.setColor(0xFF3D5AFE);
        // Added as a child, so it is drawn after onDraw and lies over photos and frame.
        stickerView = new StickerCanvasView(context);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The edge the photos were decoded at. */
    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
        // Kept by reference; nothing is built until layoutPhotos.
        this.bitmaps = bitmaps;
        this.uris = uris;
    }

    /**
     * Scatters the photos over a w x h area: one per cell of a near-square grid, off the cell
     * centre by up to a sixth of the cell, turned by up to 15 degrees either way, the long side
     * a half (1-2 photos), 2/5 (3-6) or a third (7-9) of the area's short side; a photo that
     * sticks out is pushed back inside.
     */
    public void layoutPhotos(int w, int h) {
        // Items are built only once. Later calls re-scatter the existing photos with new random
        // offsets, so a new list needs resetViews first.
        if (items.isEmpty() && bitmaps != null) {
            // Null or recycled bitmaps are skipped, so there may be fewer items than n.
            int n = Math.min(imageCount, bitmaps.size());
            for (int i = 0; i < n; i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                PhotoItem item = new PhotoItem();
                item.src = bitmap;
                item.shown = bitmap;
                item.uri = uris != null && i < uris.size() ? uris.get(i) : null;
                items.add(item);
            }
        }
        int n = items.size();
        // Returns before anything is placed when there are no photos or no size yet; the selection
        // is left as it was.
        if (n == 0 || w <= 0 || h <= 0) {
            return;
        }
        // Near-square grid: n=5 gives cols=ceil(2.24)=3 and rows=(5+2)/3=2; n=4 gives 2x2; n=7
        // gives 3x3 with two cells empty.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        float cellW = w / (float) cols;
        float cellH = h / (float) rows;
        // On a 1080x1350 area with 5 photos, side = 1080/2.5 = 432.
        float side = Math.min(w, h) / (n <= 2 ? 2f : n <= 6 ? 2.5f : 3f);
        for (int i = 0; i < n; i++) {
            PhotoItem item = items.get(i);
            int bw = item.shown.getWidth();
            int bh = item.shown.getHeight();
            // The long side becomes side: a 1000x750 bitmap with side 432 gets scale 0.432.
            float scale = side / Math.max(bw, bh);
            // Column i%cols and row i/cols; the jitter (nextFloat-0.5)*cell/3 lies in [-cell/6,
            // cell/6).
            float cx = (i % cols + 0.5f) * cellW + (random.nextFloat() - 0.5f) * cellW / 3;
            float cy = (i / cols + 0.5f) * cellH + (random.nextFloat() - 0.5f) * cellH / 3;
            // Order matters: centring first makes the scale and the tilt act about the photo's
            // centre, then the last step moves that centre onto the cell point. nextInt(31)-15
            // gives whole degrees from -15 to 15.
            item.matrix.setTranslate(-bw / 2f, -bh / 2f);
            item.matrix.postScale(scale, scale);
            item.matrix.postRotate(random.nextInt(31) - 15);
            item.matrix.postTranslate(cx, cy);
            float b = item.border();
            // Axis-aligned box of the bordered, tilted photo in view pixels.
            RectF bounds = new RectF(-b, -b, bw + b, bh + b);
            item.matrix.mapRect(bounds);
            // Each edge that is outside is pushed in by its overshoot: a box with left -20 moves
            // 20 px right, one with bottom h+30 moves 30 px up.
            item.matrix.postTranslate(Math.max(0, -bounds.left) - Math.max(0, bounds.right - w),
                    Math.max(0, -bounds.top) - Math.max(0, bounds.bottom - h));
        }
        // The selected photo's placement was just replaced, so the selection is dropped.
        selected = null;
        invalidate();
    }

    /** Drops the photos (and their filters and flips); layoutPhotos makes them again. */
    public void resetViews() {
        for (PhotoItem item : items) {
            // Filtered copies are recycled before the items go; sources are left alone.
            recycleFiltered(item);
        }
        items.clear();
        selected = null;
        invalidate();
    }

    /** Keeps each photo at the same relative place when the view is resized (ratio change). */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout there is no earlier placement to keep; layoutPhotos does the
        // placing.
        if (oldw <= 0 || oldh <= 0) {
            return;
        }
        for (PhotoItem item : items) {
            // The photo's centre in view pixels is scaled by the size ratio and only a translation
            // is added, so size and tilt stay. Centre (300,400) with height 1000 to 800 moves to
            // (300,320), a shift of -80.
            float[] c = {item.shown.getWidth() / 2f, item.shown.getHeight() / 2f};
            item.matrix.mapPoints(c);
            item.matrix.postTranslate(c[0] * w / oldw - c[0], c[1] * h / oldh - c[1]);
        }
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    /** An image background (tiled for FitType.TITLE) or a colour; an image not at hand is skipped. */
    public void setBackground(int type, WBRes res) {
        // A colour goes through setBackgroundColor, which also drops the gradient and recycles the
        // bitmap.
        if (res instanceof WBColorRes) {
            setBackgroundColor(((WBColorRes) res).getColor());
        } else if (res instanceof WBImageRes) {
            // When the image bitmap is null the current background stays unchanged. FitType.TITLE
            // selects tiling.
            Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
            if (bitmap != null) {
                bgGradient = null;
                setBgBitmap(bitmap, ((WBImageRes) res).getFitType() == WBImageRes.FitType.TITLE);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is also what shows under transparent parts of a later gradient or image.
        bgColor = color;
        bgGradient = null;
        setBgBitmap(null, false);
    }

    /**
     * The gradient is drawn over bgColor; any background bitmap is recycled.
     */
    public void setViewGradientBackground(GradientDrawable gradient) {
        bgGradient = gradient;
        setBgBitmap(null, false);
    }

    /** The view takes the bitmap over (it fills the view) and recycles the one it had. */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        // The bitmap is centre-cropped to fill, not tiled; the previous one is recycled.
        bgGradient = null;
        setBgBitmap(bitmap, false);
    }

    private void setBgBitmap(Bitmap bitmap, boolean tiled) {
        // The old bitmap is recycled unless the same object comes in again or it is already
        // recycled.
        if (bgBitmap != null && bgBitmap != bitmap && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = bitmap;
        bgTiled = tiled;
        invalidate();
    }

    /** The frame stretched over the view; null or a frame without an image removes it. */
    public void setFrameBorder(FrameBorderRes res) {
        // The view owns the frame bitmap and recycles it before taking the next; a null res or a
        // null image leaves no frame.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = res == null ? null : res.getLocalImageBitmap();
        invalidate();
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public void addSticker(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    /** Removes every sticker and text: a new, empty layer takes the old one's place. */
    public void clearStickers() {
        // Replacing the child drops all its stickers and texts in one step.
        removeView(stickerView);
        stickerView = new StickerCanvasView(getContext());
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The text layer is relinked so its taps and texts go to the new canvas.
        if (showTextView != null) {
            setShowTextView(showTextView);
        }
    }

    /** The text layer; a tap on a text sticker opens it in the text editor. */
    public void setShowTextView(ISShowTextStickerView showTextView) {
        this.showTextView = showTextView;
        // Two-way link: the text view draws into the sticker canvas, and the canvas reports
        // sticker taps back to it.
        showTextView.setStickerCanvasView(stickerView);
        stickerView.setStickerCallBack(showTextView);
    }

    public void setViewFreePhotoEditorBarOnClickListener(PhotoEditorBarOnClickListener listener) {
        editorBarListener = listener;
    }

    /** Filters the selected photo from its source, off the main thread. */
    public void setFilter(FilterRes res) {
        // Captured now, so the result goes to the photo selected at call time even if the
        // selection changes before the callback.
        final PhotoItem item = selected;
        if (item == null || res == null) {
            return;
        }
        // Filtering starts from src, not shown, so filters replace one another instead of
        // stacking.
        FilterFactory.applyFilter(item.src, FilterFactory.createFilter(getContext(), res.getFilterType()),
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        // A null result keeps the current image.
                        if (bitmap == null) {
                            return;
                        }
                        // The photo was dropped meanwhile by resetViews or release, so the result
                        // is recycled instead of shown.
                        if (!items.contains(item)) {
                            bitmap.recycle();
                            return;
                        }
                        // The previous filtered copy is recycled before the new one takes its
                        // place.
                        recycleFiltered(item);
                        item.shown = bitmap;
                        invalidate();
                    }
                });
    }

    public void flipHorizontal(float degree) {
        flip(-1, 1);
    }

    public void flipVertical(float degree) {
        flip(1, -1);
    }

    /**
     * preScale acts in bitmap space about the bitmap's centre, so a tilted photo flips along its
     * own axes and stays where it is.
     */
    private void flip(float sx, float sy) {
        if (selected != null) {
            selected.matrix.preScale(sx, sy, selected.shown.getWidth() / 2f, selected.shown.getHeight() / 2f);
            invalidate();
        }
    }

    public void refresh() {
        invalidate();
        // The sticker layer is a separate child and needs its own invalidate.
        stickerView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scale 1 on screen; the selection outline is drawn afterwards, so it never appears in the
        // exported bitmap.
        drawCollage(canvas, getWidth(), getHeight(), 1f);
        if (selected != null) {
            canvas.drawPath(outline(selected.corners(selected.matrix)), selectPaint);
        }
    }

    /** Background, photos and frame on a w x h canvas, k times the view's scale. */
    private void drawCollage(Canvas canvas, int w, int h, float k) {
        canvas.drawColor(bgColor);
        if (bgGradient != null) {
            // Bounds are set on each draw because the view and the export canvas differ in size.
            bgGradient.setBounds(0, 0, w, h);
            bgGradient.draw(canvas);
        } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
            Matrix m = new Matrix();
            if (bgTiled) {
                // Tiles are scaled by k so the export shows as many tiles as the screen does.
                m.setScale(k, k);
                BitmapShader shader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shader.setLocalMatrix(m);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setShader(shader);
                canvas.drawRect(0, 0, w, h, paint);
            } else {
                // Centre-crop: the larger ratio makes the bitmap cover the canvas. A 1000x1000
                // bitmap on 1080x1350 gets s=1.35, width 1350, shifted (1080-1350)/2 = -135 in x.
                float s = Math.max(w / (float) bgBitmap.getWidth(), h / (float) bgBitmap.getHeight());
                m.setScale(s, s);
                m.postTranslate((w - bgBitmap.getWidth() * s) / 2f, (h - bgBitmap.getHeight() * s) / 2f);
                canvas.drawBitmap(bgBitmap, m, bitmapPaint);
            }
        }
        if (showShadow) {
            // Shadow sizes are multiplied by k so the exported shadow matches the screen. It is
            // set on borderPaint, so only the border outline casts it.
            borderPaint.setShadowLayer(6 * density * k, 3 * density * k, 3 * density * k, 0x99000000);
        } else {
            borderPaint.clearShadowLayer();
        }
        for (PhotoItem item : items) {
            // A copy, so export scaling never changes the photo's placement; postScale about the
            // origin scales the whole layout with the canvas.
            Matrix m = new Matrix(item.matrix);
            m.postScale(k, k);
            // The border is filled first and the photo drawn over it, leaving a white rim of
            // border() bitmap pixels.
            canvas.drawPath(outline(item.corners(m)), borderPaint);
            canvas.drawBitmap(item.shown, m, bitmapPaint);
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            // The frame is stretched to the full canvas, ignoring its own aspect.
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, w, h), bitmapPaint);
        }
    }

    /**
     * Joins the four corner points into a closed polygon, filled for the border and stroked for
     * the selection.
     */
    private static Path outline(float[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        path.close();
        return path;
    }

    /**
     * The collage with its long side size and the view's aspect: background, photos, frame, then
     * the stickers and texts. The listener is called at once, on the calling (main) thread.
     */
    public void getResultBitmap(int size, OnResultBitmapListener listener) {
        int w = getWidth();
        int h = getHeight();
        Bitmap result = null;
        if (w > 0 && h > 0) {
            // For a 1080x1350 view and size 2000, k = 2000/1350 ≈ 1.481, giving a 1600x2000
            // output.
            float k = size / (float) Math.max(w, h);
            int outW = Math.round(w * k);
            int outH = Math.round(h * k);
            try {
                // Running out of memory leaves result null instead of crashing; the listener still
                // gets called.
                result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                drawCollage(canvas, outW, outH, k);
                if (stickerView.getStickersCount() > 0) {
                    // The sticker layer's own bitmap is stretched over the output and recycled
                    // once drawn.
                    Bitmap stickers = stickerView.getResultBitmap();
                    if (stickers != null) {
                        canvas.drawBitmap(stickers, null, new Rect(0, 0, outW, outH), bitmapPaint);
                        stickers.recycle();
                    }
                }
            } catch (OutOfMemoryError e) {
                result = null;
            }
        }
        // Called in every case, with null when the view had no size or allocation failed.
        listener.onResultBitmap(result);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Searches from the end so the topmost photo under the finger wins.
                for (int i = items.size() - 1; i >= 0 && selected == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        selected = items.get(i);
                    }
                }
                if (selected != null) {
                    // Moving it to the end draws it on top and makes it the first hit next time.
                    items.remove(selected);
                    items.add(selected);
                }
                // A touch on empty space moves nothing, but it still counts as a tap on ACTION_UP.
                mode = selected == null ? NONE : DRAG;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                invalidate();
                // Returning true claims the gesture, so the following events of it come here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means the gesture is no longer a tap.
                moved = true;
                // Pinch starts only with exactly two fingers on a selected photo; the starting
                // distance and angle keep the first move from jumping.
                if (selected != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDist = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Small jitter inside the slop still counts as a tap, though a drag applies it
                // anyway.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == DRAG) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float a = angle(event);
                    float px = (event.getX(0) + event.getX(1)) / 2;
                    float py = (event.getY(0) + event.getY(1)) / 2;
                    if (lastDist > 0 && dist > 0) {
                        // Scales by the distance ratio about the midpoint: fingers going from 200
                        // to 220 px apart scale by 1.1.
                        selected.matrix.postScale(dist / lastDist, dist / lastDist, px, py);
                    }
                    // Turns by the change in the finger line's angle, about the same midpoint.
                    selected.matrix.postRotate(a - lastAngle, px, py);
                    lastDist = dist;
                    lastAngle = a;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // After one finger lifts, the mode stays NONE until the next down, so the
                // remaining finger moves nothing.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // On a tap, a selected photo sends the result of BitmapScaler.scaleBitmap on its
                // source with 300 and 300, together with its uri; a tap on empty space sends
                // remove.
                if (!moved && editorBarListener != null) {
                    if (selected != null) {
                        editorBarListener.addViewFreePhotoEditorBar(
                                BitmapScaler.scaleBitmap(selected.src, 300, 300), selected.uri);
                    } else {
                        editorBarListener.removeViewFreePhotoEditorBar();
                    }
                }
                mode = NONE;
                return true;
            default:
                // Any other action, such as a cancel, ends the gesture.
                mode = NONE;
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1, in degrees between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static void recycleFiltered(PhotoItem item) {
        // Keeps the rule that shown is either src or an owned copy; after the call shown is src
        // again.
        if (item.shown != item.src && !item.shown.isRecycled()) {
            item.shown.recycle();
        }
        item.shown = item.src;
    }

    /** Recycles what the view made: filtered copies, the background and the frame. */
    public void recycleBitmaps() {
        // Frees only what the view owns; sources, the sticker layer and the stored lists are
        // untouched.
        for (PhotoItem item : items) {
            recycleFiltered(item);
        }
        setBgBitmap(null, false);
        setFrameBorder(null);
    }

    public void release() {
        // Drops references only; nothing is recycled here.
        items.clear();
        selected = null;
        bitmaps = null;
        editorBarListener = null;
    }
}
