package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/**
 * The square editor's bottom tool strip. A tap on a tool selects it (a second tap unselects it)
 * and reports the tool's item id: 17 frame, 4 effect, 7 background, 19 common, 8 colour straw,
 * 2 size edit, 18 text, 20 sticker. The strip also holds the app's own tool buttons (ly_adjust,
 * ly_leak, ly_blur, ly_mirror), whose clicks the editor handles itself.
 */
public class LibSquareBottomBar extends FrameLayout {

    public interface OnBottomBarListener {
        void onBottomItemClick(int itemID);
    }

    public enum BottomBarState {
        NONE, FRAME, EFFECT, BG, COMMON, STRAW, EDIT, LABEL, STICKER
    }

    private static final int[] VIEW_IDS = {R.id.square_item_frame, R.id.square_item_effect,
            R.id.square_item_bg, R.id.square_item_common, R.id.square_item_straw,
            R.id.square_item_edit, R.id.square_item_text, R.id.square_item_sticker};
    private static final BottomBarState[] STATES = {BottomBarState.FRAME, BottomBarState.EFFECT,
            BottomBarState.BG, BottomBarState.COMMON, BottomBarState.STRAW, BottomBarState.EDIT,
            BottomBarState.LABEL, BottomBarState.STICKER};
    private static final int[] ITEM_IDS = {17, 4, 7, 19, 8, 2, 18, 20};

    public BottomBarState barState = BottomBarState.NONE;
    private OnBottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_bottom_bar, this, true);
        for (int i = 0; i < VIEW_IDS.length; i++) {
            final int index = i;
            findViewById(VIEW_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    public void onFrameChangeClick() {
        onItemClick(0);
    }

    public void onEffectClick() {
        onItemClick(1);
    }

    public void onStickerItemClick() {
        onItemClick(7);
    }

    /** Back to the top level: no tool selected. */
    public void onBackToTopClick() {
        resetSelectorStat();
    }

    public void setSelectorStat(BottomBarState state) {
        barState = state;
        for (int i = 0; i < VIEW_IDS.length; i++) {
            findViewById(VIEW_IDS[i]).setSelected(STATES[i] == state);
        }
    }

    public void resetSelectorStat() {
        setSelectorStat(BottomBarState.NONE);
    }

    private void onItemClick(int index) {
        setSelectorStat(barState == STATES[index] ? BottomBarState.NONE : STATES[index]);
        if (listener != null) {
            listener.onBottomItemClick(ITEM_IDS[index]);
        }
    }
}
