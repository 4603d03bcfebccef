/*
 * Previews a family of GPU filters on the shared source bitmap and hands the filtered result back
 * through BitmapCache. initIntentParam reads the family name and loads its FilterManager by
 * reflection. onResume takes BitmapCache.sourceBitmap, shows it, and builds the icon list once,
 * which needs that manager to be loaded already. Tapping an icon installs that filter on the
 * preview, the seek bar tunes its mix, and pressing the preview shows the unfiltered image. OK
 * applies the chosen filter to the full source, stores the new bitmap in BitmapCache.resultBitmap
 * and finishes with RESULT_OK.
 */
package com.miribex.instagrid.main.newfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class FilterActivity extends InstaGridFragmentFather implements
        View.OnTouchListener, AdapterView.OnItemClickListener {


    /**
     * This is the last chosen filter, which onTouch and onOkClick rebuild from, so before any tap
     * they use NOFILTER.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * The strength handed to the filters ranges from 0 to mix/100.
     */
    private float filterPercent = 1f;
    private Bitmap bmp = null;
    // 滤镜类型
    private String filterName;
    private FilterManager filterManager;
    private GPUImageView filtered;
    private WBHorizontalListView filterIconScrollView;
    private FilterAdapter filterIconAdapter;
    private SeekBar percentSeekBar;
    private TextView seek_value;
    private Bitmap src;
    private View bt_cancel;
    private View bt_ok;

    /**
     * This is the strength cap in percent. Only the Lomo family changes it, from its
     * AdjustableFilterRes; otherwise it stays 100 and the bar maps straight to strength.
     */
    private int mix = 100;

    /**
     * initContentView reads this flag, so the intent extra only takes effect if initIntentParam
     * has run before it.
     */
    private boolean isShowSeekBar = true;

    protected void filteredToApp(Bitmap bitmap) {

        // Only a new, live bitmap is published. When the source itself comes back (no filter, or
        // no blend texture), nothing is stored, but the screen still finishes with RESULT_OK.
        if (bitmap != src && bitmap != null && !bitmap.isRecycled()) {
            BitmapCache.resultBitmap = bitmap;
            filtered.setImage((Bitmap) null);
        }
        setResult(Activity.RESULT_OK, null);
    dismissProcessDialog();
        finish();

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_filter);
        filtered = (GPUImageView) findViewById(R.id.filtered);
        filtered.setOnTouchListener(this);
        filterIconScrollView = (WBHorizontalListView) findViewById(R.id.filterList);

        bt_cancel = findViewById(R.id.adjustBack);
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(Activity.RESULT_CANCELED, null);

                finish();


            }
        });

        bt_ok = findViewById(R.id.adjustAccept);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onOkClick();

            }
        });

        percentSeekBar = (SeekBar) findViewById(R.id.seekBarAdjust);
        if(!isShowSeekBar){
            percentSeekBar.setVisibility(View.GONE);
        } else {
            percentSeekBar.setVisibility(View.VISIBLE);
        }
        percentSeekBar.setMax(100);
        // Progress is set before the listener is registered, so this initial 100 fires no
        // callback.
        percentSeekBar.setProgress(100);
        percentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // This undoes the scaling in onProgressChanged to show the matching progress: with
                // mix 60 and strength 0.3 it shows 0.3*100*100/60 = 50.
                seek_value.setText(String.valueOf((int) (filterPercent * 100 * 100 / mix)));

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (filtered.getFilter() == null) {
                    return;
                }
                // Progress is scaled under the cap. For example, progress 50 with mix 60 gives
                // 50/100*60/100 = 0.3, and with mix 100 the strength is just progress/100.
                filterPercent = progress / 100f * mix / 100;

                // The installed filter is changed in place and re-rendered, so dragging does not
                // rebuild it.
                filtered.getFilter().setMix(filterPercent);
                filtered.requestRender();
                seek_value.setText(String.valueOf(progress));
            }
        });

        seek_value = (TextView) findViewById(R.id.seek_value);



    }

    @Override
    protected void initIntentParam() {
        // 获取滤镜类型。
        Intent intent = getIntent();
        // The Classic default survives only when there is no intent; otherwise getStringExtra
        // replaces it, with null if the extra is absent.
        filterName = "Classic";
        if (intent != null) {
            filterName = intent.getStringExtra("filterName");
            isShowSeekBar = intent.getBooleanExtra("isShowSeekBar",true);
        }

        try {
            // The family name picks the manager class; for example, Lomo loads
            // com.miribex.instagrid.main.newfilter.filtermanager.LomoFilterManager through its
            // Context constructor. Any failure is only printed, which leaves filterManager null.
            filterManager = (FilterManager) Class.forName("com.miribex.instagrid.main.newfilter.filtermanager." + filterName + "FilterManager")
                    .getDeclaredConstructor(Context.class)
                    .newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void measureNoAd() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        // INVISIBLE hides the banner but keeps its space in the layout.
        layout.setVisibility(View.INVISIBLE);

    }


    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When a result is stored, src is recycled unless it is that result, and the shared slot
        // is cleared, so the result can be read from BitmapCache only until this screen is
        // destroyed.
        if (BitmapCache.resultBitmap != null) {
            if (src != null && !src.isRecycled()
                    && src != BitmapCache.resultBitmap) {
                src.recycle();
                src = null;
            }
            BitmapCache.resultBitmap = null;
        }

        if (blendBitmap != null && !blendBitmap.isRecycled()) {
            blendBitmap.recycle();
        }

        if (filterIconAdapter != null) {
            filterIconAdapter.dispose();
        }

        // bmp is src itself when the icon asset failed to load, so it is recycled only when it is
        // a separate bitmap.
        if (bmp != null && bmp != src && !bmp.isRecycled()) {
            bmp.recycle();
        }
        bmp = null;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        // 设置被点击的效果。
        filterIconAdapter.setSelectPosition(pos);
        // Resetting the bar to 100 can fire onProgressChanged with the previous filter and mix;
        // the worker below then sets the strength for the new filter.
        filterPercent = 1;
        percentSeekBar.setProgress(100);

        // 使用效果线程。
        showProcessDialog();
        new Thread(new Runnable() {

            @Override
            public synchronized void run() {
                FilterRes filterRes = (FilterRes) filterIconAdapter.getItem(pos);
                filterType = filterRes.getFilterType();
                // Lomo resources are cast to AdjustableFilterRes, which sets both the cap and the
                // starting strength; for example, mix 80 gives strength 0.8 with the bar at 100.
                if ("Lomo".equals(filterName) == true) {
                    AdjustableFilterRes adjustableFilterRes = (AdjustableFilterRes) filterRes;
                    mix = adjustableFilterRes.getMix();
                    filterPercent = mix / 100f;
                }
                // The previous blend texture is recycled whatever filter comes next, and
                // soft-light filters load a fresh texture below.
                if (blendBitmap != null && !blendBitmap.isRecycled()) {
                    blendBitmap.recycle();
                }

                // 设置。
                if (filterType == GPUFilterType.BLEND_SOFT_LIGHT) {

                    // Soft light takes its blend texture from the resource, and its mix is not set
                    // here.
                    GPUImageSoftLightBlendFilter tempFilter = (GPUImageSoftLightBlendFilter) FilterFactory.createFilter(getContext(), filterType);
                    blendBitmap = filterRes.getLocalImageBitmap();
                    tempFilter.setBitmap(blendBitmap);
                    filtered.setFilter(tempFilter);
                } else {

                    GPUImageFilter tempImageFilter = FilterFactory.createFilter(getContext(), filterType);
                    tempImageFilter.setMix(filterPercent);
                    filtered.setFilter(tempImageFilter);
                }
                // 等待 0.5 秒后关闭进度对话框。
                try {
                    // The progress dialog stays up for 500 ms after the filter is installed.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dismissProcessDialog();
            }
        }).start();
    }

    private Bitmap blendBitmap;

    protected void onOkClick() {

        showProcessDialog();
        // The GPU view is paused before the full-size source is filtered.
        filtered.onPause();
        Handler handler = new Handler();
        // The work runs 50 ms later on this Handler's looper, after the click handler has
        // returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // OK is disabled once the work starts, so later taps do not start another pass.
                bt_ok.setEnabled(false);
                // With no filter installed, the source is returned unchanged, and filteredToApp
                // does not store it.
                if (filtered.getFilter() == null) {

                    filteredToApp(src);

                } else {

                    GPUImageFilter f = null;

                    if (filterType == GPUFilterType.BLEND_SOFT_LIGHT) {
                        // A soft-light filter without a live blend texture falls back to returning
                        // the source.
                        if (blendBitmap == null || blendBitmap.isRecycled()) {
                            filteredToApp(src);
                            return;
                        }

                        f = FilterFactory.createFilter(getContext(),filterType, blendBitmap);
                        f.setMix(filterPercent);

                        // The full-size source is filtered, and the result reaches filteredToApp
                        // through the listener.
                        FilterFactory.applyFilter(src, f,
                                new OnPostFilteredListener() {
                                    @Override
                                    public void postFiltered(Bitmap result) {
                                        filteredToApp(result);

                                    }
                                });
                    } else {
                        f = FilterFactory.createFilter(getContext(), filterType);
                        f.setMix(filterPercent);
                        FilterFactory.applyFilter(src, f,
                                new OnPostFilteredListener() {
                                    @Override
                                    public void postFiltered(Bitmap result) {
                                        filteredToApp(result);

                                    }
                                });
                    }
                }



            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The source is read again on every resume; without a usable one, the screen cancels and
        // closes with a toast.
        src = BitmapCache.sourceBitmap;
        if (src == null || src.isRecycled()) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        filtered.setImage(src);

        // The icon list is built only once, so later resumes only refresh the preview image.
        if (filterIconAdapter == null) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            // 从目录名中加载小图片。名为：加载的目录名+小图片。
            bmp = BitmapLoader2.loadAsset(getActivity().getResources(),
                    "filter_style/" + filterName.toLowerCase() + "_icon.png");
            if(bmp == null || bmp.isRecycled()) {
                bmp = src;
            }
            setDataAdapter(bmp);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { // 对比
        // While the finger is down, the original is shown. On release, the current filter is
        // rebuilt at the current strength, with its blend texture.
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            GPUImageFilter tempImageFilter = FilterFactory.createFilter(getContext(), filterType, blendBitmap);
            tempImageFilter.setMix(filterPercent);
            filtered.setFilter(tempImageFilter);
        } else {
            // Every action except ACTION_UP, including MOVE and CANCEL, installs NOFILTER.
            filtered.setFilter(FilterFactory.createFilter(getContext(), GPUFilterType.NOFILTER));
        }

        // Returning true consumes the touch, so this handler receives the rest of the gesture.
        return true;
    }

    public void setDataAdapter(Bitmap icon) { // 处理图标资源，装载到adpter，列表滑动的icon
        if (filterIconAdapter == null) {

            // filterManager must already be loaded by initIntentParam when this runs.
            int size = filterManager.getCount();
            FilterRes[] filterIconItems = new FilterRes[size];

            // 尺寸
            int width = 120;
            int height = 156;

            // A single icon is scaled to 120 by 156, and that same bitmap is set as the source of
            // every resource.
            icon = BitmapScaler.scale(icon, width, height);
            for (int i = 0; i < size; i++) {
                FilterRes filterRes = (FilterRes) filterManager.getRes(i);
                filterRes.setSRC(icon);


                filterIconItems[i] = filterRes;
            }


            filterIconAdapter = new FilterAdapter(this.getActivity(),
                    filterIconItems);
            // 位置
            int paddingLeft = 70;
            int paddingRight = 70;
            int paddingTop = 57;

            // Paddings of 70 left, 57 top and 70 right position the image within each item's
            // border.
            filterIconAdapter.setImageBorderViewLayout(paddingLeft, paddingTop,paddingRight);
            filterIconAdapter.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            filterIconScrollView.setAdapter(filterIconAdapter);
            filterIconScrollView.setOnItemClickListener(this);
        }
    }

}
