/*
 * Builds one page for each slice of each sticker group and serves these prebuilt views to a
 * ViewPager. Each page is a StickerRecyclerView running a GridViewAdapter in a vertical staggered
 * grid. The constructor and refreshPagerData run the same build pass. A group whose type is not
 * ASSERT, SDCARD, or ONLINE without a thumbnail gets one page; every other group gets ceil(items /
 * grid_pager_count) pages. instantiateItem attaches a page's view and refreshes its adapter,
 * destroyItem detaches the view and disposes its adapter, and dispose releases every adapter at
 * once.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * This list runs parallel to mAdapters: index i in each belongs to the same page, and
     * getCount, instantiateItem and destroyItem depend on that.
     */
    private List<StickerRecyclerView> mItemViewList = new ArrayList<>();
    private List<GridViewAdapter> mAdapters = new ArrayList<>();
    private Context mContext;
    private List<GroupRes> list_groups = null;

    public PagerAdapter(Context context, List<GroupRes> groupRes) {
        mContext = context;
        list_groups = groupRes;
        // Field initializers run before the constructor body, so this reads the default of 10.
        // Changing grid_pager_count later only affects refreshPagerData.
        int count = grid_pager_count;
        int maxcount = 0;
        for (int j = 0; j < list_groups.size(); j++)
        {
            // For example, an ASSERT group with 23 items and a count of 10 gets ceil(2.3) = 3
            // pages. An ONLINE group with a thumbnail name gets 1 page, and an empty ASSERT group
            // gets 0 pages.
            if(list_groups.get(j).getType() != GroupRes.GroupType.ASSERT && list_groups.get(j).getType() != GroupRes.GroupType.SDCARD
                &&(list_groups.get(j).getType() != GroupRes.GroupType.ONLINE || (list_groups.get(j).getThumbnailName() != null && !list_groups.get(j).getThumbnailName().isEmpty())))
            {
                maxcount =1;
            }else
                maxcount = (int)Math.ceil(list_groups.get(j).getItems().size() / (float)count);
            for(int i_inner = 0; i_inner < maxcount; i_inner++){
                StickerRecyclerView stickerRecyclerView = new StickerRecyclerView(mContext);
                stickerRecyclerView.setNestedScrollingEnabled(false);
                stickerRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // i_inner is the page's order within its own group, starting again at 0 for each
                // group.
                GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, list_groups.get(j), i_inner);
                stickerRecyclerView.setAdapter(gridViewAdapter);
                // The span count is grid_pager_count / grid_line_count, which is 10/2 = 5 columns
                // by default. Integer division truncates, so 10/3 would give 3 columns.
                stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(grid_pager_count/grid_line_count, StaggeredGridLayoutManager.VERTICAL));
                mAdapters.add(gridViewAdapter);
                mItemViewList.add(stickerRecyclerView);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container even when the lookup below finds no matching
        // page.
        container.removeView((View) object);
        // Skips pages that are no longer in the page list after a refresh rebuilt it.
        int index = mItemViewList.indexOf(object);
        if (index < 0) {
            return;
        }
        if (mAdapters.get(index) != null)
            mAdapters.get(index).dispose();
    }

    /**
     * Disposes every adapter but leaves both lists in place; refreshPagerData clears them
     * afterwards.
     */
    public void dispose() {
        if (mAdapters != null)
            for (GridViewAdapter adapter : mAdapters) {
                if (adapter != null) {
                    adapter.dispose();
                }
            }
    }

    @Override
    public int getCount() {
        return mItemViewList.size();
    }

    public GridViewAdapter getCurrentAdapter() {
        return currentAdapter;
    }

    private GridViewAdapter currentAdapter;

    /**
     * Returns the live list, which refreshPagerData clears and refills.
     */
    public List<GridViewAdapter> getmAdapters() {
        return mAdapters;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is added each time its page is shown. notifyDataSetChanged
        // rebinds its cells after an earlier destroyItem disposed the adapter.
        container.addView(mItemViewList.get(position));
        if (mAdapters.get(position) != null)
            mAdapters.get(position).notifyDataSetChanged();
        return mItemViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    /**
     * Disposes all adapters and rebuilds every page from list_groups, using the current grid
     * counts. Only then does it notify the pager, so getCount already reports the new page total.
     */
    public void refreshPagerData() {
        //clear
        dispose();
        mAdapters.clear();
        mItemViewList.clear();
        int count = grid_pager_count;
        int maxcount = 0;
        for (int j = 0; j < list_groups.size(); j++)
        {
            if(list_groups.get(j).getType() != GroupRes.GroupType.ASSERT && list_groups.get(j).getType() != GroupRes.GroupType.SDCARD
                &&(list_groups.get(j).getType() != GroupRes.GroupType.ONLINE || (list_groups.get(j).getThumbnailName() != null && !list_groups.get(j).getThumbnailName().isEmpty())))
            {
                maxcount =1;
            }else
                maxcount = (int)Math.ceil(list_groups.get(j).getItems().size() / (float)count);
            for(int i_inner = 0; i_inner < maxcount; i_inner++){
                StickerRecyclerView stickerRecyclerView = new StickerRecyclerView(mContext);
                stickerRecyclerView.setNestedScrollingEnabled(false);
                stickerRecyclerView .setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext, list_groups.get(j), i_inner);
                stickerRecyclerView.setAdapter(gridViewAdapter);
                stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(grid_pager_count/grid_line_count, StaggeredGridLayoutManager.VERTICAL));
                mAdapters.add(gridViewAdapter);
                mItemViewList.add(stickerRecyclerView);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Items per page and rows per page. Both are public and are read again on each rebuild.
     */
    public int grid_pager_count = 10;
    public int grid_line_count = 2;

    public int getAdpter_pos() {
        return adpter_pos;
    }

    public void setAdpter_pos(int adpter_pos) {
        this.adpter_pos = adpter_pos;
    }

    private int adpter_pos = 0;
}
