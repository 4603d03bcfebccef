/*
 * A panel that lists color backgrounds in a horizontal list and reports the tapped resource, or a
 * back button press, to one listener. The constructor inflates the layout and loads the list at
 * once. Each list position maps to the same index in CollageBackgroundList. release detaches the
 * adapter, disposes it and drops the references. The view must not reload after that.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.widget.background.CollageBackgroundList;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {
    org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private CollageBackgroundList colorBgManager;
    private OnColorBgSelectorListener listener;
    private WBHorizontalListView colorBgList;
    private View backView;

    public ViewTemplateColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_colorbg, this, true);
        colorBgList = (WBHorizontalListView) findViewById(R.id.colorbgList);
        backView = findViewById(R.id.ly_back);
        // The back handler calls the listener without a null check, so a listener must be set
        // before the back view can be clicked.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });
        loadColorBgs();
    }

    /**
     * Copies each background resource into an array in index order, so list positions match
     * manager indices. Any previous adapter is disposed before a new one is made. The items are
     * shown with a 40 by 40 image size.
     */
    private void loadColorBgs() {
        // The manager is created only once; reloads reuse it.
        if (colorBgManager == null) {
            colorBgManager = new CollageBackgroundList(getContext(), 0);
        }
        int count = colorBgManager.getCount();
        WBRes[] values = new WBRes[count];
        for (int i = 0; i < count; i++) {
            values[i] = colorBgManager.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        colorBgList.setVisibility(View.VISIBLE);
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(this.getContext(), values);
        adapter.setImageSize(40,40);
        colorBgList.setAdapter(adapter);
        colorBgList.setOnItemClickListener(this);
    }

    /**
     * After release, colorBgList is null, so loadColorBgs would throw. Any later item click
     * reports a null resource because the manager is gone.
     */
    public void release() {
        if (colorBgManager != null) {
            colorBgManager = null;
        }
        if (colorBgList != null) {
            colorBgList.setAdapter(null);
            colorBgList = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes imgRes = null;
        if (colorBgManager != null) {
            imgRes = colorBgManager.getRes(position);
        }
        if (listener != null) {
            listener.onColorBgSelected(imgRes);
        }
    }


    public void setOnSizeColorBgSeletorListener(OnColorBgSelectorListener listener) {
        this.listener = listener;
    }

    public static interface OnColorBgSelectorListener {
        void onColorBgSelected(WBRes resource);
        void onBackClicked();

    }
}
