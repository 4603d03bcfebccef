/*
 * Builds the sticker picker: a ViewPager of sticker grid pages, a horizontal strip of group tabs,
 * a page indicator, and cancel, confirm and "more" buttons, all reported through one
 * OnStickerBarListener. The pages of all groups sit one after another in the pager, and the
 * per-group page counts from StickerManager connect the two views. A tab jumps to the first page
 * of its group, and a page change finds its group by adding up counts. Grid click listeners are
 * attached per page, to page 0 when the adapter is set and to each page as it is selected.
 * initViews must run before setupAdapters because setupAdapters uses the views it looks up.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.scrollviewPager.CircleIndicator;
import com.miribex.instagrid.main.sticker.scrollviewPager.GridViewAdapter;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupViewAdapter;
import com.miribex.instagrid.main.sticker.scrollviewPager.PagerAdapter;

import java.util.List;

import org.obvivex.lib.resource.WBRes;

public class ViewStickerBarView extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;
    private RecyclerView stickerRecyclerView;
    private CircleIndicator circleIndicator;
    private View cancelButton;
    private View sureButton;
    private TextView headerTitle;
    private FrameLayout moreStickersLayout;
    private PagerAdapter pagerAdapter;
    private Context context;
    private List<GroupRes> groupList;
    private StickerManager stickerManager;
    private GroupViewAdapter groupAdapter;
    /**
     * Number of pager pages for each group, in group order; the group lookup in onPageSelected
     * uses this cached copy, while other paths read StickerManager directly.
     */
    private int[] pagerCounts;
    private OnStickerBarListener stickerBarListener;

    public interface OnStickerBarListener {
        void onStickerSelected(WBRes res, int position);
        void onGroupSelected(GroupRes res, int position);
        void onMoreStickers();

        void onDismiss();
    }

    public ViewStickerBarView(Context paramContext) {
        super(paramContext);
        context = paramContext;
        stickerManager = StickerManager.getInstance(context);
        initViews();
        setupAdapters();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_stickers_bar, this, true);
        cancelButton = findViewById(R.id.vCancel);
        cancelButton.setOnClickListener(this);
        sureButton = findViewById(R.id.vSure);
        sureButton.setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.stickers);
        viewPager = (ViewPager) findViewById(R.id.viewpager_1);
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_1);
        moreStickersLayout = (FrameLayout) findViewById(R.id.more_stickers);
        moreStickersLayout.setOnClickListener(this);
    }

    /**
     * Looks up the group whose source URL equals groupName, or uses group 0 when the name is null,
     * empty or not found. It then opens that group's first page, which is the sum of the page
     * counts of the groups before it: with counts {2,3,4} and group 2 that is page 5. Any
     * exception is caught and printed, which can leave the view partly updated.
     */
    public void showGroup(String groupName) {
        try {
            pagerAdapter.refreshPagerData();
            circleIndicator.setGroup_pagerscount(stickerManager.getPageCounts());
            pagerCounts = stickerManager.getPageCounts();
            viewPager.setAdapter(pagerAdapter);
            int groupPosition = 0;
            if (groupName != null && !groupName.isEmpty()) {
                while (groupPosition < stickerManager.getGroups().size() &&
                        !((GroupRes) stickerManager.getGroups().get(groupPosition)).getSourceUrl().equals(groupName)) {
                    groupPosition++;
                }
                if (groupPosition >= stickerManager.getGroups().size()) {
                    groupPosition = 0;
                }
            }
            int pageCount = 0;
            for (int i = 0; i < groupPosition; i++) {
                pageCount += stickerManager.getPageCounts()[i];
            }
            groupAdapter.setSelectedPos(groupPosition);
            stickerRecyclerView.scrollToPosition(groupPosition);
            pagerAdapter.setAdpter_pos(pageCount);
            // The position is stored in the adapter first and then read back to move the pager, so
            // the adapter's own value is the one used.
            viewPager.setCurrentItem(pagerAdapter.getAdpter_pos());
            // Attached again after setAdapter so the indicator matches the new page data.
            circleIndicator.setViewPager(viewPager);
            ((GridViewAdapter) pagerAdapter.getmAdapters().get(0)).setOnGridViewItemClikListener(new GridViewAdapter.OnGridViewItemClickListener() {
                @Override
                public void onItemClick(int position, WBRes res) {
                    if (stickerBarListener != null) {
                        stickerBarListener.onStickerSelected(res, position);
                    }
                }

                @Override
                public void onGroupItemClick(GroupRes res, int position) {
                    if (stickerBarListener != null) {
                        stickerBarListener.onGroupSelected(res, groupAdapter.getSelectedPos());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupAdapters() {
        groupList = this.stickerManager.getGroups();
        pagerCounts = this.stickerManager.getPageCounts();
        pagerAdapter = new PagerAdapter(context, groupList);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page but one off-screen page alive, so pages are not destroyed and rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter == null || pagerAdapter.getmAdapters() == null) {
                    return;
                }
                // Records the page so refreshViews can restore and refresh it later.
                pagerAdapter.setAdpter_pos(position);
                ((GridViewAdapter) pagerAdapter.getmAdapters().get(position)).setOnGridViewItemClikListener(new GridViewAdapter.OnGridViewItemClickListener() {
                    @Override
                    public void onItemClick(int position, WBRes res) {
                        if (stickerBarListener != null) {
                            stickerBarListener.onStickerSelected(res, position);
                        }
                    }
                    @Override
                    public void onGroupItemClick(GroupRes res, int position) {
                        if (stickerBarListener != null) {
                            stickerBarListener.onGroupSelected(res, groupAdapter.getSelectedPos());
                        }
                    }
                });
                // Finds the group that owns this page by adding up page counts until the total
                // passes the position. With counts {2,3}, position 3: after group 0 the total is 2
                // and 3-2 is not below 0, so the group moves to 1; after group 1 the total is 5
                // and the loop stops at group 1. groupPosition and i rise together, so
                // pagerCounts[groupPosition] reads the same element as pagerCounts[i].
                int groupPosition = 0;
                int pageCount = 0;
                for (int i = 0; i < pagerCounts.length; i++) {
                    pageCount += pagerCounts[groupPosition];
                    if (position - pageCount < 0) {
                        break;
                    }
                    groupPosition++;
                }
                groupAdapter.setSelectedPos(groupPosition);
                stickerRecyclerView.scrollToPosition(groupPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ((GridViewAdapter) pagerAdapter.getmAdapters().get(0)).setOnGridViewItemClikListener(new GridViewAdapter.OnGridViewItemClickListener() {
            @Override
            public void onItemClick(int position, WBRes res) {
                if (stickerBarListener != null) {
                    stickerBarListener.onStickerSelected(res, position);
                }
            }

            @Override
            public void onGroupItemClick(GroupRes res, int position) {
                if (stickerBarListener != null) {
                    stickerBarListener.onGroupSelected(res, groupAdapter.getSelectedPos());
                }
            }
        });
        // Created after the page listener is registered; this is fine because that listener only
        // reads groupAdapter later, when a page is selected.
        groupAdapter = new GroupViewAdapter(context, this.groupList);
        stickerRecyclerView.setAdapter(groupAdapter);
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        groupAdapter.setOnGroupItemClikListener(new GroupViewAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions past the group list, such as extra items in the strip, do not move the
                // pager.
                if (position < groupList.size()) {
                    int pageCount = 0;
                    for (int i = 0; i < position; i++) {
                        pageCount += stickerManager.getPageCounts()[i];
                    }
                    // Moving without animation avoids scrolling through every page in between; the
                    // page listener then highlights the tab again.
                    viewPager.setCurrentItem(pageCount, false);
                }
            }
        });
        circleIndicator.setGroup_pagerscount(pagerCounts);
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Reloads pager data, recomputes page counts and refreshes the current page's grid. The
     * adapter is then set again and the saved position restored, because setAdapter puts the pager
     * back at its first page.
     */
    public void refreshViews() {
        pagerAdapter.refreshPagerData();
        if (stickerManager == null) {
            stickerManager = StickerManager.getInstance(context);
        }
        stickerManager.computePageCounts();
        pagerCounts = stickerManager.getPageCounts();
        // The saved position can point past the rebuilt adapter list, so the refresh is skipped in
        // that case instead of failing.
        if (pagerAdapter.getAdpter_pos() < pagerAdapter.getmAdapters().size()) {
            ((GridViewAdapter) pagerAdapter.getmAdapters().get(pagerAdapter.getAdpter_pos())).notifyDataSetChanged();
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerAdapter.getAdpter_pos());
        circleIndicator.setGroup_pagerscount(stickerManager.getPageCounts());
        circleIndicator.setViewPager(viewPager);
        ((GridViewAdapter) pagerAdapter.getmAdapters().get(0)).setOnGridViewItemClikListener(new GridViewAdapter.OnGridViewItemClickListener() {
            @Override
            public void onItemClick(int position, WBRes res) {
                if (stickerBarListener != null) {
                    stickerBarListener.onStickerSelected(res, position);
                }
            }
            @Override
            public void onGroupItemClick(GroupRes res, int position) {
                if (stickerBarListener != null) {
                    stickerBarListener.onGroupSelected(res, groupAdapter.getSelectedPos());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vCancel:
                if (stickerBarListener == null) {
                    break;
                }
                stickerBarListener.onDismiss();
                break;
            // Confirm and cancel both only report onDismiss.
            case R.id.vSure:
                if (stickerBarListener == null) {
                    break;
                }
                stickerBarListener.onDismiss();
                break;
            case R.id.more_stickers:
                if (stickerBarListener != null) {
                    stickerBarListener.onMoreStickers();
                }
                break;
        }
    }
    public void setOnStickerItemClickListener(OnStickerBarListener listener) {
        stickerBarListener = listener;
    }
}
