/*
 * Button subclass whose constructors, both the code one and the XML one with attributes, finish by
 * calling inflateView.
 */
package com.miribex.instagrid.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import com.miribex.instagrid.R;

public class BackButton extends Button {
    public BackButton(Context context) {
        super(context);
        inflateView(context);
    }

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    /**
     * Called last in each constructor, after super() has set up the Button.
     */
    private void inflateView(Context context)
    {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_back, null);
    }
}
