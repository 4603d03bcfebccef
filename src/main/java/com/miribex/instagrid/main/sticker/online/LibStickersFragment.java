/*
 * Hosts the sticker library screen. It reads a mode, a start page and an optional group name from
 * its arguments, builds group and sticker lists from the shared StickerManager, and shows them in
 * a two-column staggered grid through LibStickersAdapter. When no sorted stickers exist, it first
 * rebuilds from a cached config string. Only if that also yields none does it download the config,
 * cache it and build the grid in the load callback. A matching group name makes the grid start
 * scrolled to that group's title row, and a tap opens OnlineDownloadView in one of two ways chosen
 * by mode.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.util.PreferencesUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class LibStickersFragment extends Fragment implements View.OnClickListener {

    private Context mContext = null;
    private LibStickersAdapter mLibStickersAdapter = null;
    private ProgressBar to_online_progress = null;
    private RecyclerView content_list;

    /**
     * 1 starts the download screen through the activity for a result, 2 starts it plainly; other
     * values ignore taps.
     */
    private int mode = 1;
    private int mInitedSelectIndex = 0;

    private List<GroupRes> groups;
    private List<GroupRes> stickers;
    private StickerManager stickersManager;

    private String stickerJumpName = "";
    /**
     * Adapter position to scroll to at start, or -1 for none.
     */
    private int jumpPosition = -1;

    // Adapter position of each group's title row
    int[] positions;

    private void handleStickerJumpName(int i, GroupRes group) {
        // A null or empty requested name skips matching. When several groups share the name, the
        // last one's title position wins.
        if (TextUtils.isEmpty(stickerJumpName)) {
            return;
        }
        if (stickerJumpName.equals(group.getName())) {
            jumpPosition = positions[i];
        }
    }

    private static void recordHaveRequestRec(Context mContext) {
        // Stores the current time in milliseconds, as a string.
        PreferencesUtil.save(mContext, "rec_apps_onsticker", "last_time_dy", String.valueOf(new Date().getTime()));
    }

    public void getOnlineData(final LoadCallback callback) {
        StickerApiClient client = StickerApiClient.create(mContext);
        client.requestGroups(new StickerApiClient.StickerCallback() {
            @Override
            public void onSuccess(String str) {
                // Caches the raw response under the key initData checks, then rebuilds the sorted
                // list before onLoadSuccess runs; an IOException goes to onLoadFailure.
                LibStickersFragment.recordHaveRequestRec(mContext);

                PreferencesUtil.save(mContext, "config", "stickerconfig", str);
                stickersManager.buildSortedList();
                callback.onLoadSuccess();
            }

            @Override
            public void onFailure2(IOException e) {
                callback.onLoadFailure();
            }
        });
    }

    private void computeGroupPositions() {
        groups = stickersManager.getOnlineGroups();
        // Same layout as the adapter: sub-group counts 3 and 2 give [1, 5]. It also checks each
        // group against the requested jump name.
        positions = new int[groups.size()];
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                positions[i] = 1;
            } else {
                positions[i] = positions[i - 1] + 1 + groups.get(i - 1).getSubGroups().size();
            }
            handleStickerJumpName(i, groups.get(i));
        }
    }

    void initData() {
        computeGroupPositions();
        stickers = stickersManager.getSortedStickers();

        // Falls back to rebuilding from a cached config string before going online.
        if (stickers.size() <= 0) {
            String stickerConfig = PreferencesUtil.get(mContext, "config", "stickerconfig");
            if (stickerConfig != null && stickerConfig.length() > 0) {
                stickersManager.buildSortedList();
                stickers = stickersManager.getSortedStickers();
            }
        }

        if (stickers.size() <= 0) {
            // Shows progress and returns at once; the grid is built only in the load callback.
            to_online_progress.setVisibility(View.VISIBLE);
            getOnlineData(new LoadCallback() {
                @Override
                public void onLoadSuccess() {
                    to_online_progress.setVisibility(View.GONE);
                    // Clears the old jump so it is recomputed from the freshly loaded groups.
                    jumpPosition = -1;
                    computeGroupPositions();
                    stickers = stickersManager.getSortedStickers();
                    // The adapter casts full-width rows' layout params to this manager's type, so
                    // the grid must use it.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    content_list.setLayoutManager(layoutManager);
                    mLibStickersAdapter = new LibStickersAdapter(mContext, groups, stickers);
                    content_list.setAdapter(mLibStickersAdapter);
                    content_list.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(mContext, 5.0f)));

                    if (jumpPosition != -1) {
                        layoutManager.scrollToPosition(jumpPosition);
                    }
                    mLibStickersAdapter.setOnStickerGroupItemClickListener(new LibStickersAdapter.OnStickerGroupClickListener() {
                        @Override
                        public void onStickerGroupClick(int index) {
                            GroupRes group = null;
                            if (index < stickers.size()) {
                                group = stickers.get(index);
                            }
                            if (mode == 1) {
                                Intent intent = new Intent(mContext, OnlineDownloadView.class);
                                intent.putExtra("group_order", index);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", mInitedSelectIndex);
                                // The request goes through the host activity, so the result with
                                // DOWNLOAD_VIEW_APPLY arrives at the activity, not at this
                                // fragment.
                                getActivity().startActivityForResult(
                                        intent,
                                        DOWNLOAD_VIEW_APPLY);
                            } else if (mode == 2) {
                                Intent intent = new Intent(mContext, OnlineDownloadView.class);
                                intent.putExtra("group_order", index);
                                intent.putExtra("download_into", 3);
                                intent.putExtra("init_page", mInitedSelectIndex);
                                // Mode 2 starts the screen without expecting a result and passes a
                                // different download_into value.
                                startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailure() {
                    to_online_progress.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please check your network", Toast.LENGTH_LONG).show();
                }
            });
            return;
        } else {


            // Same grid setup as the online path, using the data already available.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            content_list.setLayoutManager(layoutManager);
            mLibStickersAdapter = new LibStickersAdapter(mContext, groups, stickers);
            content_list.setAdapter(mLibStickersAdapter);
            content_list.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(mContext, 5.0f)));

            if (jumpPosition != -1) {
                layoutManager.scrollToPosition(jumpPosition);
            }
            mLibStickersAdapter.setOnStickerGroupItemClickListener(new LibStickersAdapter.OnStickerGroupClickListener() {
                @Override
                public void onStickerGroupClick(int index) {
                    if (mode == 1) {
                        Intent intent = new Intent(mContext, OnlineDownloadView.class);
                        intent.putExtra("group_order", index);
                        intent.putExtra("download_into", 2);
                        intent.putExtra("init_page", mInitedSelectIndex);
                        getActivity().startActivityForResult(
                                intent,
                                DOWNLOAD_VIEW_APPLY);
                    } else if (mode == 2) {
                        Intent intent = new Intent(mContext, OnlineDownloadView.class);
                        intent.putExtra("group_order", index);
                        intent.putExtra("download_into", 3);
                        intent.putExtra("init_page", mInitedSelectIndex);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    void initView(View v) {
        to_online_progress = v.findViewById(R.id.to_online_progress);
        to_online_progress.setVisibility(View.GONE);
        content_list = v.findViewById(R.id.content_list);
    }

    private int mScreenW = 0;

    @Override
    public void onClick(View view) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_stickers_lib, container, false);

        Bundle arguments = getArguments();
        // Arguments must be present. Mode defaults to 1, and group_name may be absent, since
        // handleStickerJumpName tolerates null.
        mode = arguments.getInt("mode", 1);
        mInitedSelectIndex = arguments.getInt("init_index");
        stickerJumpName = arguments.getString("group_name");
        mContext = getContext();
        mScreenW = DisplayUtil.getScreenWidth(mContext);
        // Context and manager must be set before initView and initData, and initView must run
        // first because initData uses the progress bar and the list.
        stickersManager = StickerManager.getInstance(mContext);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLibStickersAdapter != null) {
            // Rebinds every row when the fragment returns, so each row reads its GroupRes data
            // again.
            mLibStickersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code for the download screen started in mode 1.
     */
    public static final int DOWNLOAD_VIEW_APPLY = 0x110;

    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The banner at position 0 gets no offset. Every other row gets space on all four
            // sides, so neighbouring cells sit 2 × space apart: 5dp becomes 10dp.
            if (parent.getChildLayoutPosition(view) >= 1) {
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
            }
        }
    }

}
