/*
 * A bottom toolbar with five tappable items: background, label, common, frame and sticker. Each
 * tap is reported as a FreeBottomItem to a single optional listener. The caller shows which item
 * is active by swapping that item's background drawable. Both constructors run initViews, so every
 * view field is filled before any public method can be called. The bar keeps no selection state in
 * fields; it lives only in the view backgrounds and the icons' selected flags.
 */
package com.miribex.instagrid.main.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.instagrid.R;

import org.obvivex.lib.util.DisplayUtil;

/**
 * 底部工具条
 */
public class ViewFreeBottomBar extends LinearLayout {

    private int itemCount = 5;
    /**
     * Item containers whose background drawable shows selection, looked up in initViews and never
     * null afterwards.
     */
    private View backgroundView;
    private View labelView;
    private View frameView;
    private View stickerView;
    private View commonView;

    /**
     * Icons inside the items; only resetSelection touches them, by clearing their selected flag.
     */
    private ImageView backgroundImage;
    private ImageView frameImage;
    private ImageView stickerImage;
    private ImageView commonImage;
    private ImageView labelImage;

    public ViewFreeBottomBar(Context context) {
        super(context);
        initViews();
    }

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Clears every item: each icon loses its selected flag and each container gets the normal
     * background. setInSelectorStat changes only backgrounds, so the icon flags are cleared here
     * alone.
     */
    public void resetSelection() {
        backgroundImage.setSelected(false);
        labelImage.setSelected(false);
        frameImage.setSelected(false);
        stickerImage.setSelected(false);
        commonImage.setSelected(false);
        backgroundView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        labelView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        frameView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        stickerView.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonView.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Six constants, but only five are bound to views. Filter is never sent by a click and matches
     * no branch in setInSelectorStat. The width check in initViews uses values().length - 1 (6 - 1
     * = 5), so adding or removing a constant changes that width.
     */
    public enum FreeBottomItem {
        Filter,
        Background,
        label,
        Frame,
        Sticker,
        Common,
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar, which is why
     * the findViewById calls on this bar below find them.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_free_bottom_bar, this, true);

        backgroundView = this.findViewById(R.id.ly_bg);
        // Each click handler reads itemClickListener when the tap happens, so a listener set after
        // construction still gets taps; while it is null, taps are dropped.
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(FreeBottomItem.Background);
                }
            }
        });
        labelView = this.findViewById(R.id.ly_label);
        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(FreeBottomItem.label);
                }
            }
        });
        commonView = this.findViewById(R.id.ly_common);
        commonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(FreeBottomItem.Common);
                }
            }
        });
        frameView = this.findViewById(R.id.ly_frame);
        frameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(FreeBottomItem.Frame);
                }
            }
        });
        stickerView = this.findViewById(R.id.ly_sticker);
        stickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(FreeBottomItem.Sticker);
                }
            }
        });

        // resetSelection calls these icons without a null check, so each of these ids must exist
        // in the layout.
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        frameImage = (ImageView) findViewById(R.id.img_frame);
        stickerImage = (ImageView) findViewById(R.id.img_sticker);
        commonImage = (ImageView) findViewById(R.id.img_common);
        labelImage = (ImageView) findViewById(R.id.img_label);

        LinearLayout bottom_button_ll = (LinearLayout) findViewById(R.id.bottom_button_fl);

        // screen width in dp compared with the width the visible items need (56dp each)
        if (DisplayUtil.getScreenWidthDp(getContext()) > (FreeBottomItem.values().length - 1) * 56) {
            // Example: a 411dp screen is wider than 5 * 56 = 280dp, so the strip's minimum width
            // becomes the full screen width in pixels.
            bottom_button_ll.setMinimumWidth(DisplayUtil.getScreenWidth(getContext()));
        } else {
            // Example: on a 240dp screen, 240 is not above 280, so the minimum width becomes 280dp
            // converted to pixels. The strip is then wider than the screen, and each item keeps
            // 56dp.
            bottom_button_ll.setMinimumWidth(DisplayUtil.dip2px(getContext(), (FreeBottomItem.values().length - 1) * 56));
        }
    }

    /**
     * Callback for taps on the bar, given the enum value of the tapped item.
     */
    public interface FreeBottomItemListener {
        public void onItemClicked(FreeBottomItem item);
    }


    /**
     * Changes only the tapped item's container background, never its icon flag. Other items are
     * left as they are, so the caller must deselect the previous item itself or call
     * resetSelection. A Filter or null item matches no branch and does nothing.
     */
    public void setInSelectorStat(FreeBottomItem item, boolean isSelected) {
        if (item == FreeBottomItem.Background) {
            if (isSelected) {
                backgroundView.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                backgroundView.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == FreeBottomItem.label) {
            if (isSelected) {
                labelView.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                labelView.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == FreeBottomItem.Frame) {
            if (isSelected) {
                frameView.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                frameView.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == FreeBottomItem.Sticker) {
            if (isSelected) {
                stickerView.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                stickerView.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == FreeBottomItem.Common) {
            if (isSelected) {
                commonView.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                commonView.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        }
    }

    /**
     * Package-private; the click handlers built in initViews read it when a tap happens.
     */
    FreeBottomItemListener itemClickListener;

    /**
     * Replaces any earlier listener; passing null stops taps from being reported.
     */
    public void setOnFreeBottomBarItemClickListener(FreeBottomItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
