/*
 * Supplies the banner carousel's pages from the entries of a group list whose page index is above
 * zero. The constructor filters those entries, remembers each one's index in the full list, and
 * prebuilds one fixed-size view per banner. instantiateItem attaches the prebuilt view for a page
 * and loads its image, and destroyItem detaches it again. A tap reports the entry's index in the
 * full list, not the page number, to the listener.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import org.obvivex.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LibStickersBannerPagerAdapter extends PagerAdapter {


    Context mContext = null;
    List<GroupRes> onlineGroups = null;
    private List<BannerView> mItemViewList = new ArrayList<>();
    /**
     * Index in the full list for each banner page, kept parallel to bannerList.
     */
    private List<Integer> mPositionList = new ArrayList<>();
    private List<GroupRes> bannerList = new ArrayList<>();
    private LibStickersAdapter.OnStickerGroupClickListener mListener = null;

    public LibStickersBannerPagerAdapter(Context context, List<GroupRes> data) {
        mContext = context;
        onlineGroups = data;
        // Keeps input order, not page-index order. Page indexes [0, 2, 0, 1] give mPositionList
        // [1, 3] and bannerList holding entries 1 and 3.
        for (int i = 0; i < onlineGroups.size(); i++) {
            GroupRes res = onlineGroups.get(i);
            if (res.getPageIndex() > 0) {
                mPositionList.add(Integer.valueOf(i));
                bannerList.add(res);
            }
        }

        int W = DisplayUtil.getScreenWidth(mContext);
        // Each page matches the header container's size: screen width less 32dp, at a 328:184
        // shape.
        for (int i = 0; i < bannerList.size(); i++) {
            BannerView item = new BannerView(mContext);
            int w = W - DisplayUtil.dip2px(mContext, 32.0f);
            item.setLayoutParams(new ViewGroup.LayoutParams(w, w * 184 / 328));
            mItemViewList.add(item);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The same view is added again on the next instantiateItem, so it must be detached here;
        // adding a view that still has a parent throws.
        container.removeView(mItemViewList.get(position));
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so identity is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        BannerView bannerView = mItemViewList.get(position);
        container.addView(bannerView);
        // The image is reloaded every time the page is attached.
        bannerView.setData(bannerList.get(position).getUrl());
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Maps the page to its index in the full list; in the example above, page 1
                    // reports 3.
                    mListener.onStickerGroupClick(mPositionList.get(position));
                }
            }
        });
        return mItemViewList.get(position);
    }

    public class BannerView extends FrameLayout {

        private ImageView bannerImage;

        public BannerView(Context context) {
            super(context);
            initImage();
        }

        void initImage() {
            LayoutInflater.from(mContext).inflate(R.layout.view_item_material_banner, this, true);
            bannerImage = findViewById(R.id.image_banner);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        /**
         * Loads the URL as a bitmap with center crop and no animation.
         */
        public void setData(String resName) {
            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            RequestOptions mOptions = new RequestOptions();
            mOptions.centerCrop();
            mOptions.dontAnimate();
            request.load(resName).apply(mOptions).into(bannerImage);
        }

    }


    public void setOnStickerGroupItemClickListener(LibStickersAdapter.OnStickerGroupClickListener listener) {
        mListener = listener;
    }

}
