/*
 * Bar view that inflates the view_collage_bar layout into itself and relays item clicks from its
 * ResImageLayout to a single listener set by the owner. Both constructors run init. It inflates
 * the layout first so that findViewById can find bottomImageLayout, then installs an inner
 * forwarder as that layout's click callback.
 */
package com.miribex.instagrid.collage.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;

import org.obvivex.lib.resource.view.ResImageLayout;

public class CollageFrameBar extends RelativeLayout {
    private Context context;
    private ResImageLayout imageLayout;
    public ResImageLayout.a_2 itemClickListener;
    public CollageFrameBar(Context context) {
        super(context);
        init(context);

    }
    public CollageFrameBar(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        init(context);
    }
    private void resetSelection() {

    }
    private void init(Context paramContext) {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_collage_bar, this, true);
        this.context = paramContext;
        imageLayout = (ResImageLayout)findViewById(R.id.bottomImageLayout);
        // The forwarder reads itemClickListener when a click arrives, so setItemClickListener may
        // be called at any time after construction.
        imageLayout.a = new ItemClickForwarder();
    }
    public void setItemClickListener(ResImageLayout.a_2 paramOnItemClickListener) {
        this.itemClickListener = paramOnItemClickListener;
    }
    private class ItemClickForwarder implements ResImageLayout.a_2 {
        private ItemClickForwarder() {
        }
        @Override
        public void a(View paramView, int paramInt, String paramString) {
            CollageFrameBar.this.resetSelection();
            // With no listener set, the click is dropped.
            if (CollageFrameBar.this.itemClickListener != null)
                CollageFrameBar.this.itemClickListener.a(paramView, paramInt, paramString);
        }
    }
}
