/*
 * A horizontal scroller that holds one LinearLayout strip. addItem records the media item and adds
 * a square cell with a thumbnail and a delete button, so the items list and the strip's children
 * stay in the same order. Deleting a cell removes both the item and its view, then tells the
 * listener. confirmChoose turns the items into uris through getContentUri and passes them to both
 * listener callbacks. dispose empties the strip and the list and drops the listener.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libadphotoselect.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.loader.AsyncImageLoader;
import org.obvivex.lib.loader.ImageLoadCallback;
import org.obvivex.lib.service.ImageMediaItem;

/**
 * The strip of picked photos of the multi picker. It takes at most max picks; each has a delete
 * control. confirmChoose hands on the picks as content:// uris of the image store.
 */
public class PhotoChooseBarView extends HorizontalScrollView {

    public interface OnChooseClickListener {
        void ItemDelete(ImageMediaItem item);

        void choosedClick(List<Uri> uris);

        void choosedClick2(List<Uri> uris, List<ImageMediaItem> items);
    }

    private final LinearLayout strip;
    private final List<ImageMediaItem> items = new ArrayList<>();
    /**
     * Pick limit, 9 unless setMax changes it; lowering it later removes no picks already made.
     */
    private int max = 9;
    private OnChooseClickListener listener;

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Refused once max photos are picked.
     */
    public void addItem(final ImageMediaItem item) {
        // With max 9 and 9 items, a tenth call returns before anything is added or shown, and the
        // listener is not told.
        if (items.size() >= max) return;
        items.add(item);
        int size = getResources().getDimensionPixelSize(R.dimen.ps_choose_item_size);
        final FrameLayout cell = new FrameLayout(getContext());
        final ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(R.drawable.ps_choose_delete);
        // The delete control is a third of the cell size, pinned to the top right corner over the
        // thumbnail.
        cell.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.RIGHT));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove matches by equals, so with two equal items the first match goes,
                // while the view removed is this cell.
                items.remove(item);
                strip.removeView(cell);
                if (listener != null) listener.ItemDelete(item);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Cells are spaced by a tenth of their size, for example 8 px for an 80 px cell.
        lp.leftMargin = size / 10;
        strip.addView(cell, lp);
        // A non-null return is shown right away; the callback sets the thumbnail whenever the
        // loader calls it.
        Bitmap cached = AsyncImageLoader.getInstance().loadImage(getContext(), item, size, 30,
                new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        thumb.setImageBitmap(bitmap);
                    }
                });
        if (cached != null) thumb.setImageBitmap(cached);
    }

    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<>();
        for (ImageMediaItem item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public void confirmChoose() {
        if (listener == null) return;
        List<Uri> uris = getChoosedUris();
        listener.choosedClick(uris);
        // Both callbacks get the same uris list; the second also gets a copy of the items, so
        // later changes to the bar leave that list unchanged.
        listener.choosedClick2(uris, new ArrayList<>(items));
    }

    public void dispose() {
        // After this, deletes and confirmChoose reach no listener.
        strip.removeAllViews();
        items.clear();
        listener = null;
    }
}
