/*
 * Draws one dot for each page of the group the pager is on and highlights the current page within
 * that group. setGroup_pagerscount stores the group sizes, and setViewPager attaches a page
 * listener. Each selected page runs showPage, which finds the page's group, rebuilds the dots only
 * when the group changes, and then sets every dot's image.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.instagrid.R;

/**
 * Dots for the pages of the sticker group that owns the current pager page: the pager holds the
 * pages of all groups one after another, and the selected dot is the page minus the group's first
 * page.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private int[] groupPageCounts = new int[0];
    /**
     * A value of -1 means no group's dots are built, which forces the next showPage to rebuild.
     */
    private int shownGroup = -1;
    private final int dotSize;
    private final int margin;
    private final int selectedDrawable;
    private final int unselectedDrawable;

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPage(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // The default dot size is 6 dp rounded to pixels, for example 12 px at density 2. The
        // default margin on each side is half of that.
        int defaultSize = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
        dotSize = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, defaultSize);
        margin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, defaultSize / 2);
        selectedDrawable = a.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
        unselectedDrawable = a.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedDrawable);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * This only stores the sizes; the dots change on the next page selection or setViewPager call.
     */
    public void setGroup_pagerscount(int[] pageCounts) {
        groupPageCounts = pageCounts == null ? new int[0] : pageCounts;
        shownGroup = -1;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager so that it no longer drives this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        shownGroup = -1;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            showPage(pager.getCurrentItem());
        }
    }

    private void showPage(int position) {
        int group = 0;
        int first = 0;
        // Finds the group holding position. With sizes {3,2,4} and position 4, group 0 covers
        // pages 0..2, so first becomes 3 and group 1 (pages 3..4) is chosen, which selects dot 1.
        while (group < groupPageCounts.length && position >= first + groupPageCounts[group]) {
            first += groupPageCounts[group];
            group++;
        }
        // A position past the last group, or having no sizes at all, clears the dots.
        if (group >= groupPageCounts.length) {
            removeAllViews();
            shownGroup = -1;
            return;
        }
        if (group != shownGroup) {
            shownGroup = group;
            removeAllViews();
            // a group of one page shows no dots
            for (int i = 0; groupPageCounts[group] > 1 && i < groupPageCounts[group]; i++) {
                ImageView dot = new ImageView(getContext());
                LayoutParams lp = new LayoutParams(dotSize, dotSize);
                lp.leftMargin = lp.rightMargin = margin;
                addView(dot, lp);
            }
        }
        // The selected dot is the page's index inside its group, position - first.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position - first ? selectedDrawable : unselectedDrawable);
        }
    }
}
