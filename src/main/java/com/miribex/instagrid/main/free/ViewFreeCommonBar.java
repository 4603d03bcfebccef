/*
 * A common-actions bar that inflates its layout and binds five items (reset, scale, blur, random
 * and shadow) to fixed integer indexes. Each tap passes that index to one optional
 * CommonClickListener. The indexes are 0, 1, 2, 5 and 4, so 3 is not bound, and receivers must
 * switch on these exact numbers.
 */
package com.miribex.instagrid.main.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;

/**
 * 通用操作条
 */
public class ViewFreeCommonBar extends RelativeLayout {
    private View resetView;
    private View shadowView;
    private View blurView;

    private View scaleView;
    /**
     * Public, so it can also be set directly; handlers read it at tap time.
     */
    public CommonClickListener commonClickListener;
    private View randomView;

    public ViewFreeCommonBar(Context context) {
        super(context);
        initViews(context);
    }

    public ViewFreeCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Index mapping: reset 0, scale 1, blur 2, random 5, shadow 4.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_free_common, this, true);
        resetView = findViewById(R.id.item_reset);
        bindClickListener(resetView, 0);
        scaleView = findViewById(R.id.item_scale);
        bindClickListener(scaleView, 1);
        blurView = findViewById(R.id.item_blur);
        bindClickListener(blurView, 2);
        randomView = findViewById(R.id.item_random);
        bindClickListener(randomView, 5);
        shadowView = findViewById(R.id.item_shadow);
        bindClickListener(shadowView, 4);
    }

    /**
     * The index is final so the anonymous handler can capture it; each view gets its own handler
     * fixed to one index.
     */
    private void bindClickListener(View commenView, final int index) {
        commenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonClickListener != null) {
                    commonClickListener.CommonClicked(index);
                }
            }
        });
    }


    /**
     * Replaces any earlier listener; with null, taps are ignored.
     */
    public void setOnCommonClickedListener(CommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    /**
     * Gets the raw index bound in initViews, not a view or an enum.
     */
    public interface CommonClickListener {
        public void CommonClicked(int index);
    }
}
