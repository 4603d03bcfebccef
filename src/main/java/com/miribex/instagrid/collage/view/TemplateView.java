/*
 * Builds one masked touch cell per template outline on a layer of child views, placing each at the
 * rounded bounds of its outline, and rebuilds every cell whenever the template, spacing, padding,
 * corner radius or rotation changes. initView must run first, because the layout step adds cells
 * to the layer that initView creates. The background is painted in this view's own onDraw beneath
 * the children, and the frame image and sticker layer sit above the cells. createResultBitmap
 * redraws the same layers at a larger scale on a worker thread.
 */
package com.miribex.instagrid.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.collage.CollageLibMaskImageViewTouch;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libsquare.manager.res.GradientResource;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.collagelib.resource.collage.CollagePath;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

/**
 * The template collage: one cell per outline of the template, laid out on the view with the
 * inner spacing, outer padding, corner radius and rotation of the adjust bar, over a background
 * and under a frame and the sticker and text layer.
 */
public class TemplateView extends FrameLayout {
    public int imageCount;
    /** Mask bitmaps made for the current cells; the owner recycles them after release(). */
    public List<Bitmap> layerBitmaps = new ArrayList<Bitmap>();
    public OnTextSelectedListener onTextSelectedListener;
    /**
     * Told of a touch on a cell that holds an image, with the cell's index and a null text.
     */
    public OnItemSelectedListener onItemSelectedListener;

    /**
     * Null until setCollageStyle; the relayout calls skip their rebuild while it is null.
     */
    private CollageGridRes templateRes;
    private int viewWidth;
    private int viewHeight;
    /**
     * Spacing, padding and radius are kept in pixels; the getters convert them to adjust-bar
     * units.
     */
    private float innerWidth;
    private float outerWidth;
    private float radius;
    private int rotationDegree;

    private FrameLayout cellLayer;
    private ImageView frameView;
    private StickerCanvasView stickerView;
    /**
     * Rebuilt on every layout; index i matches outline i of the template.
     */
    private List<CollageLibMaskImageViewTouch> cells = new ArrayList<CollageLibMaskImageViewTouch>();
    /**
     * Kept so a relayout can put the same bitmaps back into the new cells.
     */
    private List<Bitmap> images;
    private CollageLibMaskImageViewTouch.RequestAddBitmapListener requestAddBitmapListener;
    private FilterClickListener filterClickListener;

    private int bgColor = Color.WHITE;
    /**
     * When set, it is drawn over the colour and takes priority over the background image.
     */
    private GradientDrawable bgGradient;
    private Bitmap bgBitmap;
    /**
     * True when the image resource asks for repeated tiles instead of one stretched copy.
     */
    private boolean bgTiled;
    private FrameBorderRes frameBorderRes;
    private Bitmap frameBitmap;

    public interface FilterClickListener {
    }

