package com.miribex.instagrid.collage.filterbar;

import android.content.Context;

import com.miribex.libcollage.widget.collage.ViewTemplateFilter;

import org.obvivex.lib.resource.WBRes;

/**
 * The filter bar of the template collage: the collage filter list, reporting the chosen filter.
 */
public class SquareUILidowFilterView extends ViewTemplateFilter {

    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterItemClick(WBRes res, int type, int position, String processType);
    }

    public SquareUILidowFilterView(Context context) {
        super(context, null);
    }

    public void setOnSquareUiFilterToolBarViewListener(final OnSquareUiFilterToolBarViewListener listener) {
        setOnTemplateFilterSeletorListener(new OnFilterSelectorListener() {
            @Override
            public void onFilterSelected(WBRes resource) {
                if (resource != null) {
                    listener.onFilterItemClick(resource, 0, 0, resource.getName());
                }
            }
        });
    }

    public void dispose() {
        release();
    }
}
