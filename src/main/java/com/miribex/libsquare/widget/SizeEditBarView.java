/*
 * Inflates the size-edit layout and turns taps on its seven tool buttons into numbered calls on
 * one listener, with a separate call for back.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/**
 * The size tools: 1 zoom in, 2 zoom out, 3 turn right, 4 turn left, 5 flip left to right,
 * 6 flip upside down, 7 original. Back closes the bar.
 */
public class SizeEditBarView extends FrameLayout {

    public interface OnSizeEditBarViewListener {
        void onSizeEditItemClick(int id);

        void onSizeEditBarDisappear();
    }

    /**
     * The order here sets the reported numbers: the button at index i reports i + 1.
     */
    private static final int[] VIEW_IDS = {R.id.square_edit_zoom_in, R.id.square_edit_zoom_out,
            R.id.square_edit_rotate_right, R.id.square_edit_rotate_left, R.id.square_edit_flip_h,
            R.id.square_edit_flip_v, R.id.square_edit_original};

    private OnSizeEditBarViewListener listener;

    public SizeEditBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_size_edit_bar, this, true);
        for (int i = 0; i < VIEW_IDS.length; i++) {
            // Copied into a final local on each pass so that each click listener keeps its own
            // number. For example, index 2 (rotate right) reports 3.
            final int id = i + 1;
            findViewById(VIEW_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after construction
                    // still gets clicks. With none set, clicks are dropped.
                    if (listener != null) {
                        listener.onSizeEditItemClick(id);
                    }
                }
            });
        }
        findViewById(R.id.square_edit_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSizeEditBarDisappear();
                }
            }
        });
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        this.listener = listener;
    }
}
