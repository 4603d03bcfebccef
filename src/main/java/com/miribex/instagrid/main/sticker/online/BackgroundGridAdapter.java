/*
 * Supplies square thumbnail cells for one GroupRes to a grid view; each cell's image path is the
 * group's thumbnail prefix plus a one-based index plus ".png", and Glide loads it with center
 * cropping. The cell count comes from the group's page count, while getItem reads the group's item
 * list, so both have to cover the same positions.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.lib.resource.WBRes;

public class BackgroundGridAdapter extends BaseAdapter {
    private Context context = null;
    GroupRes group = null;

    /**
     * 背景适配器
     */
    public BackgroundGridAdapter(Context context, GroupRes group) {
        super();
        this.context = context;
        this.group = group;
    }

    /**
     * Casts without checking, so every entry in the group's item list has to be a WBRes.
     */
    public WBRes getResource(int position) {
        WBRes rtn = (WBRes) group.getItems().get(position);
        return rtn;
    }

    @Override
    public int getCount() {
        // Stays zero when no group is set, so the grid shows no cells instead of dereferencing
        // null.
        int count = 0;
        if (group != null) {
            count = group.getPageCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getResource(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against the parent without attaching gives the root view layout params,
            // which the sizing below writes into.
            view = inflater.inflate(R.layout.view_bg_grid_item, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(R.id.img_main);
            // Sizes each cell to a quarter of the screen width in both directions; on a
            // 1080-pixel-wide screen that gives 270-by-270 cells with a 45-pixel margin round the
            // thumbnail.
            int screenWidth = org.obvivex.lib.util.DisplayUtil.getScreenWidth(context);
            int screenHeight = view.getLayoutParams().height = screenWidth / 4;
            view.getLayoutParams().width = screenHeight;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            params.setMargins(screenWidth / 24, screenWidth / 24, screenWidth / 24, screenWidth / 24);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            // Clears the recycled cell's old image so it doesn't show the previous thumbnail until
            // Glide delivers the new one.
            holder.thumbnail.setImageBitmap(null);
        }
        if (group != null) {
            int pageCount = group.getPageCount();
            String prefix = group.getThumbnailName();
            // Positions past the page count keep a blank cell. Example: prefix "p" at position 0
            // loads "p1.png".
            if (position < pageCount) {
                String path = prefix + String.valueOf(position + 1) + ".png";
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                Glide.with(context).asBitmap().load(path).apply(options).into(holder.thumbnail);
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView thumbnail;
    }
}
