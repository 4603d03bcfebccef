/*
 * Hosts a RecyclerView photo grid backed by PhotoGalleryAdapter and relays selections to an
 * ItemSelectedListener. newInstance stores the column count and spacing in the arguments and the
 * show type in a field. onCreateView and setDisplayData both read those arguments, apply defaults
 * and create the adapter on first need, so either may run first. setDisplayData releases earlier
 * bitmaps, hands the new list to the adapter and bridges the adapter's two callbacks to the
 * listener. clearBitmapMemory, dispose and onDestroy pass release work down to the adapter.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridFragmentNew extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Debug Tag
     */
    private static final String TAG = "PhotoGridFragment";
    private List<ImageMediaItem> mData;
    private boolean isSingleSelector = false;
    private Context context;
    private GridView mGridView;
    private RecyclerView mRecyclerView;
    /**
     * Pixel spacing between cells; 0 is replaced by 2 when read.
     */
    private int GridColumnSpacingPix =0;
    public void clearBitmapMemory(){
        if(mAdapter!=null){
            mAdapter.clearAll();
        }
    }
    public void dispose(){
        if(mAdapter!=null){
            mAdapter.dispose();
        }
    }
    public static PhotoGridFragmentNew newInstance(int GridColumnCnt,int showType,int GridColumnSpacingPix) {
        PhotoGridFragmentNew fragment = new PhotoGridFragmentNew();
        Bundle args = new Bundle();
        args.putInt("gridColumnCnt" , GridColumnCnt) ;
        args.putInt(  "GridColumnSpacingPix" , GridColumnSpacingPix);
        fragment.setArguments(args);
        // The show type is kept in a field, not in the arguments bundle.
        fragment.setCurrentShowType(showType);
        return fragment;
    }

    /**
     * v is the clicked PhotoItemView2 for a grid cell and null for a thumbnail inside the ad
     * block.
     */
    public interface ItemSelectedListener {
        public void photoItemSelected(ImageMediaItem mi, View v);
    }

    private int gridColumnCnt =0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getArguments() is null when the fragment was not built through newInstance; the
        // exception is caught here and both values stay 0.
        try {
            gridColumnCnt = getArguments().getInt("gridColumnCnt");
            GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A context given through setContext takes precedence over the host activity.
        if (context == null ) {
            context = this.getActivity();
        }
        if(isSingleSelector){

        } else{

        }
        View view = inflater.inflate(R.layout.photo_grid, container, false);
        // Arguments are read again without the try used in onCreate, so this path requires the
        // fragment to have arguments.
        gridColumnCnt = getArguments().getInt("gridColumnCnt");
        // Zero means not given: 4 columns and 2 px spacing are the defaults.
        if(gridColumnCnt==0){
            gridColumnCnt= 4;
        }
        GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        if(GridColumnSpacingPix==0){
            GridColumnSpacingPix= 2;
        }
        // Screen width minus spacing on both sides of every column, shared among the columns: a
        // 1080 px screen with 4 columns and 2 px spacing gives (1080 - 2*5) / 4 = 267 px after
        // integer division.
        int w = (DisplayUtil.getScreenWidth(context)
                - GridColumnSpacingPix * (gridColumnCnt + 1))
                / gridColumnCnt;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ry);
        // The adapter is created once and reused when the view is recreated. The ad view is passed
        // only if the adapter has none, so setPhotoAdView must run before the adapter is first
        // created.
        if (mAdapter == null) {
            mAdapter = new PhotoGalleryAdapter(context,w,GridColumnSpacingPix);
            mAdapter.setCurrentShowType(mCurrentShowType);
            if(mAdapter.getmViewAdPhotoAd()==null&&mViewAdPhotoAd!=null){
                mAdapter.setViewAdPhotoAd(mViewAdPhotoAd);
            }
        }
        mRecyclerView.setAdapter(mAdapter);
        // The span count equals the column count; the big ad cell takes the full span.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(gridColumnCnt,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each onCreateView inflates a fresh RecyclerView, so each gets exactly one decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(GridColumnSpacingPix));
        return view;
    }

    /**
     * 1 is the adapter's photos-only show type.
     */
    private int mCurrentShowType = 1;
    public void setCurrentShowType(int showType){
        mCurrentShowType = showType;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    ViewAdPhotoAd mViewAdPhotoAd;
    public void setPhotoAdView(ViewAdPhotoAd viewAdPhotoAd){
        mViewAdPhotoAd =viewAdPhotoAd;
    }
    /**
     * @param data
     *            (List<ImageMediaItem>)
     */
    public void setDisplayData(List<ImageMediaItem> data, boolean refresh) {
        // The previous cells' images are released before the new list is bound.
        clearBitmapMemory();
        mData = data;
        gridColumnCnt = getArguments().getInt("gridColumnCnt");
        if(gridColumnCnt==0){
            gridColumnCnt= 4;
        }
        GridColumnSpacingPix = getArguments().getInt("GridColumnSpacingPix");
        if(GridColumnSpacingPix==0){
            GridColumnSpacingPix= 2;
        }
        int w = (DisplayUtil.getScreenWidth(context)
                - GridColumnSpacingPix * (gridColumnCnt + 1))
                / gridColumnCnt;
         if (isSingleSelector) {
            int visibleItemCount = DisplayUtil.getScreenHeight(context) / w
                    * gridColumnCnt;
        } else {
            int visibleColumns = DisplayUtil.getScreenWidth(context) / 80;
            int visibleRows = DisplayUtil.getScreenHeight(context) / 80;
        }

        // The adapter can be created here when data arrives before onCreateView, which then reuses
        // it.
        if (mAdapter == null) {
            mAdapter = new PhotoGalleryAdapter(context, w, GridColumnSpacingPix);
            mAdapter.setCurrentShowType(mCurrentShowType);
            if(mAdapter.getmViewAdPhotoAd()==null&&mViewAdPhotoAd!=null){
                mAdapter.setViewAdPhotoAd(mViewAdPhotoAd);
            }
        }
        RecyclerView mRecyclerView=  this.mRecyclerView;
        // setPhotoItems already notifies the adapter of the change.
        mAdapter.setPhotoItems(mData);
        mAdapter.setOnPhotoItemSelect(new PhotoGalleryAdapter.PhotoItemSelectListener() {

            @Override
            public void onItemViewSelected(View view) {
                // Only photo cells report here, so the cast holds; the item is taken from the cell
                // itself.
                if(itemSelectedListener!=null){
                    PhotoItemView2 PhotoItemView2 = (PhotoItemView2)view;
                    ImageMediaItem materialItem =PhotoItemView2.getDataItem();
                    itemSelectedListener.photoItemSelected(materialItem,PhotoItemView2);
                }
            }

            @Override
            public void onPhotoItemSelected(ImageMediaItem item) {
                // Ad-block thumbnails report here, so the listener receives a null view.
                if(item==null){
                    return;
                }
                if(itemSelectedListener!=null){
                    itemSelectedListener.photoItemSelected(item,null);
                }
            }
        });
             // A second full refresh on top of the one setPhotoItems performs.
             if(refresh)
                 mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private PhotoGalleryAdapter mAdapter;

    private ItemSelectedListener itemSelectedListener;

    public void setOnPhotoItemSelected(ItemSelectedListener l) {
        itemSelectedListener = l;
    }

    /**
     * Inner class, so it reads the fragment's current gridColumnCnt at each layout pass.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Horizontal space on both sides of each cell and twice that below it.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space*2;
            // Only the first row gets a top margin
            outRect.top = parent.getChildLayoutPosition(view) < gridColumnCnt ? space : 0;

        }

    }
    public void setSingleSelector(boolean isSingleSelector) {
        this.isSingleSelector = isSingleSelector;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


    }

    @Override
    public void onDestroy() {
        // Cell images are released before the fragment is torn down.
        clearBitmapMemory();
        super.onDestroy();
    }

}
