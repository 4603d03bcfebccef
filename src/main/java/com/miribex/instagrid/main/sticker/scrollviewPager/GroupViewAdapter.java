/*
 * Lists sticker groups as a row of selectable thumbnails, one cell per GroupRes. Binding picks the
 * icon source from the group type: asset and SD-card groups that have items load their icon file
 * directly. An ONLINE group with no items uses a cached file in the stickers icon folder, or
 * downloads the icon into that file. Decoded bitmaps collect in srcList until dispose recycles and
 * clears them. selectedPos marks one highlighted cell; a click or setSelectedPos changes it and
 * rebinds every cell through notifyDataSetChanged.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.onlineImage.OnlineImageDownloader;

public class GroupViewAdapter extends RecyclerView.Adapter<GroupViewAdapter.GroupViewHolder> {
    /**
     * The caller's list, held by reference. getItemCount and bindData read it on every pass.
     */
    private List<GroupRes> groupRes;
    private Context mContext;
    private OnGroupItemClickListener mListener;

    public GroupViewAdapter(Context context, List<GroupRes> groupRes) {
        mContext = context;
        this.groupRes = groupRes;
    }

    /**
     * Recycles every bitmap this adapter decoded, then empties the list. Thumbnails that still
     * show those bitmaps must not be drawn afterwards.
     */
    public void dispose() {
        if (srcList != null && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                Bitmap src = srcList.get(i);
                // Bitmaps that were already recycled elsewhere are skipped.
                if (src != null && !src.isRecycled()) {
                    src.recycle();
                }
            }
            srcList.clear();
        }
    }

    @Override

    public int getItemCount() {
        return groupRes.size();
    }


    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bindData(groupRes, position);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.view_bg_group_item, parent, false);
        GroupViewHolder groupViewHolder = new GroupViewHolder(view);
        return groupViewHolder;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout container;
        ImageView selectTag;

        int size;

        public GroupViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_main);
            container = (FrameLayout) itemView.findViewById(R.id.ly_root_container);
            selectTag = (ImageView) itemView.findViewById(R.id.view_tag_select_bottom);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before selectedPos changes, so getSelectedPos inside it
                    // still returns the previous cell. notifyDataSetChanged then rebinds all cells
                    // so that the old cell loses its highlight.
                    if (mListener != null) {

                        mListener.onItemClick(getLayoutPosition());


                    }
                    selectedPos = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }


        /**
         * The bounds check uses the adapter's own list while the group is read from the list
         * passed in; onBindViewHolder passes that same list.
         */
        public void bindData(List<GroupRes> group, int position) {
            if (position < groupRes.size()) {
                final GroupRes stickerGroup = group.get(position);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                layoutParams.setMargins(size / 24, size / 72, size / 24, size / 72);

                Bitmap src = null;
                // The image is cleared first so a reused cell does not keep showing the previous
                // group's icon while a download runs. The tag records which group this view now
                // shows.
                thumbnail.setImageBitmap(null);
                thumbnail.setTag(stickerGroup);
                if (stickerGroup != null && stickerGroup.getItems() != null && stickerGroup.getItems().size() > 0) {
                    if (stickerGroup.getType() == GroupRes.GroupType.ASSERT) {
                        if (stickerGroup.getIconFileName() != null) {
                            src = BitmapLoader2.loadAsset(mContext.getResources(), stickerGroup.getIconFileName());
                        }
                        // Only live bitmaps are tracked, so dispose recycles only what this
                        // adapter decoded.
                        if (src != null && !src.isRecycled()) {
                            srcList.add(src);
                        }
                        thumbnail.setImageBitmap(src);
                    } else if (stickerGroup.getType() == GroupRes.GroupType.SDCARD) {
                        if (stickerGroup.getIconFileName() != null)
                            src = BitmapLoader2.loadFile(mContext, stickerGroup.getIconFileName());
                        if (src != null && !src.isRecycled()) {
                            srcList.add(src);
                        }
                        thumbnail.setImageBitmap(src);
                    }

                } else {
                    // Only reached when the group is null or has no items; a non-empty ONLINE
                    // group binds no icon.
                    if (stickerGroup != null && stickerGroup.getType() == GroupRes.GroupType.ONLINE) {
                        File dir = new File(StickerPathUtils.getStickersPath(mContext) + "/icons");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The cache file is named by getSourceUrl, while the download fetches
                        // getIconFileName into this same file, so the next bind finds it on disk.
                        File saveFile = new File(dir.getAbsolutePath() + "/" + stickerGroup.getSourceUrl());
                        if (saveFile.exists()) {
                            src = BitmapLoader2.loadFile(mContext, saveFile.getAbsolutePath());
                            if (src != null) {
                                srcList.add(src);
                                thumbnail.setImageBitmap(src);
                            }

                        } else {
                            OnlineImageDownloader.getInstance()
                                    .downloadImage(mContext, stickerGroup.getIconFileName(), saveFile.getAbsolutePath(), new OnlineImageDownloader.OnImageDownloadListener() {
                                        @Override
                                        public void onImageDownloadFailed(Exception e) {
                                        }

                                        @Override
                                        public void onImageDownloadSuccess(String s) {
                                            // The holder may have been rebound to another group
                                            // while the download ran. Comparing the tag drops
                                            // results that no longer belong to this view.
                                            if (thumbnail.getTag() != stickerGroup) {
                                                return;
                                            }
                                            Bitmap bitmap = BitmapLoader2.loadFile(mContext, s);
                                            if (bitmap != null) {
                                                srcList.add(bitmap);
                                                thumbnail.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                        }

                    }
                }

                // Both branches run on every bind because views are reused. The selected cell gets
                // a translucent background and a visible tag; every other cell gets a transparent
                // background and a hidden tag.
                if (selectedPos == position) {
                    container.setBackgroundColor(0x4c425363);
                    selectTag.setVisibility(View.VISIBLE);
                } else {
                    container.setBackgroundColor(0x00000000);
                    selectTag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setOnGroupItemClikListener(OnGroupItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Starts at 0, so the first cell is highlighted until a click or setSelectedPos changes it.
     */
    private int selectedPos = 0;

    /**
     * There is no range check. A value outside 0..getItemCount()-1 matches no position, so no cell
     * is highlighted.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public interface OnGroupItemClickListener {
        void onItemClick(int pos);
    }

    private List<Bitmap> srcList = new ArrayList<Bitmap>();
}
