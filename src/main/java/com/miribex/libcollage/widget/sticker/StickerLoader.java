/*
 * Builds a StickerResList for one sticker set and hands it the downloaded sticker groups from
 * GroupManager. getStickers ignores its first argument and uses the second as the set type, while
 * category only feeds getStickerCount.
 */
package com.miribex.libcollage.widget.sticker;

import android.content.Context;

public class StickerLoader {
    private Context context;

    private int category = 0;

    public StickerLoader(Context context) {
        this.context = context;
    }

    public StickerLoader(Context context, int category) {
        this.context = context;
        this.category = category;
    }

    public int getStickerCount() {
        return StickerCategory.getCount(category);
    }

    public StickerResList getStickers(int cellRow, int cellCol) {
        return new StickerResList(context, cellCol, org.obvivex.lib.onlinestore.manager.GroupManager.getGroups("sticker"));
    }

    public String getGroupName(int position) {
        return "";
    }

}
