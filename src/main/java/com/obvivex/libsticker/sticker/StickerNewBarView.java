/*
 * Hosts a ViewStickerBarView and turns its events into two listener calls: a chosen sticker and a
 * cancel. dispose drops the listener and the hosted bar.
 */
package com.obvivex.libsticker.sticker;

import android.content.Context;
import android.widget.FrameLayout;

import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;

import org.obvivex.lib.resource.WBRes;

import java.util.Collections;
import java.util.List;

/**
 * Sticker picker of the square editor's base class, shown on the app's sticker bar: a tapped
 * sticker is chosen, the bar's cancel and OK close it.
 */
public class StickerNewBarView extends FrameLayout {

    public interface OnStickerNewChooseListener {
        void onStickerChooseCancel();

        void onStickerChosen(List<WBRes> resList);
    }

    private OnStickerNewChooseListener listener;

    public StickerNewBarView(Context context) {
        super(context);
        ViewStickerBarView bar = new ViewStickerBarView(context);
        bar.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerBarListener() {
            @Override
            public void onStickerSelected(WBRes res, int position) {
                if (listener != null) {
                    // Each tap reports a single sticker, wrapped in a one-element list that cannot
                    // be changed.
                    listener.onStickerChosen(Collections.singletonList(res));
                }
            }

            @Override
            public void onGroupSelected(GroupRes res, int position) {
            }

            @Override
            public void onMoreStickers() {
            }

            @Override
            public void onDismiss() {
                // The bar's dismiss is reported as a cancel, with no stickers.
                if (listener != null) {
                    listener.onStickerChooseCancel();
                }
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // The listener is cleared before the bar is removed, so no event reaches it after dispose,
        // even if the bar still fires one.
        listener = null;
        removeAllViews();
    }
}
