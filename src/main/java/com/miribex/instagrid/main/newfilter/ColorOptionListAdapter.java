/*
 * Fills a grid with one rounded swatch for each entry of GradientManager.GradientColos. Each
 * swatch is a GradientDrawable filled with that color, and grid positions map directly to array
 * indices, so a click handler can read the color back from the same array.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.instagrid.R;

import org.obvivex.lib.util.DisplayUtil;

public class ColorOptionListAdapter extends BaseAdapter {

        private Context context;

        public ColorOptionListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows the color array's length, so every grid position is a valid index
            // into it.
            return GradientManager.GradientColos.length;
        }

        @Override
        public Object getItem(int arg0) {
            // No item object is exposed, so callers index GradientColos by position, as
            // ColorOptionPanelView does.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup arg2) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new item view is inflated on each call and is not attached to a parent.
            View view = inflater.inflate(R.layout.color_option_list_item, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.color_option_img);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(GradientManager.GradientColos[index]);
            // The corner radius is DisplayUtil.dip2px applied to 28 for this context.
            gradientDrawable.setCornerRadius(DisplayUtil.dip2px(context, 28.0F));
            imageView.setImageDrawable(gradientDrawable);

            return view;
        }

    }
