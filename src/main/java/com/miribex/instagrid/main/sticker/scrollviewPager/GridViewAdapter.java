/*
 * A RecyclerView adapter for one page of a sticker group. For ASSERT or SDCARD groups it shows ten
 * cells, each bound to the group item at page index times ten plus the cell position and loaded
 * through ImageLoader2. For other group types it shows a single full-span card with the group name
 * and a banner loaded by Glide. Click handlers in the holders read the shared listener, group and
 * page index when a click happens. Image holders are kept in a list so dispose can clear their
 * images.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerImageRes;
import com.miribex.instagrid.main.sticker.online.ImageLoader2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

public class GridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private OnGridViewItemClickListener mListener;
	
	/**
	 * Page index that offsets every cell: page 0 covers items 0 to 9, page 2 covers items 20 to
	 * 29.
	 */
	private int mpagerorder = 0;				//页数
	public static final int COUNT_PER_PAGER = 10; //每一页个数
	
	/**
	 * Only image holders are added here, for dispose; group holders are not tracked.
	 */
	private List<ImageViewHolder> holderList = new ArrayList<ImageViewHolder>();
	private GroupRes groupRes;
	
	public GridViewAdapter(Context context, GroupRes groupRes, int pagerorder) {
		this.mContext = context;
		this.groupRes = groupRes;
		this.mpagerorder = pagerorder;
	}
	
	/**
	 * Clears the image of each tracked holder through releaseImageView.
	 */
	public void dispose() {
		if (holderList.size() > 0) {
			for (int i = 0; i < holderList.size(); i++) {
				ImageViewHolder holder = holderList.get(i);
				if(holder != null){
					releaseImageView(holder.image);
				}
			}
		}
	}
	
	
	public interface OnGridViewItemClickListener {
		void onItemClick(int position, WBRes data);
		void onGroupItemClick(GroupRes GroupRes, int position);
	}
	
	class GroupViewHolder extends RecyclerView.ViewHolder{
	    ImageView banner;
	    TextView nameText;
	    TextView downloadText;

	    public GroupViewHolder(View v) {
	        super(v);
	        banner = (ImageView) v.findViewById(R.id.new_item_banner);
	        nameText = (TextView) v.findViewById(R.id.new_item_name);
	        downloadText = (TextView) v.findViewById(R.id.new_item_download);
	        // The download button reports the adapter's group with position 1 whatever the card.
	        downloadText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (mListener != null) {
						mListener.onGroupItemClick(groupRes, 1);
					}
				}
			});
	    }

	    public void bindGroup(GroupRes group) {
			String name = group.getFolderPath();
			// Needs a non-empty folder path, since substring(0, 1) reads the first character to
			// upper-case it.
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			nameText.setText(name);
			RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
					.asBitmap();
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.centerCrop();
			requestBuilder.load(group.getUrl()).apply(requestOptions)
					.into(banner);
		}

	}


	class ImageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public ImageViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.img_main);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Maps the cell to item pagerorder*10 + cell, so cell 3 on page 1 is item 13.
					// Cells past the end of the list and holders with no position (-1) are
					// ignored. The listener receives the cell position, not the item index.
					if (mListener != null && (getAdapterPosition() + mpagerorder * COUNT_PER_PAGER < groupRes.getItems().size())) {
						List<WBRes> list = groupRes.getItems();
						if(list != null && list.size() > 0 && getAdapterPosition() + mpagerorder * COUNT_PER_PAGER < list.size() && getAdapterPosition() >= 0){
							mListener.onItemClick(getAdapterPosition(), groupRes.getItems().get(getAdapterPosition() + mpagerorder * COUNT_PER_PAGER));
						}
					}
				}
			});
		}
		
		public void bindData(GroupRes groupRes, int position) {
			List<WBRes> list = groupRes.getItems();
			// A last page may hold fewer than ten items; cells past the list leave their image as
			// it was.
			if( position + mpagerorder * COUNT_PER_PAGER < list.size() ){
				WBRes res = list.get(position + mpagerorder * COUNT_PER_PAGER);
				if (res instanceof StickerImageRes) {
					StickerImageRes imageRes = (StickerImageRes) res;
					// Assets and cached files load through different ImageLoader2 calls; other
					// resource or location types bind nothing.
					if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
						ImageLoader2.getInstance().displayResourceImage(mContext, imageRes.getImageFileName(), image, 2);
					} else if (imageRes.getImageType() == WBRes.LocationType.CACHE) {
						ImageLoader2.getInstance().displayImage(mContext, imageRes.getImageFileName(), image, 3);
					}
				}
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// Page-based groups always report ten cells, even on a last page with fewer items.
		if (groupRes.getType() == GroupRes.GroupType.ASSERT || groupRes.getType() == GroupRes.GroupType.SDCARD) {
		    return COUNT_PER_PAGER;
		}
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ImageViewHolder) {
			((ImageViewHolder)holder).bindData(groupRes, position);
		} else if (holder instanceof GroupViewHolder) {
			((GroupViewHolder)holder).bindGroup(groupRes);
		}
	    
	}
	
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
		
		// Chooses the layout by group type, as getItemCount does, so every holder in one adapter
		// is of the same kind.
		if (groupRes.getType() == GroupRes.GroupType.ASSERT || groupRes.getType() == GroupRes.GroupType.SDCARD) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_bg_grid_item, parents, false);
			ImageViewHolder holder = new ImageViewHolder(v);
			holderList.add(holder);
			return holder;
		}
		View v = LayoutInflater.from(mContext).inflate(R.layout.stickers_group_item_new, parents, false);
		// Casts to StaggeredGridLayoutManager params, which the parent's layout manager must
		// supply; full span stretches the card across all columns.
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
		if(layoutParams != null ){
			layoutParams.setFullSpan(true);
			if(v != null){
				v.setLayoutParams(layoutParams);
			}
		}
		GroupViewHolder holder = new GroupViewHolder(v);
		return holder;
		
	}
	
	
	
	/**
	 * Detaches a bitmap-backed drawable by setting a null bitmap; null views and drawables that
	 * are not bitmaps are left alone.
	 */
	public void releaseImageView(ImageView view) {
		Drawable drawable;
		BitmapDrawable bd;
		Bitmap bitmap;

		if(view == null){
			return;
		}
		drawable = view.getDrawable();

		if (drawable != null) {

			// 如果是BitmapDrawable，则取出其中的Bitmap
			if (drawable instanceof BitmapDrawable) {
				bd = (BitmapDrawable) drawable;
				bitmap = bd.getBitmap();
				
				view.setImageBitmap(null);

				if (bitmap != null) {
					bitmap.isRecycled();
				}
			}
		}
	}

	/**
	 * Holders read this field on each click, so it may be set or replaced after they exist.
	 */
	public void setOnGridViewItemClikListener(OnGridViewItemClickListener listener) {
		mListener = listener;
	}

}
