/*
 * Each getView call builds or reuses a FrameLayout cell that holds a BorderImageView and a
 * TextView at the bottom. It sizes the cell from the dp settings and fills it from the WBRes at
 * that position. Icons are cached by position in icons: colour resources paint a background
 * instead, async resources load through a callback, and all others are decoded synchronously once.
 * Changing the selection or the border colour calls notifyDataSetChanged, so a list observing the
 * adapter rebuilds its cells.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libsquare.view.custome.BorderImageView;

import org.obvivex.lib.resource.AsyncIconPostListener;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;

/**
 * Adapter of a horizontal resource bar: one cell per resource with its icon (or its colour), its
 * label when the resource shows one, and a border around the selected cell.
 */
public class WBResAdapter extends BaseAdapter {

    private final Context context;
    private final WBRes[] items;
    private int itemSizeDp = 60;
    private int imageWidthDp = 52;
    private int imageHeightDp = 52;
    private int selectPosition = -1;
    private int borderColor = Color.WHITE;
    /**
     * Icons stored by position and kept until dispose; a recycled entry counts as missing and is
     * loaded again.
     */
    private final Bitmap[] icons;

    public WBResAdapter(Context context, WBRes[] items) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0.
        this.items = items == null ? new WBRes[0] : items;
        this.icons = new Bitmap[this.items.length];
    }

    public void setImageSize(int widthDp, int heightDp) {
        imageWidthDp = widthDp;
        imageHeightDp = heightDp;
    }

    /** Cell height and icon size, in dp; the cell is as wide as the icon plus a margin. */
    public void setItemSize(int itemSizeDp, int imageWidthDp, int imageHeightDp) {
        this.itemSizeDp = itemSizeDp;
        setImageSize(imageWidthDp, imageHeightDp);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Rebinds all cells, so the border leaves the old cell and appears on the new one.
        notifyDataSetChanged();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, and WBHorizontalListView passes it along when an item is
        // tapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(context);
            holder = new Holder();
            holder.image = new BorderImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A zero-size placeholder; the real size is set on every bind, so reused cells follow
            // any size change.
            cell.addView(holder.image, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
            holder.text = new TextView(context);
            holder.text.setTextSize(10);
            holder.text.setGravity(Gravity.CENTER);
            cell.addView(holder.text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            cell.setTag(holder);
            convertView = cell;
        } else {
            // Reused cells carry their holder as the tag.
            holder = (Holder) convertView.getTag();
        }
        int imageWidth = DisplayUtil.dip2px(context, imageWidthDp);
        // The width is the larger of the image plus 8 dp and the item size; e.g. a 52 dp image
        // with a 60 dp item gives 60 dp, and a 70 dp image gives 78 dp. The height is always the
        // item size.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(
                Math.max(imageWidth + DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, itemSizeDp)),
                DisplayUtil.dip2px(context, itemSizeDp)));
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        imageParams.width = imageWidth;
        imageParams.height = DisplayUtil.dip2px(context, imageHeightDp);
        holder.image.setLayoutParams(imageParams);

        final WBRes res = items[position];
        // The context is given to the resource before any of its getters are read.
        res.setContext(context);
        holder.image.setShowBorder(position == selectPosition);
        holder.image.setBorderColor(borderColor);
        holder.image.invalidate();
        if (res.getIsShowText()) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(res.getShowText());
            holder.text.setTextColor(res.getTextColor());
            holder.text.setBackgroundColor(res.getTextBgColor());
        } else {
            holder.text.setVisibility(View.GONE);
        }
        // Recorded before any async load starts, so the callback can tell whether this cell has
        // since been bound to another resource.
        holder.res = res;
        // Cleared first, so a reused cell does not keep the previous resource's icon or colour.
        holder.image.setImageBitmap(null);
        holder.image.setBackgroundColor(Color.TRANSPARENT);
        if (res instanceof WBColorRes) {
            holder.image.setBackgroundColor(((WBColorRes) res).getColor());
        } else if (res.getAsyncIcon() && (icons[position] == null || icons[position].isRecycled())) {
            final Holder target = holder;
            final int index = position;
            res.getAsyncIconBitmap(new AsyncIconPostListener() {
                @Override
                public void postIcon(Bitmap icon) {
                    // Cached even if the cell has moved on, so the next bind of this position uses
                    // it.
                    icons[index] = icon;
                    // The icon is shown only if this cell still holds the same resource.
                    if (icon != null && target.res == res) {
                        target.image.setImageBitmap(icon);
                    }
                }
            });
        } else {
            if (icons[position] == null || icons[position].isRecycled()) {
                // Decoded synchronously once, then reused on later binds.
                icons[position] = res.getIconBitmap();
            }
            holder.image.setImageBitmap(icons[position]);
        }
        return convertView;
    }

    /** Frees the icons this adapter decoded; call when the bar goes away. */
    public void dispose() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            // Slots are emptied, so a later bind loads the icon again.
            icons[i] = null;
        }
    }

    private static class Holder {
        BorderImageView image;
        TextView text;
        WBRes res;
    }
}
