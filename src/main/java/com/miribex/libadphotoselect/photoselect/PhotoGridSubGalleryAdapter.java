/*
 * Binds a list of ImageMediaItem into a RecyclerView of PhotoItemView2 cells, leaving the first
 * position as an empty, invisible slot; cells are built in code, have no click handling and load
 * images at a fixed size of 120.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridSubGalleryAdapter extends RecyclerView.Adapter  {
    private Context mContext;
    private List<ImageMediaItem> mSubItems;

    public PhotoGridSubGalleryAdapter(Context context,List<ImageMediaItem> subItems) {
        mContext = context;
        mSubItems = subItems;
    }
    /**
     * The holder's root view is the PhotoItemView2 itself.
     */
    public  static class ItemPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView item_photo;

        PhotoItemView2 itemView;
        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = (PhotoItemView2)itemView;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PhotoItemView2 photoItemView = new PhotoItemView2(mContext);
            return new ItemPhotoViewHolder(photoItemView);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            initPhotoView((ItemPhotoViewHolder) holder,position);
    }
    public void initPhotoView(final ItemPhotoViewHolder holder,final int position){
        // Position 0 holds no photo; positions 1..size show items 0..size-1
        if(position<=0||position>mSubItems.size()){
            // INVISIBLE keeps the cell's space in the layout, unlike GONE.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Reset because a recycled holder may have been hidden as slot 0.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setDataItem(mSubItems.get(position-1), 120, 30);
    }
    @Override
    public int getItemCount() {
        // One extra position for the empty slot 0; a null list gives an empty grid.
        if(mSubItems!=null)
        return mSubItems.size()+1;
        else
            return 0;
    }

}
