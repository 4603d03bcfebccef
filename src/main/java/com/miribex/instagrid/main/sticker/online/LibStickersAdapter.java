/*
 * Builds a two-column staggered sticker library list: one full-width banner row at adapter
 * position 0, then for each group a full-width title row followed by that group's sticker cells.
 * The constructor precomputes every title row's position from the groups' sub-group counts.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all rely on that array to turn an
 * adapter position into a view type and then into a group index or a flat sticker index. The
 * stickers list feeds both the cells and the banner pager. Taps in either one log an analytics
 * event and then report a flat index into stickers to the single listener.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.FilterCircleIndicator;
import com.miribex.instagrid.main.sticker.StickerPathUtils;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import org.obvivex.lib.util.DisplayUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibStickersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupRes> groups;
    /**
     * Flat list of all sticker entries across groups; a cell's computed sticker index and a
     * banner's reported index both point into it.
     */
    private List<GroupRes> stickers;
    private Context mContext = null;
    /**
     * Screen width in pixels, read once in the constructor and used to size the cells and the
     * banner.
     */
    private int mScreenW = 0;

    // Adapter position of each group's title row (position 0 is the banner header)
    private int[] positions;

    private OnStickerGroupClickListener mListener = null;

    public LibStickersAdapter(Context context, List<GroupRes> groups, List<GroupRes> stickers) {
        mContext = context;
        this.groups = groups;
        this.stickers = stickers;

        this.mScreenW = DisplayUtil.getScreenWidth(mContext);

        // A group's title sits one row after the previous title plus that group's sub-groups. With
        // sub-group counts 3 and 2, positions is [1, 5], so group 0's stickers fill rows 2–4 and
        // group 1's fill rows 6–7.
        positions = new int[groups.size()];
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                positions[i] = 1;
            } else {
                positions[i] = positions[i - 1] + 1 + groups.get(i - 1).getSubGroups().size();
            }
        }
    }

    /**
     * Finds the group whose sticker rows contain position: it must lie strictly after that group's
     * title and before the next title, or anywhere after the last title. With positions [1, 5],
     * position 6 gives 1, while the banner and every title row give -1.
     */
    private int findGroupIndex(int position) {
        for (int i = 0; i < positions.length; i++) {
            if (position > positions[i] && ((i == positions.length - 1) || position < positions[i + 1])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null or empty group list yields no rows at all, not even the banner.
        if (groups == null || groups.size() <= 0) {
            return 0;
        } else {
            // Counts the banner, one title per group and one cell per sticker. This matches the
            // positions layout only when stickers holds as many entries as all groups' sub-groups
            // together.
            return 1 + groups.size() + stickers.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for the banner, 2 for a title row found in positions, and 1 for
        // everything else.
        if (position == 0) {
            return 0;
        }
        for (int pos : positions) {
            if (position == pos) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
        if (v instanceof StickerItemHolder) {
            int index = findGroupIndex(i);
            // Subtracts the banner row and the index + 1 title rows that come before this
            // position. With positions [1, 5], position 6 gives 6 - 1 - 2 = 3, the first sticker
            // after group 0's three.
            int stickerIndex = i - index - 2;
            ((StickerItemHolder) v).bindSticker(stickerIndex);
        } else if (v instanceof BannerHolder) {
            ((BannerHolder) v).bindBanners();
        } else if (v instanceof GroupTitleHolder) {
            // Title rows are matched exactly against positions; if none matches, index stays 0.
            int index = 0;
            for (int k = 0; k < positions.length; k++) {
                if (i == positions[k]) {
                    index = k;
                    break;
                }
            }
            ((GroupTitleHolder) v).bindGroup(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder item = null;
        if (i == 0) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_material_lib_header, viewGroup, false);
            // Banner and title rows span both columns. Inflating with the RecyclerView as parent
            // gives layout params from its layout manager, so this cast holds only while a
            // StaggeredGridLayoutManager is set.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (convertView != null) {
                    convertView.setLayoutParams(layoutParams);
                }
            }
            item = new BannerHolder(convertView);
        } else if (i == 2) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_material_lib_title, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (convertView != null) {
                    convertView.setLayoutParams(layoutParams);
                }
            }
            item = new GroupTitleHolder(convertView);
        } else {
            // Sticker cells keep the default span and take one column each.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_lib_stickers, viewGroup, false);
            item = new StickerItemHolder(convertView);
        }
        return item;
    }


    class StickerItemHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private TextView nameText;
        private ImageView downloadIcon;

        public StickerItemHolder(View convertView) {
            super(convertView);
            stickerImage = convertView.findViewById(R.id.image);
            nameText = convertView.findViewById(R.id.name);
            downloadIcon = convertView.findViewById(R.id.download);

            // A cell is half the screen wide and 31dp taller than wide, and its image is a square
            // 15dp narrower than the cell. On a 1080px screen where 31dp is 93px and 15dp is 45px,
            // the cell is 540×633 and the image 495×495.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = mScreenW / 2;
            layoutParams.height = layoutParams.width + DisplayUtil.dip2px(mContext, 31.0f);
            convertView.setLayoutParams(layoutParams);

            stickerImage.getLayoutParams().width = mScreenW / 2 - DisplayUtil.dip2px(mContext, 15.0f);
            stickerImage.getLayoutParams().height = stickerImage.getLayoutParams().width;
        }

        public void bindSticker(final int index) {
            // Positions past the end of stickers are left unbound and keep whatever the recycled
            // view last showed.
            if (index >= stickers.size()) {
                return;
            }
            final GroupRes sticker = stickers.get(index);
            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap();
            RequestOptions mOptions = new RequestOptions();
            mOptions.centerCrop();
            request.load(sticker.getPath()).into(stickerImage);

            String name = sticker.getFolderPath();
            // Capitalises the first character, so the folder path must be non-empty or substring
            // throws.
            nameText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));

            // An item count of 0 shows the download icon and 2 shows the apply icon. Any other
            // count leaves the icon the recycled view had before.
            if (sticker.getItemCount() == 0) {
                downloadIcon.setImageResource(R.drawable.material_download_icon);
            } else if (sticker.getItemCount() == 2) {
                downloadIcon.setImageResource(R.drawable.material_apply_icon);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event and the callback both run only when a listener is set;
                    // the index is the flat sticker index.
                    if (mListener != null) {
                        sendUmengClick("stickers_lib_click", sticker.getFolderPath());
                        mListener.onStickerGroupClick(index);
                    }
                }
            });
        }

    }


    class BannerHolder extends RecyclerView.ViewHolder {

        private FrameLayout bannerContainer;
        private ViewPager bannerPager;
        private FilterCircleIndicator indicator;

        public BannerHolder(View convertView) {
            super(convertView);
            bannerContainer = convertView.findViewById(R.id.fl_banner);
            bannerPager = convertView.findViewById(R.id.vp_banner);
            // The banner keeps a 328:184 shape over the screen width less 32dp. On a 1080px screen
            // with 32dp as 96px, the width is 984 and the height is 984 * 184 / 328 = 552.
            // Multiplying before dividing keeps the integer result exact here.
            int w = mScreenW - DisplayUtil.dip2px(mContext, 32.0f);
            bannerContainer.getLayoutParams().height = w * 184 / 328;
            indicator = convertView.findViewById(R.id.indicator);
        }

        LibStickersBannerPagerAdapter bannerAdapter;

        public void bindBanners() {
            // Each bind builds a fresh pager adapter over the same stickers list. It shows only
            // banner entries but reports their indexes in stickers, so stickers.get(index) and the
            // listener receive flat sticker indexes.
            bannerAdapter = new LibStickersBannerPagerAdapter(mContext, stickers);
            bannerAdapter.setOnStickerGroupItemClickListener(new OnStickerGroupClickListener() {
                @Override
                public void onStickerGroupClick(int index) {
                    if (mListener != null) {
                        sendUmengClick("stickers_banner_click", stickers.get(index).getFolderPath());

                        mListener.onStickerGroupClick(index);
                    }
                }
            });
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one attached, so neighbours stay
            // built while swiping.
            bannerPager.setOffscreenPageLimit(3);

            // The indicator gets the filtered banner count, not the size of stickers.
            indicator.setViewPager(bannerPager, bannerAdapter.getCount());
            bannerPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View view, float position) {
                    int pageWidth = view.getWidth();
                    int pageHeight = view.getHeight();

                    // Pages more than one page width off centre are hidden.
                    if (position < -1) { // [-Infinity,-1)
                        view.setAlpha(0);

                    } else if (position <= 1) { // [-1,1]
                        // Scale shrinks with distance from the centre but never goes below 0.85.
                        // Position 0 gives 1, ±0.1 gives 0.9, and anything from ±0.15 outwards
                        // gives 0.85.
                        float scaleFactor = Math.max(1.00f - 0.15f, 1 - Math.abs(position));
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2.0f;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2.0f;

                        // Pulls a shrunken page back toward the centre by its horizontal margin
                        // less half its vertical margin. A 984×552 page at 0.85 has margins 73.8
                        // and 41.4, which gives a 53.1px shift.
                        if (position < 0) {
                            view.setTranslationX(horzMargin - vertMargin / 2f);
                        } else {
                            view.setTranslationX(-horzMargin + vertMargin / 2f);
                        }

                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);

                        // minimum alpha is 1, so pages stay fully opaque
                        view.setAlpha(1.0f + (1 - 1.0f) * ((scaleFactor - 0.85f) / (1 - 0.85f)));

                    } else { // (1,+Infinity]
                        view.setAlpha(0);
                    }
                }
            });

        }

    }


    class GroupTitleHolder extends RecyclerView.ViewHolder {
        private ImageView groupIcon;
        private TextView groupName;

        public GroupTitleHolder(View convertView) {
            super(convertView);
            groupIcon = convertView.findViewById(R.id.sticker_group_icon);
            groupName = convertView.findViewById(R.id.group_name);
        }

        public void bindGroup(int index) {
            // A null entry at index leaves the row unbound.
            GroupRes group = groups.get(index);
            if (group == null) {
                return;
            }
            String name = group.getName();
            groupName.setText(name);
            String tag = group.getTag();
            String summary = group.getSummary();

            // Creates the icon folder first, then passes ImageLoader2 the tag and a file path
            // built from that folder and the group's summary.
            String folderPath = StickerPathUtils.getStickersGroupPath(mContext);
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            ImageLoader2.getInstance().displayImageWithDownload(mContext,
                    tag, folderPath + "/" + summary,
                    groupIcon, 1);
        }
    }

    /**
     * The index is a position in the flat stickers list, whether the tap came from a cell or from
     * a banner.
     */
    public interface OnStickerGroupClickListener {
        void onStickerGroupClick(int index);
    }

    /**
     * Logs one Umeng event named key, with key → value as its single attribute and 1 as its
     * numeric value.
     */
    public void sendUmengClick(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(mContext, key, map, 1);
    }

    /**
     * Holds a single listener; a new one replaces the old, and null stops both the callbacks and
     * the click analytics.
     */
    public void setOnStickerGroupItemClickListener(OnStickerGroupClickListener listener) {
        mListener = listener;
    }

}
