package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/**
 * The square editor's top bar: the back button (vTopBack, handled by the editor) and the share
 * button, reported as item 3.
 */
public class TopBar extends FrameLayout {

    public interface OnTopBarListener {
        void onTopItemClick(int id);
    }

    private OnTopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_top_bar, this, true);
        findViewById(R.id.square_top_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopItemClick(3);
                }
            }
        });
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
