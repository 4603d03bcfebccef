/*
 * LinearLayout that spans its parent's width, wraps its height and holds one child inflated from
 * the top bar layout, set up identically by both constructors.
 */
package com.miribex.instagrid.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miribex.instagrid.R;

public class BarTop extends LinearLayout
{

    public BarTop(Context context){
        super(context);
        initLayout(context);
    }

    public BarTop(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout(context);
    }
    private void initLayout(Context context){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View topView = mInflater.inflate(R.layout.view_bar_top, null);
        // Because inflate got no parent, the child's size comes from these params: full width and
        // height wrapped to content. It is the same params object that is set on the bar itself.
        addView(topView, layoutParams);
    }



}
