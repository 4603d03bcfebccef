/*
 * Stacks a zoomable picture layer, a touch-locked grid overlay and a frame image, and merges the
 * first two into one bitmap for output. setPictureImageBitmap and setGrid take ownership of the
 * bitmaps they show, detaching the previous one from its view before recycling it. recycleBitmaps
 * releases all of them. composeBitmap captures both layers at the same square size and passes them
 * to mergeBitmaps, which draws the grid over the picture.
 */
package com.miribex.instagrid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.resource.BitmapRes;
import com.miribex.instagrid.resource.TRes;
import com.miribex.instagrid.widget.GridMaskBuilder;
import com.miribex.lib.imagezoom.ImageViewTouch;
import com.miribex.lib.imagezoom.ImageViewTouchBase;

/**
 * 页面：主界面
 */
public class MainView extends FrameLayout {

    Bitmap baseBitmap;
    Bitmap pictureBitmap;
    Bitmap gridBitmap;
    Bitmap frameBitmap;
    int selectedIndex = -1;
    int maxSize = 960;
    int alpha = 255;

    ImageViewTouch pictureView;

    ImageViewTouch gridView;

    ImageView frameView;

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main, this, true);

        pictureView = (ImageViewTouch) this.findViewById(R.id.img_pic);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        pictureView.setLockTouch(false);
        pictureView.setRotateEnabled(false);

        // The grid fills the view with its touch locked, while the picture keeps touch enabled
        // with rotation turned off.
        gridView = (ImageViewTouch) this.findViewById(R.id.img_grid);

        gridView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        gridView.setLockTouch(true);

        frameView = (ImageView) this.findViewById(R.id.img_fg);
    }

    /**
     * 拼合不同图片(图片1+图片2)；
     */
    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {

        Bitmap ret = null;

        // Null, recycled or zero-sized inputs give null and nothing is recycled; otherwise both
        // inputs are recycled below, so callers must not use them afterwards.
        if (bitmap1 == null || bitmap1.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) {
            return ret;
        }
        if (bitmap1.getWidth() <= 0 || bitmap1.getHeight() <= 0 || bitmap2.getWidth() <= 0
                || bitmap2.getHeight() <= 0) {
            return ret;
        }

        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap, and the
        // copy stays valid after bitmap1 is recycled.
        ret = bitmap1.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(ret);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The grid is drawn unscaled at the origin, so the two inputs should share a size, as
        // composeBitmap requests by capturing both at finalSize by finalSize.
        canvas.drawBitmap(bitmap2, 0, 0, paint);

        if (bitmap1 != null && !bitmap1.isRecycled()) {
            bitmap1.recycle();
        }

        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }

        return ret;
    }

    public Bitmap composeBitmap(int finalSize) {
        Bitmap pictureBmp = pictureView.captureScaledBitmap(finalSize, finalSize);
        Bitmap gridBmp = gridView.captureScaledBitmap(finalSize, finalSize);

        return mergeBitmaps(pictureBmp, gridBmp);
    }

    public void recycleBitmaps() {
        // The views are cleared first, so none of them draws a bitmap after it is recycled below.
        frameView.setImageBitmap(null);

        pictureView.setImageBitmap(null);

        gridView.setImageBitmap(null);

        if (baseBitmap != null) {
            if (!baseBitmap.isRecycled()) {
                baseBitmap.recycle();
            }
            baseBitmap = null;
        }

        if (pictureBitmap != null) {
            if (!pictureBitmap.isRecycled()) {
                pictureBitmap.recycle();
            }
            pictureBitmap = null;
        }

        if (gridBitmap != null) {
            if (!gridBitmap.isRecycled()) {
                gridBitmap.recycle();
            }
            gridBitmap = null;
        }

        if (frameBitmap != null) {
            if (!frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        }
    }

    public void setFirstDraw(boolean isFirstDraw) {
        pictureView.setFirstDraw(isFirstDraw);
        gridView.setFirstDraw(isFirstDraw);
    }

    /**
     * res must be a BitmapRes or null. Null or "rect" gives the plain square grid, "roundrect"
     * gives the rounded grid, and any other value is an asset path whose image is drawn over a
     * fresh square grid.
     */
    public void setGrid(TRes res, String root) {
        BitmapRes bmpres = (BitmapRes) res;

        if (bmpres == null || "rect".equals(bmpres.getAssetPath2())) { // 默认矩形；
            // Detaching the bitmap before recycling it keeps the view from drawing the old bitmap
            // once it is freed.
            gridView.setImageBitmap(null);
            if (gridBitmap != null && !gridBitmap.isRecycled()) {
                gridBitmap.recycle();
            }
            gridBitmap = GridMaskBuilder.buildSquareGrid();
        } else {
            gridView.setImageBitmap(null);
            if (gridBitmap != null) {
                if (!gridBitmap.isRecycled()) {
                    gridBitmap.recycle();
                }
                gridBitmap = null;
            }

            if (!"roundrect".equals(bmpres.getAssetPath2())) {
                gridBitmap = GridMaskBuilder.buildSquareGrid();
                // The decoded overlay is drawn at the origin and recycled at once; only the
                // combined grid bitmap is kept.
                Bitmap c = bmpres.loadBitmap();

                Canvas canvas = new Canvas(gridBitmap);
                canvas.drawBitmap(c, 0, 0, new Paint());
                c.recycle();
            } else {
                gridBitmap = GridMaskBuilder.buildRoundedGrid();
            }
        }

        gridView.setImageBitmap(gridBitmap);
        gridView.setLayoutParams(this.getLayoutParams());
    }

    public void setPictureImageBitmap(Bitmap bmp) {
        // A null or recycled bitmap is ignored and the current picture stays. Otherwise this view
        // takes ownership of the new bitmap and recycles the previous picture.
        if (bmp != null && !bmp.isRecycled()) {
            pictureView.setImageBitmap(null);

            if (pictureBitmap != null) {
                if (!pictureBitmap.isRecycled()) {
                    pictureBitmap.recycle();
                }
                pictureBitmap = null;
            }

            pictureBitmap = bmp;
            pictureView.setImageBitmap(pictureBitmap);
        }
    }
}
