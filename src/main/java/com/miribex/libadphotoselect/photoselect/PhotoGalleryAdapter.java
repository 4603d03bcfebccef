/*
 * Shows a grid of ImageMediaItem thumbnails in a RecyclerView and, depending on a show type,
 * inserts one ad cell into it. setPhotoItems supplies the list and setCurrentShowType chooses
 * where the ad sits. getItemCount, getItemViewType and initPhoto together turn adapter positions
 * into list indices around that ad. A single ViewAdPhotoAd instance is shared by whichever ad cell
 * binds first, and each photo cell created is recorded so clearAll and dispose can release its
 * image. Photo cell clicks and ad-thumbnail clicks both reach one PhotoItemSelectListener: the
 * first with the clicked view, the second with the item only.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference as passed to setPhotoItems; null until then, which getItemCount treats as
     * an empty grid.
     */
    List<ImageMediaItem> mItems;
    private int mSpace =0;
    private PhotoItemSelectListener mOnPhotoItemSelect;
    /**
     * Thumbnail edge length, set to a third of the screen width. It sizes photo cells, the square
     * small-ad slot, the big ad block's height (twice this value) and ad-thumbnail image loads.
     */
    private int mWidth =0;
    /**
     * Every PhotoItemView2 built by onCreateViewHolder, keyed to itself so the map works as a set;
     * entries are never removed, so it covers every cell made while the adapter lives.
     */
    HashMap<PhotoItemView2, PhotoItemView2> bitmapHash = new HashMap<>();
    /**
     * Releases the image of each recorded cell. The image cache is cleared once, through whichever
     * view the iteration reaches first, and nothing at all happens when no cell has been created
     * yet.
     */
    public void clearAll(){
        boolean isFirst = false;
        for (PhotoItemView2 view:bitmapHash.keySet()) {
            view.releaseImage();
            if(!isFirst){
                isFirst = true;
                view.clearImageCache();
            }
        }
    }

    /**
     * Same pass as clearAll but disposes the image cache instead of clearing it, then destroys the
     * shared ad view if one was set.
     */
    public void dispose(){
        boolean isFirst = false;
        for (PhotoItemView2 view:bitmapHash.keySet()) {
            view.releaseImage();
            if(!isFirst){
                isFirst = true;
                view.disposeImageCache();
            }
        }

        if(mViewAdPhotoAd!=null){
            mViewAdPhotoAd.destroy();
        }
    }

    /**
     * Holder for a plain photo cell; its root view is the PhotoItemView2 created in
     * onCreateViewHolder.
     */
    public static class ItemPhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView2 itemView;
        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = (PhotoItemView2)itemView;
        }
    }

    /**
     * Holder for the full-width ad block: an ad container plus four thumbnail slots that initAd
     * fills with list items 4 to 7.
     */
    public static class ItemAdViewHolder extends RecyclerView.ViewHolder{

        ImageView ad_photo1,ad_photo2,ad_photo3,ad_photo4;
        FrameLayout fl_ad;
        LinearLayout big_ad_parent;
        public ItemAdViewHolder(Context context,View itemView,int width) {
            super(itemView);
            big_ad_parent = (LinearLayout) itemView.findViewById(R.id.big_ad_parent);
            // The block spans the whole screen width and is as tall as two photo cells.
            big_ad_parent.getLayoutParams().width = DisplayUtil.getScreenWidth(context);
            big_ad_parent.getLayoutParams().height = 2*width;
            fl_ad = (FrameLayout) itemView.findViewById(R.id.fl_ad);
            ad_photo1 = (ImageView) itemView.findViewById(R.id.ad_photo1);
            ad_photo2 = (ImageView) itemView.findViewById(R.id.ad_photo2);
            ad_photo3 = (ImageView) itemView.findViewById(R.id.ad_photo3);
            ad_photo4 = (ImageView) itemView.findViewById(R.id.ad_photo4);
        }


    }

    /**
     * Holder for the one-cell ad slot, sized as a square of one photo cell.
     */
    public static  class ItemPhotoAdViewHolder extends RecyclerView.ViewHolder{

        FrameLayout fl_ad_parent;
        public ItemPhotoAdViewHolder(View itemView,int width) {
            super(itemView);
            fl_ad_parent = (FrameLayout)itemView.findViewById(R.id.fl_ad_parent);
            fl_ad_parent.getLayoutParams().width= width;
            fl_ad_parent.getLayoutParams().height= width;

        }


    }


    public PhotoGalleryAdapter(Context context,int itemwidth,int space) {
        mContext = context;
        mSpace=space;
        mWidth=itemwidth;
        // The thumbnail width becomes a third of the screen whatever itemwidth was passed.
        mWidth = DisplayUtil.getScreenWidth(mContext)/3;
    }
    public void setOnPhotoItemSelect(PhotoItemSelectListener listener){
        mOnPhotoItemSelect = listener;
    }

    /**
     * onItemViewSelected gets the clicked photo cell; onPhotoItemSelected gets an item from the ad
     * block's thumbnails.
     */
    public interface PhotoItemSelectListener {
        void onItemViewSelected(View view);

        void onPhotoItemSelected(ImageMediaItem item);
    }

    /**
     * Used only through ordinal() as RecyclerView view types: BANNER_AD_VIEW_TYPE is 0 and marks a
     * plain photo cell, SMALL_AD_VIEW_TYPE is 1, BIG_AD_VIEW_TYPE is 2.
     */
    public enum ViewType{
        BANNER_AD_VIEW_TYPE,
        SMALL_AD_VIEW_TYPE,
        BIG_AD_VIEW_TYPE,
    }

    /**
     * Show-type values for mCurrentShowType, numbered apart from the ViewType ordinals: 3 puts a
     * full-width ad at position 4, 2 puts a one-cell ad at position 0, any other value shows
     * photos only.
     */
    public int BIG_AD_VIEW_TYPE =  3 ;
    public int SMALL_AD_VIEW_TYPE = 2 ;
    public int BANNER_AD_VIEW_TYPE = 1 ;


    private int mCurrentShowType = BANNER_AD_VIEW_TYPE;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compared against ordinal() because that is what getItemViewType returns.
        if(viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.photo_select_ad, parent, false);
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager, whose params
            // are what inflating with this parent produces.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true); //占据整行
                if (itemView != null) {
                    itemView.setLayoutParams(layoutParams);
                }
            }
         return new ItemAdViewHolder(mContext,itemView,mWidth);
        } else if(viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.photo_ad_parent, parent, false);
            return new ItemPhotoAdViewHolder(itemView,mWidth);
        } else {
            // Photo cells are built in code, use the adapter as their click listener, and are
            // recorded in bitmapHash so clearAll and dispose can reach them.
            PhotoItemView2 photoItemView = new PhotoItemView2(mContext);
            photoItemView.setOnClickListener(this);
            if(bitmapHash.get(photoItemView)==null){
                bitmapHash.put(photoItemView,photoItemView);
            }
             return new ItemPhotoViewHolder(photoItemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
       ViewType viewType = ViewType.BANNER_AD_VIEW_TYPE;
        // Example: with show type 3, positions 0 to 3 are photos, 4 is the big ad and 5 onward are
        // photos again.
        if(mCurrentShowType == BIG_AD_VIEW_TYPE){
            if(position==4){
                viewType = ViewType.BIG_AD_VIEW_TYPE;
            } else{
                viewType = ViewType.BANNER_AD_VIEW_TYPE;
            }
        } else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
            if(position==0){
                viewType = ViewType.SMALL_AD_VIEW_TYPE;
            }else{
                viewType = ViewType.BANNER_AD_VIEW_TYPE;
            }
        } else{
            viewType = ViewType.BANNER_AD_VIEW_TYPE;
        }
        return viewType.ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder class, fixed by the view type at creation, decides which binder runs.
        if(holder instanceof ItemAdViewHolder){
            initAd((ItemAdViewHolder) holder,position);
        } else if(holder instanceof ItemPhotoAdViewHolder){
            initItemPhotoAdViewHolder((ItemPhotoAdViewHolder) holder);
        } else{
            initPhoto((ItemPhotoViewHolder) holder,position);
        }
    }
    /**
     * The shared ad view is added only when the container is empty and an ad has been set, so
     * rebinding the same holder neither adds it twice nor reloads it.
     */
    public void initItemPhotoAdViewHolder(final ItemPhotoAdViewHolder holder){
        if(holder.fl_ad_parent.getChildCount()==0 && mViewAdPhotoAd!=null){
            holder.fl_ad_parent.addView(mViewAdPhotoAd);
            mViewAdPhotoAd.loadAd();
            holder.fl_ad_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewAdPhotoAd.performAdClick();
                }
            });
        }
    }
    /**
     * Collects list items 4 to 7 for the ad block's thumbnails, capped by the list size: 6 items
     * give items 4 and 5, 10 items give 4 to 7, 4 or fewer give none.
     */
    void initAd(final ItemAdViewHolder holder,final int position){

        List<ImageMediaItem> itemList = new ArrayList<>();
        if(mItems.size()<8){
            if(mItems.size()>4){
                for(int i=4;i<mItems.size();i++){
                    itemList.add(mItems.get(i));
                }
            }
        } else {
            for(int i=4;i<8;i++){
                itemList.add(mItems.get(i));
            }
        }
        // Same one-time attachment of the shared ad view as in initItemPhotoAdViewHolder.
        if(holder.fl_ad.getChildCount()==0&&mViewAdPhotoAd!=null){
            holder.fl_ad.addView(mViewAdPhotoAd);
            mViewAdPhotoAd.loadAd();
            holder.fl_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewAdPhotoAd.performAdClick();
                }
            });
        }
        // Fills ad_photo1 to ad_photo4 in order and clears those past the end of itemList. Thumbnail
        // clicks report only the item, with no view.
        for (int i=0;i<4;i++){
            if(i>=itemList.size()){
                ImageView empty = i==0?holder.ad_photo1:i==1?holder.ad_photo2:i==2?holder.ad_photo3:holder.ad_photo4;
                empty.setImageDrawable(null);
                empty.setOnClickListener(null);
                continue;
            }
            if(i==0){
                ImageMediaItem item = itemList.get(i);
                getData(item,holder.ad_photo1);
                holder.ad_photo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPhotoItemSelect != null) {
                            mOnPhotoItemSelect.onPhotoItemSelected(item);
                        }
                    }
                });
            }
            if(i==1){
                final ImageMediaItem item = itemList.get(i);
                getData(item,holder.ad_photo2);
                holder.ad_photo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPhotoItemSelect != null) {
                            mOnPhotoItemSelect.onPhotoItemSelected(item);
                        }
                    }
                });
            }
            if(i==2){
                final ImageMediaItem item = itemList.get(i);
                getData(item,holder.ad_photo3);
                holder.ad_photo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPhotoItemSelect != null) {
                            mOnPhotoItemSelect.onPhotoItemSelected(item);
                        }
                    }
                });
            }
            if(i==3){
                final ImageMediaItem item = itemList.get(i);
                getData(item,holder.ad_photo4);
                holder.ad_photo4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPhotoItemSelect != null) {
                            mOnPhotoItemSelect.onPhotoItemSelected(item);
                        }
                    }
                });
            }

        }

    }


    void initPhoto(final ItemPhotoViewHolder holder,final int position){
        // With the big ad, positions 0 to 3 show items 0 to 3, position 4 is the ad, and position
        // p above 4 shows item p+3 because items 4 to 7 appear inside the ad block. With 12 items,
        // positions 5 to 8 show items 8 to 11.
        if(mCurrentShowType == BIG_AD_VIEW_TYPE){
            if(position<4){
                if(position>=mItems.size()){
                    return;
                }
                holder.itemView.setDataItem(mItems.get(position), mWidth, 30);
            }
            if(position>4){
                if(position>=mItems.size()-3||position<0){
                    return;
                }
                holder.itemView.setDataItem(mItems.get(position+3), mWidth, 30);
            }
        } else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
            // Position 0 is the ad, so position p shows item p-1.
            if(position<=0||position>mItems.size()){
                return;
            }
            holder.itemView.setDataItem(mItems.get(position-1), mWidth, 30);
        } else{
            if(position>=mItems.size()){
                return;
            }
            holder.itemView.setDataItem(mItems.get(position), mWidth, 30);
        }

    }

    @Override
    public int getItemCount() {
        if(mItems!=null){
            // With 8 or more items the count is size-3 (four photos, the ad, then size-8 photos).
            // With 5 to 7 items it is 5, since every item past index 3 sits in the ad block. With
            // 4 or fewer no position 4 exists, so no ad shows.
            if(mCurrentShowType == BIG_AD_VIEW_TYPE){
                if(mItems.size()>=8){
                    return mItems.size()-3;
                } else if(mItems.size()>4){
                    return 5;
                } else {
                    return mItems.size();
                }
            } else if(mCurrentShowType == SMALL_AD_VIEW_TYPE){
                // One extra position for the ad at position 0.
                return mItems.size()+1;
            } else{
               return mItems.size();
            }

         }else
            return 0;
    }
    /**
     * Keeps the caller's list by reference and rebinds every cell.
     */
    public void setPhotoItems(List<ImageMediaItem> itemsList){
        mItems =itemsList;
        this.notifyDataSetChanged();
    }

    /**
     * No refresh is triggered; the new type applies from the next data change notification, since
     * getItemCount and getItemViewType read it each time.
     */
    public void setCurrentShowType(int showType){
        mCurrentShowType = showType;

    }

    /**
     * Shows mi in imageView at mWidth. A bitmap returned directly by loadImage is set at once
     * unless recycled, and the callback sets the bitmap it delivers; a null item leaves the view
     * unchanged.
     */
    void getData(final ImageMediaItem mi, final ImageView imageView) {
        if (mi != null) {
            Bitmap b = org.obvivex.lib.loader.AsyncImageLoader.getInstance().loadImage(mContext, mi, mWidth, 30,
                    new org.obvivex.lib.loader.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Bitmap loadedBitmap, String imageUrl) {
                            imageView.setImageBitmap(loadedBitmap);
                        }
                    });
            if (b != null && !b.isRecycled()) {
                imageView.setImageBitmap(b);
            }
        }
    }

    /**
     * Shared ad view, attached to whichever ad container binds first.
     */
    ViewAdPhotoAd mViewAdPhotoAd;
    public void setViewAdPhotoAd(ViewAdPhotoAd viewAdPhotoAd){
        mViewAdPhotoAd = viewAdPhotoAd;
    }
    public ViewAdPhotoAd getmViewAdPhotoAd() {
        return mViewAdPhotoAd;
    }

    /**
     * Only photo cells use the adapter as click listener, so view is a PhotoItemView2. The
     * listener is called without a null check, so setOnPhotoItemSelect must run before cells can
     * be clicked.
     */
    @Override
    public void onClick(View view) {
        if(view!=null){
            mOnPhotoItemSelect.onItemViewSelected(view);
        }
    }
}
