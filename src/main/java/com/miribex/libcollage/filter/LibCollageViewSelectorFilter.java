/*
 * Horizontal list of filter choices filled from FilterResManager. When a photo is set before
 * loadFilters, each filter's preview uses that photo instead of the manager's sample image.
 * loadFilters creates the manager and adapter and registers this view as the click listener, so
 * taps do nothing before it runs. A tap marks its position selected and reports the filter at that
 * index to the listener, with its name, 0 and the position. dispose detaches and disposes the
 * adapter; calling loadFilters again rebuilds both.
 */
package com.miribex.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.res.manager.FilterResManager;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.view.WBOnResourceChangedListener;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * Strip of the photo's thumbnail under each collage filter; a tap reports the filter.
 */
public class LibCollageViewSelectorFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView filterList;
    private org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private FilterResManager filterManager;
    private Bitmap srcBitmap;
    private WBOnResourceChangedListener listener;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.collage_view_template_filter, this, true);
        filterList = (WBHorizontalListView) findViewById(R.id.hrzList);
    }

    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
    }

    public void loadFilters() {
        filterManager = new FilterResManager(getContext());
        // The array mirrors the manager entry by entry, so a list position is also a manager
        // index, which onItemClick relies on.
        WBRes[] values = new WBRes[filterManager.getCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = filterManager.getRes(i);
            // This replaces the sample thumbnail each resource got from the manager with the
            // photo, so previews show the user's own image.
            if (srcBitmap != null) {
                ((FilterRes) values[i]).setSRC(srcBitmap);
            }
        }
        // A second loadFilters call disposes the previous adapter before replacing it.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(getContext(), values);
        filterList.setAdapter(adapter);
        filterList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        // The filter is read back from the manager by position, the same index used to fill the
        // adapter. Without a listener or a loaded manager, nothing is reported.
        if (listener != null && filterManager != null) {
            WBRes res = filterManager.getRes(position);
            listener.resourceChanged(res, res.getName(), 0, position);
        }
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        if (filterList != null) {
            filterList.setAdapter(null);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        filterManager = null;
    }
}
