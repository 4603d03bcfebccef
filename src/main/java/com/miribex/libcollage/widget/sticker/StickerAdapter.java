/*
 * Backs a grid of sticker icons. loadPage pulls a ten-item slice of one sticker set from
 * StickerLoader and appends it to items. getView inflates or reuses cells and decodes each icon
 * into a ViewHolder that owns that bitmap. setup must run first, because loadPage and getView both
 * use the stored context. Every holder ever created stays in holders, so recycleAll can blank the
 * views and free their bitmaps; after that items is null and getCount reports zero.
 */
package com.miribex.libcollage.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miribex.libcollage.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;
import com.miribex.libsquare.view.custome.BorderImageView;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    private List<WBRes> items = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Holds each holder created in getView, so recycleAll can reach the bitmaps of cells that are
     * no longer on screen.
     */
    private List<ViewHolder> holders = new ArrayList<>();

    public void recycleAll() {
        if (this.items != null) {
            items.clear();
            items = null;
        }

        for (int i = 0; i < holders.size(); i++) {
            ViewHolder viewHolder = holders.get(i);
            // The image is cleared before its bitmap is recycled so the view never draws a
            // recycled bitmap.
            viewHolder.image.setImageBitmap(null);

            if (viewHolder.bitmap != null &&
                !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;
        }

        holders.clear();
    }

    int itemHeight;
    StickerLoader loader;

    /**
     * Appends rather than replaces, so loading pages 0 and 1 gives up to 20 items. The second
     * argument selects the sticker set, passed on as the StickerResList type. absPage 2 on the
     * 24-sticker heart set reads indices 20 to 23 and stops at the set's count.
     */
    public void loadPage(int absPage, int i) {
        if (loader == null) {
            loader = new StickerLoader(context);
        }
        StickerResList stickers = loader.getStickers(-1, i);
        if (stickers == null) {
            return;
        }
        pageSize = 10;
        for (int j = absPage * pageSize;
             (j < pageSize + absPage * pageSize) && j < stickers.getCount();
             j++) {
            WBRes res = stickers.getRes(j);
            items.add(res);
        }
    }

    public void setup(Context context) {
        this.context = context;
        // Cell height for image stickers: 65 dp converted to pixels for this display.
        itemHeight = DisplayUtil.dip2px(context, 65.0F);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell gets a new holder registered in holders. A reused cell's previous bitmap is
        // detached and recycled first, because each holder owns the bitmap it decoded.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.collage_view_template_icon_item, parent, false);
            holder = new ViewHolder();
            holder.image = (BorderImageView) convertView.findViewById(R.id.img_icon);
            holder.frame = convertView.findViewById(R.id.FrameLayout1);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.image.setImageBitmap(null);

            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        WBRes res = items.get(position);
        // Only StickerImageRes items get an icon and the fixed height; any other WBRes leaves the
        // cell's image empty.
        if (res instanceof StickerImageRes) {
            holder.frame.getLayoutParams().height = itemHeight;
            StickerImageRes cellRes = (StickerImageRes) res;

            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
            // A CACHE icon is decoded anew on each call, so this holder owns the result and frees
            // it on reuse or in recycleAll.
            holder.bitmap = cellRes.getIconBitmap();
            holder.image.setImageBitmap(holder.bitmap);
        }
        holder.image.invalidate();
        return convertView;
    }

    public final class ViewHolder {
        public BorderImageView image;
        public Bitmap bitmap;
        public View frame;
    }
}
