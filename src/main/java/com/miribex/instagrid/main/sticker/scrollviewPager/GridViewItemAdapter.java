/*
 * Shows one page of a sticker group as a grid of eight cells, where page n covers the group's
 * items from index n*8 onward. Each view holder sizes its cell from the screen width, finds the
 * item at position + mpagerorder*8, and loads its image. It reads a cached file under external
 * storage when one exists, and otherwise downloads the image into that file first. Every bitmap
 * decoded here is appended to srcLists, which getSrcLists exposes. A click passes the in-page
 * position and the resolved item to the listener set through setOnGridViewItemClikListener.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerImageRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.onlineImage.OnlineImageDownloader;
import org.obvivex.lib.resource.WBRes;

public class GridViewItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the group whose items are sliced into pages. Every holder this adapter creates reads
     * it.
     */
    private GroupRes mStickerGroup;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, WBRes res);
    }

    /**
     * Zero-based page index within the group. For example, page 2 starts at item 16 (2*8).
     */
    private int mpagerorder = 0;

    public GridViewItemAdapter(Context context, GroupRes group, int mpagerorder) {
        mContext = context;
        mStickerGroup = group;
        this.mpagerorder = mpagerorder;
    }

    private Context mContext;

    @Override
    public int getItemCount() {
        // The count is fixed at eight, even on the last page. Cells past the end of the group stay
        // blank because both bindData and the click handler compare the offset index with the item
        // count. With 19 items, page 2 covers 16..23 and only 16, 17 and 18 get images.
        return 8;
    }

    //记录采样图收集
    private List<Bitmap> srcLists = new ArrayList<>();

    /**
     * Returns the list itself, so a caller sees bitmaps added by later loads and downloads.
     */
    public List<Bitmap> getSrcLists() {
        return srcLists;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            stickerViewHolder.bindData(mStickerGroup, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false so RecyclerView attaches the view itself, while parent still
        // supplies the layout params that the holder resizes below.
        View view = layoutInflater.inflate(R.layout.view_bg_grid_item, parent, false);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        return stickerViewHolder;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_main);
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            // Each cell is 60dp tall and a quarter of the screen wide, with the image inset by
            // screenWidth/16 on every side. On a 1080px screen the cell is 270px wide, the margins
            // are 67px, and 136px is left for the image.
            itemView.getLayoutParams().height = DisplayUtil.dip2px(mContext, 60.0F);
            itemView.getLayoutParams().width = screenWidth / 4;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(screenWidth / 16, screenWidth / 16, screenWidth / 16, screenWidth / 16);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Uses the same page offset as bindData. Position 3 on page 1 maps to item
                        // 11, so the listener receives 3 as the position but the item at index 11.
                        if (getAdapterPosition() + mpagerorder * 8 < mStickerGroup.getItems().size()) {
                            mListener.onItemClick(getAdapterPosition(), mStickerGroup.getItems().get(getAdapterPosition() + mpagerorder * 8));
                        }
                    }
                }
            });
            itemView.setBackgroundColor(0xffffffff);
        }

        /**
         * Builds <external storage>/<package name>/Material/Stickers, the root folder that
         * loadSticker caches images under.
         */
        public String getStickerDir() {
            String stickers = "Stickers";
            String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getApplicationContext().getPackageName() + "/Material/" + stickers;
            return sdcardPath;
        }

        /**
         * Returns early on a null or empty URL. folderPath names the subfolder and key names the
         * file, so two items with the same folder and key share one cached file.
         */
        public void loadSticker(final Context context, String folderPath, String sourceUrl, int key, final ImageView targetImg) {
            try {
                if (sourceUrl == null || sourceUrl.isEmpty())
                    return;
                File dir = new File(getStickerDir() + "/" + folderPath);
                // The folder is created first so that the downloader has a directory to write
                // into.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File saveFile = new File(getStickerDir() + "/" + folderPath + "/" + key);
                // A cached file is decoded right away on the calling thread; otherwise the
                // download callback decodes the saved path.
                if (saveFile.exists()) {
                    Bitmap bitmap = BitmapLoader2.loadFile(mContext, saveFile.getAbsolutePath());
                    if (bitmap != null) {
                        srcLists.add(bitmap);
                        targetImg.setImageBitmap(bitmap);
                    }
                } else {
                    OnlineImageDownloader.getInstance()
                            .downloadImage(context, sourceUrl, dir.getAbsolutePath() + "/" + key, new OnlineImageDownloader.OnImageDownloadListener() {
                                @Override
                                public void onImageDownloadFailed(Exception e) {
                                }

                                @Override
                                public void onImageDownloadSuccess(String s) {
                                    Log.d("SSS", "s=" + s);
                                    Bitmap bitmap = BitmapLoader2.loadFile(mContext, s);
                                    if (bitmap != null) {
                                        srcLists.add(bitmap);
                                        targetImg.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                // Any exception from the file or decode work is printed and swallowed, leaving the
                // cell unchanged.
                e.printStackTrace();
            }
        }


        /**
         * Only StickerImageRes items load an image; any other WBRes subtype leaves the image view
         * as it was. The item's sample size is passed as the file key.
         */
        public void bindData(GroupRes stickerGroup, int position) {
            List<WBRes> stickerImageModels = stickerGroup.getItems();
            // An offset index at or past the end of the items binds nothing.
            if (mpagerorder * 8 + position < stickerImageModels.size()) {
                WBRes wbRes = stickerImageModels.get(position + mpagerorder * 8);
                String sourceUrl;
                if (wbRes instanceof StickerImageRes) {
                    StickerImageRes colorRes = (StickerImageRes) wbRes;
                    sourceUrl = (colorRes.getImageFileName());
                    String folderPath = stickerGroup.getFolderPath();
                    loadSticker(mContext, folderPath, sourceUrl, colorRes.getSampleSize(), imageView);
                }

            }


        }
    }


    /**
     * Replaces any earlier listener. Passing null turns click reporting off, because the click
     * handler checks for null.
     */
    public void setOnGridViewItemClikListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
