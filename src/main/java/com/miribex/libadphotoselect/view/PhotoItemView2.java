/*
 * Grid cell that shows a media item's thumbnail through the shared AsyncImageLoader, or a camera
 * icon for the camera item. setDataItem clears the old image first. It shows a bitmap the loader
 * returns at once, and otherwise waits for the callback, which applies only if the cell still
 * holds the same item. The cache controls act on the loader singleton, so they affect every cell,
 * not just this one.
 */
package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miribex.libadphotoselect.R;

import org.obvivex.lib.loader.AsyncImageLoader;
import org.obvivex.lib.loader.ImageLoadCallback;
import org.obvivex.lib.service.ImageMediaItem;

/**
 * Square cell of the photo grid: the item's thumbnail, or the camera placeholder.
 */
public class PhotoItemView2 extends ImageView {
    private ImageMediaItem dataItem;

    public PhotoItemView2(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(0xFFDDDDDD);
    }

    /**
     * As tall as the column the grid gives it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the cell square at its column width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setDataItem(final ImageMediaItem item, int size, int unused) {
        dataItem = item;
        // Clearing first keeps a reused cell from showing the previous item's picture while the
        // new one loads.
        setImageDrawable(null);
        if (item.isCameraItem()) {
            // The camera icon is centered without cropping. The thumbnail branch below sets
            // CENTER_CROP again because a reused cell may still carry this scale type.
            setScaleType(ScaleType.CENTER_INSIDE);
            setImageResource(R.drawable.ps_camera_item);
            return;
        }
        setScaleType(ScaleType.CENTER_CROP);
        Bitmap cached = AsyncImageLoader.getInstance().loadImage(getContext(), item, size, unused,
                new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // the cell may show another item by now
                        if (dataItem == item) setImageBitmap(bitmap);
                    }
                });
        if (cached != null) setImageBitmap(cached);
    }

    public ImageMediaItem getDataItem() {
        return dataItem;
    }

    public void releaseImage() {
        setImageDrawable(null);
    }

    public void clearImageCache() {
        AsyncImageLoader.getInstance().clearCache();
    }

    public void disposeImageCache() {
        AsyncImageLoader.getInstance().stop();
    }
}
