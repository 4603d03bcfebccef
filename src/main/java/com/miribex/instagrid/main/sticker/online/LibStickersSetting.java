/*
 * Shows the locally stored sticker groups in a draggable list, ordered by the keys in
 * StickerManager's saved sort string. initData reads the sorted groups and calls initSdOnLineData,
 * which keeps only groups whose item count is 2 and reorders them by the parsed keys. It then
 * gives both lists to StickerGroupAdapter. A drag can start only from an item's sort handle. Each
 * swap the list proposes goes to the adapter, and the adapter's answer decides whether the swap
 * happens.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.scrollviewPager.DragListView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibStickersSetting extends Fragment {
    private DragListView content_list;

    /**
     * Set in onAttach; initData needs it, and onCreateView, which calls initData, runs after
     * attach.
     */
    private Context mContext = null;
    private StickerGroupAdapter mAdapter = null;
    private StickerManager mStickersManager=null;
    private List<GroupRes> groupsList;
    /**
     * Cleared and refilled by initSdOnLineData before initData builds the adapter from them.
     */
    private List<GroupRes> sdOLList = new ArrayList<>();   // sdcard到线上的内容列表
    private List<String> nameList = new ArrayList<>();   // 线上内容的key列表


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_setting,container, false);
        content_list = (DragListView)view.findViewById(R.id.content_list);
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void initData() {
        mStickersManager= StickerManager.getInstance(mContext);
        groupsList= mStickersManager.getSortedStickers();
        
        // Must run before the adapter is created, because the adapter is constructed with these
        // two lists.
        initSdOnLineData();
        mAdapter=new StickerGroupAdapter(mContext,sdOLList,nameList);
        content_list.setAdapter(mAdapter);

        content_list.setDragItemListener(new DragListView.SimpleDragListener() {
            // Shared by every canStartDrag call; getHitRect overwrites it each time.
            private Rect hitRect=new Rect();
            // Holds the item's selection state from before onPrepareDrag forced it on, so that
            // onCreateDragImage can put it back.
            private boolean wasSelected;


            @Override
            public Bitmap onCreateDragImage(View itemView, Bitmap viewBmp) {
                itemView.setSelected( wasSelected);

                //reset drag handle selection:
                View handle = itemView.findViewById(R.id.sort);
                if( handle != null)
                    handle.setSelected( false);

                return viewBmp;
            }

            @Override
            public void onDragFinished() {
                super.onDragFinished();

            }

            @Override
            public void onItemSwapped(int selection1, int selection2, View view1, View view2)
            {
                super.onItemSwapped(selection1, selection2, view1, view2);
            }
            @Override
            public void onDragEnded(int startIndex, View view, int listId, int x, int y) {
                super.onDragEnded(startIndex, view, listId, x, y);



            }

            @Override
            public void onPrepareDrag(View itemView) {
                wasSelected = itemView.isSelected();
                View handle = itemView.findViewById(R.id.sort);
                itemView.setSelected( true);
                if( handle != null)
                    handle.setSelected( true);
            }


            @Override
            public boolean canSwap(int selection1, int selection2) {
                // The adapter's swapGroups result is returned as the permission, so the adapter
                // both decides the swap and keeps its own data in step.
                return mAdapter.swapGroups(selection1, selection2);
            }

            @Override
            public boolean canStartDrag(View itemView, int x, int y) {
                View handle = itemView.findViewById(R.id.sort);
                if( handle != null && handle.getVisibility() == View.VISIBLE) {
                    //only if on sort drag handle:
                    x -= ViewOffsets.getOffsetX( itemView);
                    y -= ViewOffsets.getOffsetY( itemView);

                    handle.getHitRect( hitRect);
                    if( hitRect.contains( x, y))
                        return  true;
                }
                return false;
            }
        });

    }

    public void initSdOnLineData(){
        nameList.clear();
        sdOLList.clear();
        String sortstring = mStickersManager.getSortString();
        // At least two characters are needed because the first and last are stripped next; for ";"
        // both lists stay empty.
        if(sortstring==null||sortstring.isEmpty()||sortstring.length()<2){
            return;
        }
        sortstring = sortstring.substring(1,sortstring.length()-1); // 去除收尾分号分割符
        // For example, ";a;b;" becomes "a;b" and gives [a, b], while ";a;" becomes "a" and gives
        // [a].
        if(sortstring.contains(";")){
            String[] sourceStrArray = sortstring.split(";");
            for (String s:sourceStrArray) {
                nameList.add(s);
            }
        }else {
            nameList.add(sortstring);
        }

        for (int i = 0; i <groupsList.size() ; i++) {
            GroupRes group = groupsList.get(i);
            // Count 2 is what OnlineDownloadView sets when a download completes, so only finished
            // groups are listed.
            if(group.getItemCount()==2){
                sdOLList.add(group);
            }
        }
        // Reorders only when the counts match; otherwise sdOLList keeps getSortedStickers' order.
        // Trace with names [b, a] and groups [a, b]: at index 0, b matches at i=1 and the two are
        // swapped to [b, a]; at index 1, a matches itself.
        if(sdOLList.size()==nameList.size()){
            // 按 sortlist 重新排序sdOLList列表
            int index =0;
            while (index<nameList.size()) {
                for (int i = index; i <sdOLList.size() ; i++) {
                   if(nameList.get(index).equals(sdOLList.get(i).getSourceUrl())){
                       Collections.swap(sdOLList,index,i);
                   }
                }
                index++;
            }
        }
    }



}
