/*
 * A panel that lists filters from FilterResManager in a horizontal list and reports the tapped
 * filter resource to one listener. The constructor inflates the layout and loads every filter at
 * once, so list positions line up with manager indices. release clears the list's adapter,
 * disposes it and drops the manager. Clicks after that report null.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.res.manager.FilterResManager;

import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private OnFilterSelectorListener listener;
    private GPUFilterType filterType = null;
    private WBHorizontalListView filterList;

    private FilterResManager filterManager;

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_filter, this, true);
        filterList = (WBHorizontalListView) findViewById(R.id.hrzList);
        loadFilters();
    }

    /**
     * Builds the resource array in manager order and disposes any old adapter before making a new
     * one. The manager is created only on the first call.
     */
    private void loadFilters() {
        if (filterManager == null) {
            filterManager = new FilterResManager(getContext());
        }
        int count = filterManager.getCount();
        WBRes[] values = new WBRes[count];
        for (int i = 0; i < count; i++) {
            values[i] = filterManager.getRes(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        filterList.setVisibility(View.VISIBLE);
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(this.getContext(), values);
        filterList.setAdapter(adapter);
        filterList.setOnItemClickListener(this);
    }

    /**
     * Sets filterList to null, so loadFilters must not run after this call.
     */
    public void release() {
        if (filterManager != null) {
            filterManager = null;
        }
        if (filterList != null) {
            filterList.setAdapter(null);
            filterList = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes imgRes = null;
        if (filterManager != null) {
            imgRes = filterManager.getRes(position);
        }
        if (listener != null) {
            // The listener receives null when the manager has been released.
            listener.onFilterSelected(imgRes);
        }
    }


    /**
     * The listener may be null; clicks are then ignored.
     */
    public void setOnTemplateFilterSeletorListener(OnFilterSelectorListener listener) {
        this.listener = listener;
    }

    public static interface OnFilterSelectorListener {
        void onFilterSelected(WBRes resource);
    }


}