    public interface OnTextSelectedListener {
        void onTextSelected(View v, String text);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v, int index, String text);
    }

    /**
     * Receives the rendered collage, or null when the bitmap could not be allocated.
     */
    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the layers: cells, frame, stickers and texts. */
    public void initView() {
        // ViewGroups skip onDraw by default; without this call the background would never be
        // painted.
        setWillNotDraw(false);
        cellLayer = new FrameLayout(getContext());
        // Children added in this order stack the cells at the bottom, then the frame, then the
        // sticker layer on top.
        addView(cellLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(getContext());
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView = new StickerCanvasView(getContext());
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays the template out on a containerWidth x containerHeight view. A new template brings its
     * own spacing, padding and corner radius; the rotation stays.
     */
    public void setCollageStyle(CollageGridRes res, int containerHeight, int containerWidth) {
        if (res == null) {
            return;
        }
        // Only a different template resets spacing, padding and radius to its own values, so
        // passing the same one again keeps what the user set.
        if (res != templateRes) {
            innerWidth = res.getHorizontalSpace();
            outerWidth = res.getMargin();
            radius = res.getRadius();
        }
        templateRes = res;
        viewWidth = containerWidth;
        viewHeight = containerHeight;
        // May be null before the view is added to a parent; the stored size still drives the cell
        // layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = containerWidth;
            lp.height = containerHeight;
            setLayoutParams(lp);
        }
        layoutCells();
    }

    public int getTotalNeedBitmapCount() {
        // One bitmap per outline, e.g. a four-outline template needs 4; 0 before any template is
        // set.
        return templateRes == null ? 0 : templateRes.getPoints().size();
    }

    private void layoutCells() {
        // Old cells are cleared and their masks recycled before new ones are built, so every
        // relayout replaces all cells and masks.
        for (CollageLibMaskImageViewTouch cell : cells) {
            cell.clear();
        }
        cells.clear();
        cellLayer.removeAllViews();
        for (Bitmap mask : layerBitmaps) {
            mask.recycle();
        }
        layerBitmaps.clear();
        List<CollagePath> paths = templateRes.getPoints();
        for (int i = 0; i < paths.size(); i++) {
            CollagePath collagePath = paths.get(i);
            // The outline becomes a path in view pixels, already inset by spacing and padding and
            // turned by the rotation.
            Path path = collagePath.getPath(viewWidth, viewHeight, innerWidth, outerWidth, rotationDegree);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Rect rect = new Rect();
            // Rounds outward to whole pixels, e.g. bounds 10.2, 20.7 to 300.4, 400.1 give a 291 x
            // 381 cell at 10, 20.
            bounds.roundOut(rect);
            // A degenerate outline still gets a 1 x 1 cell, so the view and its mask have a
            // positive size.
            if (rect.width() <= 0 || rect.height() <= 0) {
                rect.set(rect.left, rect.top, rect.left + 1, rect.top + 1);
            }
            // Moves the path into the cell's own coordinates, whose origin is the rect's top left.
            path.offset(-rect.left, -rect.top);

            final CollageLibMaskImageViewTouch cell = new CollageLibMaskImageViewTouch(getContext());
            cell.setIndex(i);
            cell.setRequestAddBitmapListener(requestAddBitmapListener);
            // The mask made for the cell goes into layerBitmaps, so the next relayout can recycle
            // it.
            layerBitmaps.add(cell.setMask(path, collagePath.getMaskBitmap(), radius, rect.width(), rect.height()));
            cell.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Empty cells are not selected; returning false lets the cell handle the touch
                    // as well.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && cell.isHasImage()) {
                        selectCell(cell);
                    }
                    return false;
                }
            });
            // Margins place the cell in the layer; createResultBitmap reads these same margins to
            // position it in the output.
            LayoutParams lp = new LayoutParams(rect.width(), rect.height());
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            cellLayer.addView(cell, lp);
            cells.add(cell);
        }
        // Bitmaps given earlier are put back, so a relayout keeps the photos.
        if (images != null) {
            setCollageImages(images, true);
        }
    }

    private void selectCell(CollageLibMaskImageViewTouch cell) {
        // Clears every cell first, so at most one is selected.
        clearSelection();
        cell.setSelected(true);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(cell, cell.getIndex(), null);
        }
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        // Only stores the list; it is shown at the next layout.
        images = bitmaps;
    }

    /** Cell i shows bitmap i, filling the cell; cells without a bitmap stay empty. */
    public void setCollageImages(List<Bitmap> bitmaps, boolean fit) {
        images = bitmaps;
        for (int i = 0; i < cells.size(); i++) {
            CollageLibMaskImageViewTouch cell = cells.get(i);
            // Bitmaps beyond the cell count are ignored, and missing ones leave cells empty, e.g.
            // 3 bitmaps for 4 cells leave cell 3 empty.
            Bitmap bitmap = bitmaps != null && i < bitmaps.size() ? bitmaps.get(i) : null;
            // A recycled bitmap is treated like a missing one.
            if (bitmap != null && !bitmap.isRecycled()) {
                cell.setCellImage(bitmap);
                cell.setHasImage(true);
            } else {
                cell.clear();
            }
        }
    }

    public void clearImages() {
        for (CollageLibMaskImageViewTouch cell : cells) {
            cell.clear();
        }
    }

    public void clearSelection() {
        for (CollageLibMaskImageViewTouch cell : cells) {
            cell.setSelected(false);
        }
    }

    public void setRequestAddBitmapListener(CollageLibMaskImageViewTouch.RequestAddBitmapListener listener) {
        // Stored so that cells built by later relayouts get the same listener.
        requestAddBitmapListener = listener;
        for (CollageLibMaskImageViewTouch cell : cells) {
            cell.setRequestAddBitmapListener(listener);
        }
    }

    public void setFilterOnClickListener(FilterClickListener listener) {
        filterClickListener = listener;
    }

    /** Outer padding in adjust-bar units (half a pixel count). */
    public float getOuterWidth() {
        return outerWidth / 2;
    }

    /** Inner spacing in adjust-bar units (half a pixel count). */
    public float getInnerWidth() {
        return innerWidth / 2;
    }

    /** Corner radius in dp, the unit of the adjust bar. */
    public float getRadius() {
        // E.g. 30 px at density 3 gives 10.
        return radius / getResources().getDisplayMetrics().density;
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** New inner spacing and outer padding in pixels; -1 keeps a value. */
    public void setBorderWidths(int value, int inner, int outer) {
        // Either value can change alone, e.g. (v, -1, 12) sets only the padding; the cells are
        // rebuilt only when a template is set.
        if (inner != -1) {
            innerWidth = inner;
        }
        if (outer != -1) {
            outerWidth = outer;
        }
        if (templateRes != null) {
            layoutCells();
        }
    }

    public void setCornerRadius(int px) {
        radius = px;
        if (templateRes != null) {
            layoutCells();
        }
    }

    /** Turns the whole layout about the centre of the view. */
    public void setRotationDegree(int degree) {
        // The whole layout is rebuilt, with every outline turned by the new angle.
        rotationDegree = degree;
        if (templateRes != null) {
            layoutCells();
        }
    }

    /** A colour, a gradient or an image (tiled or stretched) behind the cells. */
    public synchronized void setBackgroundRes(WBRes res) {
        // A colour drops any image and gradient.
        if (res instanceof WBColorRes) {
            setBackgroundBitmap(null);
            bgGradient = null;
            bgColor = ((WBColorRes) res).getColor();
        } else if (res instanceof GradientResource) {
            setBackgroundBitmap(null);
            bgGradient = ((GradientResource) res).getGradientDrawable();
        } else if (res instanceof WBImageRes) {
            Bitmap bitmap = ((WBImageRes) res).getLocalImageBitmap();
            // An image that cannot be loaded leaves the background unchanged and skips the redraw.
            if (bitmap == null) {
                return;
            }
            bgGradient = null;
            setBackgroundBitmap(bitmap);
            bgTiled = ((WBImageRes) res).getFitType() == WBImageRes.FitType.TITLE;
        }
        // Any other resource type changes nothing but still triggers a redraw.
        invalidate();
    }

    /**
     * Recycles the previous image. It shares the view's lock with drawBackground, so a render on
     * the worker thread cannot have the bitmap recycled partway through drawing it.
     */
    private synchronized void setBackgroundBitmap(Bitmap bitmap) {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = bitmap;
    }

    private synchronized void drawBackground(Canvas canvas, int width, int height, float scale) {
        // The colour is always painted first, so transparent parts of a gradient or image show it.
        canvas.drawColor(bgColor);
        if (bgGradient != null) {
            bgGradient.setBounds(0, 0, width, height);
            bgGradient.draw(canvas);
        } else if (bgBitmap != null && !bgBitmap.isRecycled()) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (bgTiled) {
                BitmapShader shader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                android.graphics.Matrix m = new android.graphics.Matrix();
                // Tiles are scaled by the output factor, so a 2x render shows the same number of
                // tiles as the screen.
                m.setScale(scale, scale);
                shader.setLocalMatrix(m);
                paint.setShader(shader);
                canvas.drawRect(0, 0, width, height, paint);
            } else {
                // A stretched image fills the whole area whatever its aspect ratio.
                canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas, getWidth(), getHeight(), 1f);
    }

    /** The frame drawn around the collage; null removes it. */
    public void setFrameBorder(FrameBorderRes res) {
        frameBorderRes = res;
        // The old frame is detached from the image view before it is recycled, so the view never
        // draws a recycled bitmap.
        frameView.setImageBitmap(null);
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = res == null ? null : res.getLocalImageBitmap();
        frameView.setImageBitmap(frameBitmap);
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public void addSticker(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    /**
     * Renders the collage with its long side maxSize on a worker thread: background, cells,
     * frame, then stickers and texts. The listener is called on the UI thread.
     */
    public void createResultBitmap(int maxSize, final OnBitmapReadyListener listener) {
        // Scale from view to output, e.g. a 720 x 960 view with maxSize 1920 gives k = 2 and a
        // 1440 x 1920 result.
        final float k = maxSize / (float) Math.max(viewWidth, viewHeight);
        final int outWidth = Math.round(viewWidth * k);
        final int outHeight = Math.round(viewHeight * k);
        // The stickers are rendered here on the calling thread before the worker starts, and only
        // when there are any.
        final Bitmap stickers = stickerView.getStickersCount() > 0 ? stickerView.getResultBitmap() : null;
        // A copy of the cell list, so a relayout during the render does not change the list being
        // drawn.
        final List<CollageLibMaskImageViewTouch> resultCells = new ArrayList<CollageLibMaskImageViewTouch>(cells);
        // Captured now, so a frame change during the render does not affect this result.
        final FrameBorderRes frame = frameBorderRes;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    drawBackground(canvas, outWidth, outHeight, k);
                    for (CollageLibMaskImageViewTouch cell : resultCells) {
                        LayoutParams lp = (LayoutParams) cell.getLayoutParams();
                        canvas.save();
                        // Each cell is drawn at its on-screen margins scaled by k.
                        canvas.translate(Math.round(lp.leftMargin * k), Math.round(lp.topMargin * k));
                        cell.drawResult(canvas, k);
                        canvas.restore();
                    }
                    if (frame != null) {
                        frame.drawFrame(canvas, outWidth, outHeight);
                    }
                    if (stickers != null) {
                        // The sticker bitmap is stretched over the whole output and recycled once
                        // it has been drawn.
                        canvas.drawBitmap(stickers, null, new Rect(0, 0, outWidth, outHeight),
                                new Paint(Paint.FILTER_BITMAP_FLAG));
                        stickers.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    result = null;
                }
                final Bitmap ready = result;
                // The listener is always called on the main thread, with either the bitmap or
                // null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapReady(ready);
                    }
                });
            }
        }).start();
    }

    /** Frees the cell, background and frame bitmaps; the masks stay for the owner. */
    public void release() {
        for (CollageLibMaskImageViewTouch cell : cells) {
            cell.clear();
        }
        setBackgroundBitmap(null);
        // frameView is null if initView has not run.
        if (frameView != null) {
            frameView.setImageBitmap(null);
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
    }
}
