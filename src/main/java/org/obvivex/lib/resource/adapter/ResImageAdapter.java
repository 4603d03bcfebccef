package org.obvivex.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The buttons of an icon strip (ResImageLayout). Each item is a map: "image" the icon Bitmap,
 * "imageSelAssetFile" the asset of its selected look, "id" the int the click reports.
 */
public class ResImageAdapter {

    protected Context context;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private int itemWidthDp = 50;
    private int itemHeightDp = 50;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    /** Size of each button in dp. */
    public void setItemSize(int widthDp, int heightDp) {
        itemWidthDp = widthDp;
        itemHeightDp = heightDp;
    }

    public int getItemWidthDp() {
        return itemWidthDp;
    }

    public int getItemHeightDp() {
        return itemHeightDp;
    }

    /** Frees the icons; the strip must not show this adapter afterwards. */
    public void release() {
        for (Map<String, Object> item : items) {
            Object image = item.get("image");
            if (image instanceof Bitmap && !((Bitmap) image).isRecycled()) {
                ((Bitmap) image).recycle();
            }
        }
        items.clear();
    }
}
