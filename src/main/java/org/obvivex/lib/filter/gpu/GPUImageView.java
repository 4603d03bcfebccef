/*
 * Keeps a preview copy of the image, at most 720 pixels on its longer side, and shows it with the
 * current filter applied. setImage and setFilter both end in requestRender, which runs render at
 * once on the main thread or posts it there from other threads. render always filters the preview
 * afresh and recycles the bitmap it showed before, unless that bitmap is the preview itself.
 */
package org.obvivex.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shows its image, fit to the view, with the current filter applied to a preview-sized copy.
 * setFilter and requestRender may be called from any thread; drawing happens on the main thread.
 */
public class GPUImageView extends ImageView {
    /**
     * Cap on the preview's longer side, in pixels.
     */
    private static final int PREVIEW_SIZE = 720;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile GPUImageFilter filter;
    private Bitmap preview;
    private Bitmap rendered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        preview = null;
        // A null or recycled bitmap leaves preview null, and render then clears the view.
        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Example: 3060 x 2040 gives k = 720 / 3060, about 0.235, so the preview is 720 x 480;
            // images smaller than the cap keep k = 1.
            float k = Math.min(1f, (float) PREVIEW_SIZE / Math.max(w, h));
            int pw = Math.max(1, Math.round(w * k));
            int ph = Math.max(1, Math.round(h * k));
            preview = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
            preview.setPixels(GPUImageFilter.samplePixels(bitmap, pw, ph, 1f), 0, pw, 0, 0, pw, ph);
        }
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        // Views may only be touched on the main thread, so calls from elsewhere are posted to
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            render();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    /** Nothing to release: there is no GL surface. */
    public void onPause() {
    }

    /**
     * Must run on the main thread; reads filter once so a concurrent setFilter cannot change it
     * mid-render.
     */
    private void render() {
        Bitmap old = rendered;
        GPUImageFilter f = filter;
        rendered = preview == null ? null : (f == null ? preview : f.filter(preview));
        setImageBitmap(rendered);
        // With no filter, rendered is the preview itself, so the preview must never be recycled
        // here.
        if (old != null && old != rendered && old != preview && !old.isRecycled()) {
            old.recycle();
        }
    }
}
