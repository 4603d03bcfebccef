package org.obvivex.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.GPUImageLookFilter;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Makes the filter of a type, and applies a filter to a bitmap off the main thread.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == GPUFilterType.BLEND_SOFT_LIGHT) {
            return new GPUImageSoftLightBlendFilter();
        }
        if (type == null || type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        return new GPUImageLookFilter(type);
    }

    /** As above; a blend type gets secondInput as its second image. */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type, Bitmap secondInput) {
        GPUImageFilter filter = createFilter(context, type);
        if (filter instanceof GPUImageSoftLightBlendFilter) {
            ((GPUImageSoftLightBlendFilter) filter).setBitmap(secondInput);
        }
        return filter;
    }

    /**
     * Filters src on a worker thread into a new bitmap and hands it to the listener on the main
     * thread.
     */
    public static void applyFilter(final Bitmap src, final GPUImageFilter filter,
                                   final OnPostFilteredListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter.filter(src);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        }).start();
    }
}
