/*
 * Backs a ListView with a list of folders, each a list of ImageMediaItem; setData swaps the whole
 * list and refreshes the view. Camera items inside a folder are skipped throughout: the name comes
 * from the first non-camera item, the count includes only non-camera items, and the cover is the
 * first non-camera item. Covers load through AsyncImageLoader. Each cover view is tagged with its
 * file path, so a late result can find, through the list given to setListView, the view that still
 * shows that folder. dispose clears the shown covers and the data.
 */
package org.obvivex.lib.view.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.loader.AsyncImageLoader;
import org.obvivex.lib.loader.ImageLoadCallback;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaScanResult;

/**
 * The folder list of the pickers: one row per folder with the cover (its newest image), the name
 * and the number of images. getItem gives the folder's List of ImageMediaItem.
 */
public class PhotoFolderAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The load callback uses it to find the cover view by its tag; while it is null, late bitmaps
     * are dropped.
     */
    private ListView listView;
    private List<List<ImageMediaItem>> folders = new ArrayList<>();

    public PhotoFolderAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(MediaScanResult result, List<List<ImageMediaItem>> folders) {
        // The caller's list is kept as given, without a copy.
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getFolderName(int position) {
        for (ImageMediaItem item : folders.get(position)) {
            if (!item.isCameraItem()) return item.getBucketName();
        }
        // A folder with no items, or with only camera items, gets an empty name.
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ps_folder_item, parent, false);
        }
        List<ImageMediaItem> folder = folders.get(position);
        ImageMediaItem cover = null;
        int count = 0;
        // For example, [camera, a, b] gives cover a and a count of 2.
        for (ImageMediaItem item : folder) {
            if (item.isCameraItem()) continue;
            if (cover == null) cover = item;
            count++;
        }
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(getFolderName(position));
        ((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(count));
        ImageView coverView = (ImageView) convertView.findViewById(R.id.folder_cover);
        // A reused row may still show another folder's cover and tag; clearing both first keeps a
        // late load for the old path from finding this view, and a folder without a cover shows
        // nothing.
        coverView.setImageDrawable(null);
        coverView.setTag(null);
        if (cover != null) {
            final String path = cover.getFilePath();
            coverView.setTag(path);
            int size = context.getResources().getDimensionPixelSize(R.dimen.ps_folder_cover_size);
            Bitmap cached = AsyncImageLoader.getInstance().loadImage(context, cover, size, 30,
                    new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // the row that still shows this folder, if any
                            View row = listView == null ? null : listView.findViewWithTag(path);
                            // Only an ImageView whose tag equals this path is updated; if the row
                            // was reused for another folder, its tag differs and the bitmap is
                            // dropped.
                            if (row instanceof ImageView) ((ImageView) row).setImageBitmap(bitmap);
                        }
                    });
            if (cached != null) coverView.setImageBitmap(cached);
        }
        return convertView;
    }

    /**
     * Drops the folders and the list's cover images.
     */
    public void dispose() {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                // Only the rows currently attached to the list are cleared; the cast expects each
                // row's folder_cover to be an ImageView.
                ImageView cover = (ImageView) listView.getChildAt(i).findViewById(R.id.folder_cover);
                if (cover != null) cover.setImageDrawable(null);
            }
        }
        listView = null;
        // A new empty list, not clear(), so the list that was passed to setData is left as it is.
        folders = new ArrayList<>();
    }
}
