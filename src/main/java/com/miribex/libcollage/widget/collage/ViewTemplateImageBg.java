/*
 * A panel that lists image backgrounds from a ResourceManager supplied by the caller and reports
 * each tap, or a back press, to one listener. The constructor only inflates the layout and wires
 * the back button. The list stays empty until setBgImageManager provides a manager and loads it. A
 * tap highlights the position and sends the resource at that index to the listener.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateImageBg extends FrameLayout implements AdapterView.OnItemClickListener {
    org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private org.obvivex.lib.resource.manager.ResourceManager imageBgManager;
    private OnImageBgSelectorListener listener;
    private WBHorizontalListView imageBgList;
    private View backView;

    public ViewTemplateImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_template_imgbg, this, true);
        imageBgList = (WBHorizontalListView) findViewById(R.id.imgbgList);
        backView = findViewById(R.id.ly_back);
        // The listener is called without a null check, so one must be set before the back view can
        // be clicked.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked();
            }
        });

    }

    /**
     * imageBgManager must be non-null here, or getCount throws. Resources are copied in manager
     * order so list positions match manager indices. Any previous adapter is disposed before the
     * new one is attached.
     */
    private void loadImageBgs() {
        int count = imageBgManager.getCount();
        WBRes[] values = new WBRes[count];
        for (int i = 0; i < count; i++) {
            values[i] = imageBgManager.getRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        imageBgList.setVisibility(View.VISIBLE);
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(this.getContext(), values);
        imageBgList.setAdapter(adapter);
        imageBgList.setOnItemClickListener(this);
    }

    /**
     * Nulls the list, so a later setBgImageManager would throw in loadImageBgs.
     */
    public void release() {
        if (imageBgManager != null) {
            imageBgManager = null;
        }
        if (imageBgList != null) {
            imageBgList.setAdapter(null);
            imageBgList = null;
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
        if (imageBgManager != null) {
            imgRes = imageBgManager.getRes(position);
        }
        if (listener != null) {
            listener.onImageBgSelected(imgRes);
        }
    }

    /**
     * Passing null makes loadImageBgs throw on getCount. Each call rebuilds the whole list from
     * the new manager.
     */
    public void setBgImageManager(org.obvivex.lib.resource.manager.ResourceManager bgImageManager) {
        this.imageBgManager = bgImageManager;
        loadImageBgs();
    }


    public void setOnTemplateImageBgSeletorListener(OnImageBgSelectorListener listener) {
        this.listener = listener;
    }

    public static interface OnImageBgSelectorListener {
        void onImageBgSelected(WBRes res);
        void onBackClicked();
    }
}
