/*
 * Builds one fixed-size ImageView per adapter item inside a horizontal LinearLayout and keeps one
 * position marked as selected. A click or setSelectImageLocation stores that position and calls
 * showSelection. showSelection repaints every button from the adapter's "image" bitmaps and, for
 * the selected one, decodes its "imageSelAssetFile" asset instead. This view owns only that
 * decoded bitmap and recycles the previous one on each repaint; the plain icons stay with the
 * adapter.
 */
package org.obvivex.lib.resource.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.resource.adapter.ResImageAdapter;
import org.obvivex.lib.util.DisplayUtil;

import java.util.Map;

/**
 * A scrollable strip of icon buttons from a ResImageAdapter. The selected button shows its
 * "imageSelAssetFile" look; a click selects the button and reports the item's "id".
 */
public class ResImageLayout extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int id, String selectedAssetFile);
    }

    /**
     * Public so callers assign it directly; when it is null a click still selects the button but
     * reports nothing.
     */
    public OnItemClickListener itemClickListener;
    private final LinearLayout container;
    private ResImageAdapter adapter;
    /**
     * -1 matches no button, so no button shows its selected look until a position is set.
     */
    private int selectPosition = -1;
    /**
     * The one bitmap this view decodes itself; each showSelection replaces it and recycles the old
     * one.
     */
    private Bitmap selectedBitmap;

    public ResImageLayout(Context context) {
        this(context, null);
    }

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // A WRAP_CONTENT width lets the row grow wider than the view, which is what the scroll
        // view scrolls.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The button shown as selected; applies now and to the next adapter. */
    public void setSelectImageLocation(int position) {
        selectPosition = position;
        // With no adapter yet, showSelection returns early; setAdapter repaints later using this
        // stored position.
        showSelection();
    }

    public void setAdapter(ResImageAdapter adapter) {
        this.adapter = adapter;
        // Old buttons are removed first, so a null adapter leaves an empty strip.
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        int width = DisplayUtil.dip2px(getContext(), adapter.getItemWidthDp());
        int height = DisplayUtil.dip2px(getContext(), adapter.getItemHeightDp());
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Half a button's width on each side, so neighbouring buttons sit one full width
            // apart; e.g. 50 dp buttons get 25 dp margins on each side.
            params.leftMargin = params.rightMargin = width / 2;
            // Captured separately for each button, so each click reports its own index.
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(v, position);
                }
            });
            container.addView(button, params);
        }
        showSelection();
    }

    private void onButtonClick(View view, int position) {
        selectPosition = position;
        showSelection();
        Map<String, Object> item = adapter.getItem(position);
        Object id = item.get("id");
        if (itemClickListener != null) {
            // The item's "id" is reported when it is an Integer; otherwise the button's position
            // is reported.
            itemClickListener.onItemClick(view, id instanceof Integer ? (Integer) id : position,
                    (String) item.get("imageSelAssetFile"));
        }
    }

    private void showSelection() {
        if (adapter == null) {
            return;
        }
        Bitmap old = selectedBitmap;
        selectedBitmap = null;
        // Bounded by both counts, because buttons were made from the adapter's count at setAdapter
        // time and items added later have no button.
        for (int i = 0; i < container.getChildCount() && i < adapter.getCount(); i++) {
            ImageView button = (ImageView) container.getChildAt(i);
            Map<String, Object> item = adapter.getItem(i);
            Bitmap image = (Bitmap) item.get("image");
            // If the asset is missing or fails to load, the plain icon is kept.
            if (i == selectPosition) {
                selectedBitmap = loadAsset((String) item.get("imageSelAssetFile"));
                if (selectedBitmap != null) {
                    image = selectedBitmap;
                }
            }
            button.setImageBitmap(image);
        }
        // Recycled only after every button has its new bitmap, so no button still shows the old
        // one when it is freed.
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    private Bitmap loadAsset(String file) {
        // A null file gives null without calling the asset loader.
        return file == null ? null : BitmapLoader2.loadAsset(getResources(), file);
    }
}
