/*
 * Wraps a ViewTemplateFilter list in a frame and forwards its selections to one listener. The list
 * is built and wired in the constructor. setOnFilterBarViewListener can be called at any time
 * after that, and dispose releases the list.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.widget.collage.ViewTemplateFilter;

import org.obvivex.lib.resource.WBRes;

/**
 * A strip of filters for the square photo; a tap reports the filter to the listener.
 */
public class FilterBarView extends FrameLayout {

    public interface OnFilterBarViewListener {
        void resourceFilterChanged(WBRes res, String filterKey, int filterType, int editType);

        void onFilterBarDisappear();
    }

    private final ViewTemplateFilter filterList;
    private OnFilterBarViewListener listener;

    public FilterBarView(Context context) {
        super(context);
        filterList = new ViewTemplateFilter(context, null);
        filterList.setOnTemplateFilterSeletorListener(new ViewTemplateFilter.OnFilterSelectorListener() {
            @Override
            public void onFilterSelected(WBRes resource) {
                // Taps made before a listener is set, or that carry no resource, are dropped. The
                // resource's name is passed as the filter key, and both the filter type and the
                // edit type are passed as 0.
                if (listener != null && resource != null) {
                    listener.resourceFilterChanged(resource, resource.getName(), 0, 0);
                }
            }
        });
        addView(filterList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        filterList.release();
    }
}
