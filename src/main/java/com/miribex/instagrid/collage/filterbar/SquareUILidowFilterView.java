package com.miribex.instagrid.collage.filterbar;

import android.content.Context;
import android.view.ViewGroup;

import com.miribex.libcollage.widget.collage.ViewTemplateFilter;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;

/**
 * The filter bar of the template collage: the collage filter list, reporting the chosen filter.
 */
public class SquareUILidowFilterView extends ViewTemplateFilter {

    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterItemClick(WBRes res, int type, int position, String processType);
    }

    public SquareUILidowFilterView(Context context) {
        super(context, null);
        // the bar keeps its strip height in whatever container it is added to
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 70)));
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
