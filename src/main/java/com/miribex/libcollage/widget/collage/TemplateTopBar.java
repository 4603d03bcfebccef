/*
 * Inflates its layout straight into itself and turns taps on its two buttons into one callback
 * that says which button it was, TOP_BACK or TOP_SHARE.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;

/**
 * Top bar of the collage editors with a back and a share button.
 */
public class TemplateTopBar extends FrameLayout {
    private OnTemplateTopBarListener listener;

    public enum TemplateTopBarType {
        TOP_BACK, TOP_SHARE
    }

    public interface OnTemplateTopBarListener {
        void onTopBarItemClick(TemplateTopBarType type);
    }

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the findViewById calls below find the buttons among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.collage_view_template_top_bar, this, true);
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnTemplateTopBarListener is called, or after it is given null,
                // are ignored.
                if (listener != null) {
                    listener.onTopBarItemClick(TemplateTopBarType.TOP_BACK);
                }
            }
        });
        findViewById(R.id.top_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarItemClick(TemplateTopBarType.TOP_SHARE);
                }
            }
        });
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }
}
