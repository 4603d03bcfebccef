/*
 * Swaps this frame between one inflated group panel and at most one list bar at a time, building a
 * fresh bar on every group tap and hiding the panel beneath it. Each bar's pick goes through
 * report with a fixed tag per group: 0 for colours, 1 for gradients and 2 for images. Each bar's
 * back button calls showGroups, which tears the bar down through release before showing the panel
 * again. The listener, the panel and the current bar are the only state, and all the handlers
 * share it.
 */
package com.miribex.libcollage.widget.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libsquare.manager.res.GradientResource;
import com.miribex.libcollage.widget.collage.ViewTemplateColorBg;
import com.miribex.libcollage.widget.collage.ViewTemplateImageBg;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

/**
 * Background bar of the collage editors: three groups (colours, gradients, images); a group opens
 * its list, whose back button returns to the groups. A chosen item is reported as a WBColorRes, a
 * GradientResource or a CollageBackgroundRes.
 */
public class CollageBackgroundView extends FrameLayout {
    /**
     * Start and end colour pairs. Index i becomes the gradient named gradient_i, so adding a pair
     * adds one more item to the gradient list.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF8A65, 0xFF7E57C2}, {0xFF4FC3F7, 0xFF1A237E}, {0xFFFFF176, 0xFFE91E63},
            {0xFFA5D6A7, 0xFF00695C}, {0xFFFFFFFF, 0xFF9E9E9E}, {0xFFF48FB1, 0xFFFFE0B2}};

    private OnNewBgItemClickListener listener;
    private View groups;
    private ViewTemplateColorBg colorBar;
    private ViewTemplateImageBg imageBar;

    public interface OnNewBgItemClickListener {
        void onNewBgItemClick(WBRes res, int tag);
    }

    public CollageBackgroundView(Context context) {
        super(context);
        // Inflated without attaching so the panel can be kept in groups and hidden or shown as a
        // whole. addView then attaches it, before the findViewById calls below look up its buttons
        // among this view's children.
        groups = LayoutInflater.from(context).inflate(R.layout.collage_view_background, this, false);
        addView(groups);
        findViewById(R.id.bg_group_color).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColors();
            }
        });
        findViewById(R.id.bg_group_gradient).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImages(gradients(), 1);
            }
        });
        findViewById(R.id.bg_group_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImages(new CollageBackgroundList(getContext(), 1), 2);
            }
        });
    }

    private void showColors() {
        // A new bar is made on each opening. release later releases and removes it, so no bar is
        // reused.
        colorBar = new ViewTemplateColorBg(getContext(), null);
        colorBar.setOnSizeColorBgSeletorListener(new ViewTemplateColorBg.OnColorBgSelectorListener() {
            @Override
            public void onColorBgSelected(WBRes resource) {
                report(resource, 0);
            }

            @Override
            public void onBackClicked() {
                showGroups();
            }
        });
        groups.setVisibility(View.GONE);
        addView(colorBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showImages(ResourceManager manager, final int tag) {
        imageBar = new ViewTemplateImageBg(getContext(), null);
        imageBar.setBgImageManager(manager);
        imageBar.setOnTemplateImageBgSeletorListener(new ViewTemplateImageBg.OnImageBgSelectorListener() {
            @Override
            public void onImageBgSelected(WBRes res) {
                report(res, tag);
            }

            @Override
            public void onBackClicked() {
                showGroups();
            }
        });
        groups.setVisibility(View.GONE);
        addView(imageBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A pick that arrives with no listener set, or with a null resource, is dropped silently.
     */
    private void report(WBRes res, int tag) {
        if (listener != null && res != null) {
            listener.onNewBgItemClick(res, tag);
        }
    }

    private void showGroups() {
        release();
        groups.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new list on each call and alternates the orientation by index: even pairs run top
     * to bottom and odd pairs run diagonally, so gradient_0 is vertical and gradient_1 is
     * diagonal. The anonymous manager only exposes the list's size and its items.
     */
    private ResourceManager gradients() {
        final List<WBRes> list = new ArrayList<WBRes>();
        for (int i = 0; i < GRADIENTS.length; i++) {
            GradientResource res = new GradientResource("gradient_" + i, i % 2 == 0
                    ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.TL_BR, GRADIENTS[i]);
            res.setContext(getContext());
            list.add(res);
        }
        return new ResourceManager() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public WBRes getRes(int index) {
                return list.get(index);
            }
        };
    }

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
        this.listener = listener;
    }

    /** Closes an open list and frees its adapter. */
    public void release() {
        // Does nothing when no list is open. Unlike showGroups, it leaves the group panel as it
        // is, which stays hidden if a list was open.
        if (colorBar != null) {
            colorBar.release();
            removeView(colorBar);
            colorBar = null;
        }
        if (imageBar != null) {
            imageBar.release();
            removeView(imageBar);
            imageBar = null;
        }
    }
}
