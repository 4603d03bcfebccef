package org.obvivex.instafilter.resource;

import android.graphics.Bitmap;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.AsyncIconPostListener;
import org.obvivex.lib.resource.WBImageRes;

/**
 * A filter of a list. Its icon, when of type FILTERED, is the filter applied to the thumbnail
 * given by setSRC; its image (getLocalImageBitmap) is the second input of a blend filter.
 */
public class FilterRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap src;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }

    /** The thumbnail is shared with the other items of the list, so nothing is released here. */
    public void dispose() {
    }

    @Override
    public void getAsyncIconBitmap(final AsyncIconPostListener listener) {
        if (getIconType() != LocationType.FILTERED || src == null || src.isRecycled()) {
            super.getAsyncIconBitmap(listener);
            return;
        }
        FilterFactory.applyFilter(src, FilterFactory.createFilter(context, filterType, getLocalImageBitmap()),
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        listener.postIcon(bitmap);
                    }
                });
    }
}
