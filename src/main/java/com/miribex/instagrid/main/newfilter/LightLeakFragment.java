/*
 * Screen that lays a light-leak texture over the shared source bitmap and saves the blend.
 * initIntentParam creates the LightLeakManager, initContentView builds the adapter from it, and
 * onResume takes src from BitmapCache.sourceBitmap, loading item 0's texture into layer on the
 * first resume only. Picking a row, mirroring or rotating replaces layer and passes src and layer
 * to LightLeakView for preview. The OK button renders the final blend from the view's current
 * offsets and passes it back through BitmapCache.resultBitmap. Each time layer is replaced the old
 * bitmap is recycled, and onDestroy recycles what remains.
 */
package com.miribex.instagrid.main.newfilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;
import com.miribex.instagrid.widget.InterceptTouchRLayout;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class LightLeakFragment extends InstaGridFragmentFather implements AdapterView.OnItemClickListener,
        LightLeakAdapter.LeakBtnListener, InterceptTouchRLayout.TouchEventCall {
    public static final String SP_FILTER_LEAKY = "filter_leaky";
    public static final String SP_FILTER_LEAKY_FREE = "filter_leaky_free";
    private LightLeakView lightLeakView;
    private FrameLayout toolBarLayout;
    private WBHorizontalListView layerIconScrollView;
    private Bitmap src, layer;
    private int srcRotation;
    private LightLeakAdapter adapter;
    private LightLeakManager manager;
    private View bt_cancel, bt_ok;
    private FilterRes curFilterRes;
    private float filterPercent = 1.0f;
    /**
     * Stays true until the first onResume has loaded the default texture, so later resumes keep
     * the user's chosen texture.
     */
    private boolean iniFlag = true;

    private void horiMirror() {
        Bitmap srcBmp = layer;
        if (srcBmp == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Flipping on y about the centre and then rotating 180° about it maps a point (x, y) to
        // (x, 2cy - y) and then to (2cx - x, y), which is a horizontal mirror. With a width of
        // 100, x = 10 lands at 90.
        matrix.postScale(1, -1, srcBmp.getWidth() / 2, srcBmp.getHeight() / 2);
        matrix.postRotate(180, srcBmp.getWidth() / 2, srcBmp.getHeight() / 2);
        Bitmap tmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
        if (srcBmp != tmp && srcBmp != null && !srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        layer = tmp;
    }

    private void rightRotare() {
        // The counter steps through 90, 180, 270 and 360, and wraps to 0 only on the step after
        // 360 because the reset tests > 360.
        srcRotation += 90;
        if (srcRotation > 360) srcRotation = 0;
        Bitmap srcBmp = layer;
        if (srcBmp == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90, srcBmp.getWidth() / 2, srcBmp.getHeight() / 2);
        // The rotated copy has its width and height swapped, so 800x600 becomes 600x800.
        Bitmap tmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
        // createBitmap can return the same object, and the identity check stops that case from
        // recycling the bitmap that is about to be stored in layer.
        if (srcBmp != tmp && srcBmp != null && !srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        layer = tmp;
    }

    @Override
    public void clickMirror() {
        horiMirror();
        lightLeakView.setImage(src, layer, new GPUImageLightLeakBlendFilter());
    }

    @Override
    public void clickRotare() {
        rightRotare();
        lightLeakView.setImage(src, layer, new GPUImageLightLeakBlendFilter());
    }

    protected void filteredToApp(Bitmap filtered) {
        // Only a distinct, live bitmap is published. If the filter returned src itself,
        // resultBitmap is left unset and onDestroy will not recycle src.
        if (filtered != src && filtered != null && !filtered.isRecycled()) {
            BitmapCache.resultBitmap = filtered;
            lightLeakView.setImage(null);
        }

        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        finish();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_light_leak);
        lightLeakView = (LightLeakView) findViewById(R.id.img_src);
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);

        layerIconScrollView = (WBHorizontalListView) findViewById(R.id.hrzListView);
        // manager must already exist at this point; it is created in initIntentParam.
        setAdapter(manager);

        bt_cancel = findViewById(R.id.light_leak_back);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bt_ok = findViewById(R.id.overlayAccept);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });

        InterceptTouchRLayout rootLayout = (InterceptTouchRLayout) findViewById(R.id.rootLayout);
        rootLayout.setTouchEventCall(this);
    }

    @Override
    protected void initIntentParam() {
        manager = new LightLeakManager(getContext());
        manager.initResource();
    }

    @Override
    protected void measureNoAd() {
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // src is recycled only when a result was published and src is a different object from that
        // result.
        if (BitmapCache.resultBitmap != null) {
            if (src != null && !src.isRecycled() && src != BitmapCache.resultBitmap) {
                src.recycle();
                src = null;
            }
            BitmapCache.resultBitmap = null;
        }

        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
            layer = null;
        }

        // Recycles the icon bitmaps still shown in the list rows.
        if (adapter != null) {
            adapter.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection first disposes and redraws the row icons. The previous texture is then
        // recycled before getLocalImageBitmap loads the new one into layer.
        adapter.setSelectorPos(position);
        curFilterRes = (FilterRes) adapter.getItem(position);
        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
            layer = null;
        }
        layer = curFilterRes.getLocalImageBitmap();
        GPUImageLightLeakBlendFilter filter = new GPUImageLightLeakBlendFilter();
        lightLeakView.iniData();
        lightLeakView.setImage(src, layer, filter);
    }

    protected void onOkClick() {
        showProcessDialog();
        lightLeakView.onPause();
        // The work is posted to a Handler on the current looper, so this click handler returns
        // first and the progress dialog can appear before the filter runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Disabling OK stops a second tap from queuing another render.
                bt_ok.setEnabled(false);
                GPUImageLightLeakBlendFilter filter = new GPUImageLightLeakBlendFilter();
                filter.setBitmap(layer);
                // Mix, hue and scale come from the offsets adjusted on LightLeakView, so the saved
                // blend uses the values set in the preview.
                filter.setMix(lightLeakView.getAlphaOffset());
                filter.setHue(lightLeakView.getHueOffset());
                filter.setLightLeakScale(lightLeakView.getScaleOffset());
                FilterFactory.applyFilter(src, filter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap filtered) {
                        filteredToApp(filtered);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag", "LightLeakFragment onResume");
        // If no live source bitmap is shared, the screen cancels and closes.
        src = BitmapCache.sourceBitmap;
        if (src == null || src.isRecycled()) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            lightLeakView.setImage(src);
        }

        if (iniFlag) {
            curFilterRes = (FilterRes) adapter.getItem(0);
            if (layer != null && !layer.isRecycled()) {
                layer.recycle();
                layer = null;
            }
            layer = curFilterRes.getLocalImageBitmap();
            GPUImageLightLeakBlendFilter filter = new GPUImageLightLeakBlendFilter();
            lightLeakView.iniData();
            lightLeakView.setImage(src, layer, filter);
            iniFlag = false;
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (lightLeakView != null) {
            // Touches intercepted by the root layout are passed on to the preview view.
            lightLeakView.MyTouchEvent(event);
        }
    }

    public void setAdapter(LightLeakManager manager) {
        adapter = new LightLeakAdapter(getActivity(), manager);
        adapter.setLeakBtnListener(this);
        layerIconScrollView.setAdapter(adapter);
        layerIconScrollView.setOnItemClickListener(this);
    }

}
