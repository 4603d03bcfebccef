/*
 * Inflates the tool bar into itself and reports each tool tap to one listener as the tool's
 * position. The other methods only change how single tools look: the blur thumbnail, the add mark,
 * and the selected state of shadow and fit. The caller keeps these in step with the canvas.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.libsquare.R;

/**
 * The common tools: 0 reset, 1 colour straw, 2 blurred background (its image is the blur source;
 * a mark shows when a second press picks another photo), 3 gradients, 4 shadow, 5 fit, 6 mosaic.
 */
public class CommonBarView extends FrameLayout {

    public interface OnCommonClickedListener {
        void CommonClicked(int indexItem);
    }

    /**
     * A tool's index is its position in this array, so reordering these ids changes what every
     * listener receives.
     */
    private static final int[] VIEW_IDS = {R.id.square_common_reset, R.id.square_common_straw,
            R.id.square_common_blur, R.id.square_common_gradient, R.id.square_common_shadow,
            R.id.square_common_fit, R.id.square_common_mosaic};

    private OnCommonClickedListener listener;

    public CommonBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_common_bar, this, true);
        for (int i = 0; i < VIEW_IDS.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own index rather
            // than the loop variable.
            final int index = i;
            findViewById(VIEW_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.CommonClicked(index);
                    }
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }

    public void setBlurImage(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.square_common_blur_image)).setImageBitmap(bitmap);
    }

    public void setImgAddVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden mark takes no space.
        findViewById(R.id.square_common_blur_add).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShadowSelected(boolean selected) {
        findViewById(R.id.square_common_shadow).setSelected(selected);
    }

    public void setFitSelected(boolean selected) {
        findViewById(R.id.square_common_fit).setSelected(selected);
    }
}
