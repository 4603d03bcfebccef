/*
 * A horizontal list of collage templates, filled from a CollageTemplateRepository that the caller
 * supplies. The constructor only inflates the layout; no adapter exists until setManager gets a
 * non-null repository. A tap highlights that position and passes the template's icon bitmap and
 * the template to the listener. setBorderColor and onItemClick depend on an adapter and
 * repository, so setManager must run first.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener {
    public OnTemplateChangedListener listener;
    String tag = "CollageTemplateBarView";
    org.obvivex.lib.resource.widget.WBResAdapter adapter;
    private WBHorizontalListView templateList;
    private CollageTemplateRepository templateManager;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_collage_template, this, true);
        templateList = (WBHorizontalListView) findViewById(R.id.templateList);
    }

    /**
     * templateManager must be non-null; setManager ensures that before calling here. Templates are
     * copied in repository order so list positions match repository indices. The old adapter is
     * disposed before it is replaced.
     */
    private void loadTemplates() {
        int count = templateManager.getCount();
        WBRes[] values = new WBRes[count];
        for (int i = 0; i < count; i++) {
            values[i] = templateManager.getTemplate(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new org.obvivex.lib.resource.widget.WBResAdapter(this.getContext(), values);
        adapter.setItemSize(60,55,55);
        templateList.setAdapter(adapter);
        templateList.setOnItemClickListener(this);
    }


    /**
     * After release, both templateList and templateManager are null, so setManager would throw in
     * loadTemplates.
     */
    public void release() {
        if (templateManager != null) {
            templateManager = null;
        }
        if (templateList != null) {
            templateList.setAdapter(null);
            templateList = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        CollageGridRes collageRes = templateManager.getTemplate(position);
        if (listener != null) {
            listener.onTemplateChanged(collageRes.getIconBitmap(), collageRes);
        }
    }

    /**
     * Delegates to the adapter, so calling this before setManager has built one throws a
     * NullPointerException.
     */
    public void setBorderColor(int color) {
        adapter.setBorderColor(color);
    }

    /**
     * A null repository is ignored and any existing list stays as it is. A non-null one replaces
     * the old one and rebuilds the adapter.
     */
    public void setManager(CollageTemplateRepository mTemplateManager) {
        if (mTemplateManager == null) {
            return;
        }
        templateManager = mTemplateManager;
        loadTemplates();
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateChangedListener {
        public void onTemplateChanged(Bitmap iconBitmap, WBRes ResColl);
    }

}
