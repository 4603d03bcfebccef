/*
 * A scrollable bar of tool buttons, inflated from a layout into this LinearLayout. Each item's
 * click is sent to one listener as a TemplateBottomItem, and clicks are dropped while no listener
 * is set. Both constructors run initViews. It caches every item and icon view and sizes each item
 * from the screen width. All other methods use these cached fields, so they work only after
 * construction. resetSelection, setInSelectorStat and setUnShowItems then change highlight state,
 * item backgrounds and which items stay in the container.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libcollage.R;

import java.util.List;

import org.obvivex.lib.util.DisplayUtil;

public class ViewTemplateBottomBar extends LinearLayout {
    /**
     * Package-private and may be null; every click handler checks it before calling, so clicks
     * before setOnTemplateBottomBarItemClickListener are ignored.
     */
    OnTemplateBottomBarItemClickListener listener;
    private ImageView templateIcon;
    private ImageView adjustIcon;
    private ImageView bgIcon;
    private ImageView labelIcon;
    private ImageView frameIcon;
    private ImageView stickerIcon;
    private ImageView commonIcon;
    private ImageView snapIcon;

    private View adjustItem;
    private View templateItem;
    private View backgroundItem;
    private View labelItem;
    private View frameItem;
    private View stickerItem;
    private View commonItem;
    private View snapItem;
    private View filterItem;

    public ViewTemplateBottomBar(Context context) {
        super(context);
        initViews();
    }

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The content width uses a fixed 56 dp per item and is compared with the screen width in dp.
     * If the items fit, the container's minimum width is the full screen width in pixels;
     * otherwise it is the content width converted to pixels. Example: 6 items gives 336 dp. On a
     * 360 dp screen that fits, so the minimum is the screen width. With 7 items (392 dp) it does
     * not fit, so the minimum becomes dip2px(392) and the bar is wider than the screen.
     */
    private void updateButtonWidth(int itemCount) {
        LinearLayout buttonFl = findViewById(R.id.bottom_button_fl);
        int screenWidth = DisplayUtil.getScreenWidthDp(getContext());
        int contentWidth = itemCount * 56;
        if (screenWidth > contentWidth) {
            buttonFl.setMinimumWidth(DisplayUtil.getScreenWidth(getContext()));
        }else {
            buttonFl.setMinimumWidth(DisplayUtil.dip2px(getContext(),contentWidth));
        }
    }

    /**
     * Clears the selected state of the eight icons and restores the normal background on all nine
     * item views. The filter item has no icon field, so only its background is reset.
     */
    public void resetSelection() {
        commonIcon.setSelected(false);
        templateIcon.setSelected(false);
        adjustIcon.setSelected(false);
        bgIcon.setSelected(false);
        labelIcon.setSelected(false);
        stickerIcon.setSelected(false);
        frameIcon.setSelected(false);
        snapIcon.setSelected(false);

        templateItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        adjustItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        backgroundItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        labelItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        frameItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        stickerItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        commonItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        snapItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
        filterItem.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view with attachToRoot true is what lets the following findViewById
        // calls on this find the inflated children.
        inflater.inflate(R.layout.collage_view_template_bottom_bar, this, true);

        {
            // Each block caches one item view and wires its click to the matching enum constant.
            // Every id must exist in the inflated layout, or setOnClickListener throws a
            // NullPointerException during construction.
            filterItem = findViewById(R.id.ly_filter);
            filterItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Filter);
                }
            });
        }

        {
            templateItem = findViewById(R.id.ly_template);
            templateItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Template);
                }
            });
        }

        {
            adjustItem = findViewById(R.id.ly_adjust);
            adjustItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Adjust);
                }
            });
        }

        {
            backgroundItem = findViewById(R.id.ly_bg);
            backgroundItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Background);
                }
            });
        }

        {
            labelItem = findViewById(R.id.ly_label);
            labelItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.label);
                }
            });
        }
        {
            commonItem = findViewById(R.id.ly_common);
            commonItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Common);
                }
            });
        }

        {
            frameItem = findViewById(R.id.ly_frame);
            frameItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Frame);
                }
            });
        }

        {
            stickerItem = findViewById(R.id.ly_sticker);
            stickerItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Sticker);
                }
            });
        }


        {
            snapItem = findViewById(R.id.ly_snap);
            snapItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemSelected(TemplateBottomItem.Snap);
                }
            });
        }


        {
            // Icons are looked up separately from their item containers; resetSelection toggles
            // their selected state.
            templateIcon = findViewById(R.id.img_template);
            bgIcon = findViewById(R.id.img_bg);
            adjustIcon = findViewById(R.id.img_adjust);
            stickerIcon = findViewById(R.id.img_sticker);
            commonIcon = findViewById(R.id.img_common);
            labelIcon = findViewById(R.id.img_label);
            snapIcon = findViewById(R.id.img_snap);
            frameIcon = findViewById(R.id.img_frame);
        }

        LinearLayout buttonFl  = findViewById(R.id.bottom_button_fl);
        // The base length is the screen width in dp divided by 5.5, so about five and a half items
        // show at once. Example: a 360 dp screen gives 360 / 5.5 = 65.45, truncated to 65 dp.
        int baseLen = (int) (DisplayUtil.getScreenWidthDp(getContext()) / 5.5f);
        // Seven items are always counted, plus snap and filter when the inflated layout makes them
        // visible. Example: with both visible, the count is 9, giving 9 × 65 = 585 dp of content.
        int count = snapItem.getVisibility() == VISIBLE ? 8 : 7;
        count = filterItem.getVisibility() == VISIBLE ? count+1:count;
        int contentWidth = count * baseLen;
        buttonFl.setMinimumWidth(DisplayUtil.dip2px(getContext(),contentWidth));
        float itemWidth = baseLen;
        // Each item's width is written straight into its layout params as the base length in
        // pixels, so all items share one width.
        templateItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        backgroundItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        adjustItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        labelItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        stickerItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        commonItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        frameItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        // Snap and filter are resized only when visible, which matches how they were counted
        // above.
        if (snapItem.getVisibility() == VISIBLE) {
            snapItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        }
        if (filterItem.getVisibility() == VISIBLE) {
            filterItem.getLayoutParams().width = DisplayUtil.dip2px(getContext(), itemWidth);
        }
    }

    /**
     * Chooses the item's view by enum constant; the view chosen does not depend on inSelector.
     * Only the background changes: the select drawable when inSelector is true, the normal one
     * otherwise. The snap item always keeps the normal background. Example: (Adjust, true) gives
     * adjustItem the select drawable. Icons' selected state is not touched here.
     */
    public void setInSelectorStat(TemplateBottomItem item, boolean inSelector) {
        View viewItem = null;
        if (item == TemplateBottomItem.Template) {
            viewItem = !inSelector ? templateItem : templateItem;
        } else if (item == TemplateBottomItem.Adjust) {
            viewItem = !inSelector ? adjustItem : adjustItem;
        } else if (item == TemplateBottomItem.Background) {
            viewItem = !inSelector ? backgroundItem : backgroundItem;
        } else if (item == TemplateBottomItem.label) {
            viewItem = !inSelector ? labelItem : labelItem;
        } else if (item == TemplateBottomItem.Frame) {
            viewItem = !inSelector ? frameItem : frameItem;
        } else if (item == TemplateBottomItem.Sticker) {
            viewItem = !inSelector ? stickerItem : stickerItem;
        } else if (item == TemplateBottomItem.Common) {
            viewItem = !inSelector ? commonItem : commonItem;
        } else if (item == TemplateBottomItem.Snap) {
            viewItem = snapItem;
        } else if (item == TemplateBottomItem.Filter) {
            viewItem = !inSelector ? filterItem : filterItem;
        }

        // Every enum constant has a branch, so viewItem stays null only when item is null, and
        // then nothing changes.
        if (viewItem != null) {
            // the snap item always keeps the normal background
            viewItem.setBackgroundResource(!inSelector || item == TemplateBottomItem.Snap ? R.drawable.img_bottom_item_bg : R.drawable.img_bottom_item_select);
        }
    }

    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The width count is the number of enum constants (9) minus the list size minus one. Example:
     * hiding Frame and Snap gives 9 − 2 − 1 = 6 items, so 336 dp. Only Frame and Snap are removed
     * from the container; other entries change only the width count. The frameItem and snapItem
     * fields still hold the removed views.
     */
    public void setUnShowItems(List<TemplateBottomItem> unShowItems) {
        updateButtonWidth(TemplateBottomItem.values().length - unShowItems.size() -1);
        for (int i = 0 ; i <  unShowItems.size(); i ++) {
            TemplateBottomItem item = unShowItems.get(i);
            if (item == TemplateBottomItem.Frame) {
                LinearLayout buttonFl  = findViewById(R.id.bottom_button_fl);
                buttonFl.removeView(findViewById(R.id.ly_frame));
            }
            if (item == TemplateBottomItem.Snap) {
                LinearLayout buttonFl  = findViewById(R.id.bottom_button_fl);
                buttonFl.removeView(findViewById(R.id.ly_snap));
            }
        }
    }

    /**
     * setUnShowItems uses the number of constants in its width count, so adding or removing a
     * constant changes that result.
     */
    public static enum TemplateBottomItem {
        Template, Adjust, Filter, Background, label, Frame, Sticker, Common,Snap
    }

    /**
     * Receives the constant for whichever item was clicked, on each click.
     */
    public static interface OnTemplateBottomBarItemClickListener {
        public void onItemSelected(TemplateBottomItem item);
    }
}
