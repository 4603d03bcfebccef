/*
 * LinearLayout that fills its parent and holds one child inflated from the bottom bar layout, set
 * up the same way whether it is created in code or from XML.
 */
package com.miribex.instagrid.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miribex.instagrid.R;

public class BarBottom extends LinearLayout{

    public BarBottom(Context context){
        super(context);
        initLayout(context);
    }

    public BarBottom(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout(context);
    }
    private void initLayout(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View bottomView = mInflater.inflate(R.layout.view_bar_bottom, null);
        // The inflate call has no parent, so the inflated root's own layout attributes are not
        // applied. The MATCH_PARENT params passed here set its size instead.
        addView(bottomView,layoutParams);
}

}
