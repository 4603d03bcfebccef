package com.miribex.instagrid.main.sticker.online;

import android.view.View;

/** Offsets that turn list coordinates into coordinates inside one of its rows. */
public class ViewOffsets {

    public static int getOffsetX(View row) {
        return row.getLeft();
    }

    public static int getOffsetY(View row) {
        return row.getTop();
    }
}
