/*
 * A panel that lists frame borders of the BASIC collage type and reports the tapped frame to one
 * listener. Frames load when the view is built. Each tap first marks that position selected in the
 * adapter, then looks up the resource at the same index. release disposes the adapter and clears
 * the manager and list references.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.res.FrameBorderManager;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {

    org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private OnFrameSelectorListener listener;
    private FrameBorderManager frameManager;
    private WBHorizontalListView frameList;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_frame, this, true);
        frameList = (WBHorizontalListView) findViewById(R.id.frameList);
        loadFrames();
    }

    /**
     * Copies resources in manager order so list positions equal manager indices. Any earlier
     * adapter is disposed before being replaced. Item size is set to 65, 55, 55 before the adapter
     * is attached.
     */
    private void loadFrames() {
        if (frameManager == null) {
            frameManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
        }
        int count = frameManager.getCount();
        WBRes[] values = new WBRes[count];
        for (int i = 0; i < count; i++) {
            values[i] = frameManager.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(this.getContext(), values);
        adapter.setItemSize(65, 55,55);
        frameList.setAdapter(adapter);
        frameList.setOnItemClickListener(this);
    }

    /**
     * Once released, frameList is null and the manager is gone, so this view cannot load frames
     * again.
     */
    public void release() {
        if (frameManager != null) {
            frameManager = null;
        }
        if (frameList != null) {
            frameList.setAdapter(null);
            frameList = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        WBRes imgRes = null;
        if (frameManager != null) {
            imgRes = frameManager.getRes(position);
        }
        // The listener gets null only when the manager was released; no call is made without a
        // listener.
        if (listener != null) {
            listener.onFrameSelected(imgRes);
        }
    }

    public void setOnTemplateFrameSeletorListener(OnFrameSelectorListener listener) {
        this.listener = listener;
    }

    public static interface OnFrameSelectorListener {
        void onFrameSelected(WBRes resource);
    }
}
