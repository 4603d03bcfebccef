/*
 * Adapter that shows each TRes as a tile. A ColorRes is painted as a solid background colour, and
 * any other resource as the bitmap it creates. Each inflated view gets a ViewHolder that owns the
 * bitmap it currently shows. holders collects every holder ever created, so that recycleHolders
 * can free all of their bitmaps in one pass when the list is torn down.
 */
package com.miribex.instagrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miribex.instagrid.R;
import com.miribex.instagrid.resource.ColorRes;
import com.miribex.instagrid.resource.TRes;
import com.miribex.libsquare.view.custome.BorderImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectItemAdapter extends ArrayAdapter<TRes> {
	
	private LayoutInflater inflater;

	/**
	 * Holds the last view returned for each position. A reused view can be stored under several
	 * positions at once.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private static class ViewHolder {
		public Bitmap bitmap;
		public BorderImageView icon;
	}

	/**
	 * Recycles both the bitmap inside the icon's drawable and the holder's own bitmap, then
	 * empties holders. The icon's drawable must be a BitmapDrawable or null, or the cast throws.
	 */
	public void recycleHolders() {
		if(holders != null && holders.size() > 0){
			for (int i = 0; i < holders.size(); i++) {
				ViewHolder holder = holders.get(i);
				BitmapDrawable d = (BitmapDrawable) holder.icon.getDrawable();
				if (d != null) {
					holder.icon.setBackgroundResource(0);
					d.setCallback(null);
					Bitmap b = d.getBitmap();
					if (b != null && !b.isRecycled())
						b.recycle();
				}
				holder.icon.setImageBitmap(null);
				if(holder.bitmap != null && !holder.bitmap.isRecycled()){
					holder.bitmap.recycle();
				}
				holder.bitmap = null;
			}
			holders.clear();
		}
	}

	public SelectItemAdapter(Context context, TRes[] resources) {
		super(context, R.layout.view_widget_selectitem, resources);
		this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		try {

			TRes snCardRes = getItem(position);
			ViewHolder holder;
			if (res == null) {
				res = this.inflater.inflate(R.layout.view_widget_selectitem, parent, false);
				BorderImageView iconView = (BorderImageView)res.findViewById(R.id.item_icon);
				// The icon is tagged with the resource it shows, and the tag is updated again each
				// time the view is reused.
				iconView.setTag(snCardRes);
			
				holder = new ViewHolder();
				holder.icon = iconView;
				res.setTag(holder);
				holders.add(holder);
			} else {
				holder = (ViewHolder) res.getTag();
				holder.icon.setTag(snCardRes);
				// A reused view still shows the previous position's bitmap. It is detached before
				// that bitmap is recycled, so the view never draws a recycled bitmap.
				holder.icon.setImageBitmap(null);
				if(holder.bitmap != null && !holder.bitmap.isRecycled()){
					holder.bitmap.recycle();
					holder.bitmap = null;
				}
			}
			if (snCardRes instanceof ColorRes) {
				ColorRes mColorRes = (ColorRes) snCardRes;
				holder.icon.setImageBitmap(null);
				if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
					holder.bitmap.recycle();
				}
				holder.icon.setBackgroundColor(mColorRes.getColor());
				holder.bitmap = null;
			} else {
				// The new bitmap is created before the old one is released. The holder then owns
				// it until the next bind or recycleHolders.
				Bitmap b = snCardRes.createBitmap();
				holder.icon.setImageBitmap(null);
				if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
					holder.bitmap.recycle();
				}
				holder.bitmap = b;
				holder.icon.setImageBitmap(b);
			}
			viewCache.put(position, res);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

}
