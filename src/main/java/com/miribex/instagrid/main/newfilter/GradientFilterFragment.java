/*
 * Runs the gradient-overlay editing screen. On the first resume it reads the source bitmap from
 * BitmapCache, shows it in GradientFilterView with preset 0, and fills a horizontal list of
 * gradient presets. Picking a preset loads its colours and rotate/move/scale values into the view
 * and the adjust sliders. Slider and colour callbacks forward to the view, which re-renders a live
 * soft-light preview. Accepting rebuilds the gradient from the view's current values, blends it
 * over the source through FilterFactory, puts the result in BitmapCache.resultBitmap and finishes
 * with RESULT_OK. Back finishes with RESULT_CANCELED.
 */
package com.miribex.instagrid.main.newfilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;
import com.miribex.instagrid.widget.InterceptTouchRLayout;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * Gradient风格组位图选择界面
 *
 */
public class GradientFilterFragment extends InstaGridFragmentFather implements AdapterView.OnItemClickListener, GradientAdjustView.GradientAdjustChangeListener, GradientColorAdapter.GradientBtnListener, GradientColorsView.OnColorChangeListener, InterceptTouchRLayout.TouchEventCall {
    private View bt_cancel;
    private View bt_ok;
    private GradientFilterView filterView;
    private GradientManager manager;
    private WBHorizontalListView layerIconScrollView;
    private GradientColorAdapter filterIconAdapter;
    private Bitmap src;
    private View gradientAdjustLayout;
    private GradientAdjustView adjustView;
    private GradientColorsView colorsView;
    /**
     * Stays true until the first onResume has set the image, preset 0 and the adapter. Later
     * resumes skip that block, so the user's edits are not reset.
     */
    private boolean iniFlag = true;

    @Override
    public void clickAdjust() {
        // The adjust panel toggles, and the colours panel is hidden unconditionally, so at most
        // one of the two panels is shown.
        if (gradientAdjustLayout.getVisibility() == View.VISIBLE) {
            gradientAdjustLayout.setVisibility(View.INVISIBLE);
        } else {
            gradientAdjustLayout.setVisibility(View.VISIBLE);
        }

        this.colorsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clickColors() {
        if (colorsView.getVisibility() == View.VISIBLE) {
            colorsView.setVisibility(View.INVISIBLE);
        } else {
            colorsView.setVisibility(View.VISIBLE);
            // The colour buttons are seeded from the view's own copy of the resource, so they show
            // edited colours and not the preset's originals.
            GradientRes ores = filterView.getGradientRes();
            colorsView.iniBtnColor(ores.getColor1(), ores.getColor2(), ores.getColor3());
        }
        gradientAdjustLayout.setVisibility(View.INVISIBLE);
    }

    protected void filteredToApp(Bitmap bm_finalImage) {
        // Only a new, unrecycled bitmap becomes the shared result. If the filter hands back src
        // itself or null, resultBitmap keeps its previous value, but RESULT_OK is still set.
        if (bm_finalImage != this.src && bm_finalImage != null) {
            if (!bm_finalImage.isRecycled()) {
                BitmapCache.resultBitmap = bm_finalImage;
                filterView.setImage(null);
            }
        }
        setResult(Activity.RESULT_OK, null);

        dismissProcessDialog();

        finish();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_gradient_filter);
        filterView = (GradientFilterView) findViewById(R.id.img_src);
        InterceptTouchRLayout rl = (InterceptTouchRLayout) findViewById(R.id.rootLayout);
        rl.setTouchEventCall(this);
        manager = new GradientManager(getActivity());
        layerIconScrollView = (WBHorizontalListView) findViewById(R.id.hrzListView);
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

        gradientAdjustLayout = findViewById(R.id.gradient_adjust_view_fl);
        adjustView = (GradientAdjustView) findViewById(R.id.gradient_adjust_view);
        adjustView.setGradientAdjustChangeListener(this);

        colorsView = (GradientColorsView) findViewById(R.id.gradient_colors_view);
        colorsView.setOnColorChangeListener(this);
    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void measureNoAd() {
    }

    @Override
    public void onAdjustChangeListener(GradientAdjustView.GradientAdjustType type) {
        switch (type) {
            case ROTATE:
                // The progress is divided by 100. A progress of 25 gives 90 degrees here, and 0.25
                // for the scale and move cases below.
                filterView.toRotate(360 * type.getProgress() / 100.0f);
                break;
            case GRADIENT:

                filterView.toScale(type.getProgress() / 100.0f);
                break;
            case RATIO:
                filterView.toMove(type.getProgress() / 100.0f);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    @Override
    public void onColorChange(GradientColorsView.ColorsMode type) {
        // Only the slot named by the mode takes the new colour. The other two are read back from
        // the view's current resource, so they are kept.
        GradientRes ores = filterView.getGradientRes();
        switch (type) {
            case Color1:
                filterView.setColor(type.getColor(), ores.getColor2(), ores.getColor3());
                break;
            case Color2:
                filterView.setColor(ores.getColor1(), type.getColor(), ores.getColor3());
                break;
            case Color3:
                filterView.setColor(ores.getColor1(), ores.getColor2(), type.getColor());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterIconAdapter != null)
            filterIconAdapter.dispose();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        if (filterView == null || manager == null) {
            return;
        }
        filterIconAdapter.setSelectorPos(pos);

        // The view copies this preset in setGradientColorRes, so later colour edits leave the
        // manager's preset unchanged.
        GradientRes ores = (GradientRes) manager.getRes(pos);
        // The sliders are reset to the preset's own rotate, move and scale, matching the offsets
        // the view now uses.
        adjustView.iniData(ores.getRotate(), ores.getMove(), ores.getScale());

        filterView.setGradientColorRes(ores);

        gradientAdjustLayout.setVisibility(View.INVISIBLE);
        colorsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress dialog and pauses the GPU view, then posts the rendering to the current
     * thread's Handler. The rendering therefore runs only after this click handling has returned.
     */
    protected void onOkClick() {
        showProcessDialog();
        filterView.onPause();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Disabling OK keeps a second tap from starting another blend while this one runs.
                bt_ok.setEnabled(false);
                final GPUImageSoftLightBlendFilter flte = new GPUImageSoftLightBlendFilter();
                GradientBitmapCreator bcreator = new GradientBitmapCreator();
                // The arguments are the same ones updateColorBitmap uses for the preview, so the
                // saved gradient matches what was shown. This includes the rotation truncated to
                // int.
                final Bitmap colorBitmap = bcreator.createGradientColorBitmap(
                        filterView.getGradientRes(),
                        (int) filterView.getRotateOffset(),
                        filterView.getMoveOffset(),
                        filterView.getScaleOffset(),
                        filterView.getImgWHScale(),
                        filterView.isLoopFlag());

                flte.setBitmap(colorBitmap);
                // The mix is the view's current alpha, the same value it feeds its own preview
                // filter.
                flte.setMix(filterView.getAlphaOffset());

                FilterFactory.applyFilter(src, flte, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap dest) {
                        filteredToApp(dest);
                        // The temporary gradient bitmap is recycled once the result has been
                        // handed to filteredToApp. The identity check keeps src from being
                        // recycled.
                        if (colorBitmap != null && !colorBitmap.isRecycled() && colorBitmap != src) {
                            colorBitmap.recycle();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        //读出图片
        {
            // The image to edit is shared through the static BitmapCache.sourceBitmap, not passed
            // as a parameter.
            src = BitmapCache.sourceBitmap;
            if (src == null || src.isRecycled()) {
                //失败！ 直接退出
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            }
        }

        if (iniFlag) {
            filterView.setImage(src);
            GradientRes ores = (GradientRes) manager.getRes(0);
            filterView.setGradientColorRes(ores);
            // A single asset image is used as the thumbnail for every preset.
            setDataAdapter(BitmapLoader2.loadAsset(getActivity().getResources(), "filter_style/grad_icon.png"));
            iniFlag = false;
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (filterView != null) {
            // Every touch on the root layout is forwarded, and the view decides whether the touch
            // falls inside its own bounds.
            filterView.MyTouchEvent(event);

        }
    }

    public void setDataAdapter(Bitmap preKeBmp) {
        // The adapter is built only once, so repeated calls do nothing.
        if (filterIconAdapter == null) {
            int count = manager.getCount();
            GradientRes[] item = new GradientRes[count];
            // The icon is scaled to 110x136 once, and that same bitmap is given to every preset.
            Bitmap bmp = BitmapScaler.scaleCrop(preKeBmp, 110, 136);
            for (int i = 0; i < count; ++i) {
                item[i] = (GradientRes) manager.getRes(i);
                item[i].setSRC(bmp);
            }
            filterIconAdapter = new GradientColorAdapter(getContext(), manager);
            filterIconAdapter.setLeakBtnListener(this);
            layerIconScrollView.setAdapter(filterIconAdapter);
            layerIconScrollView.setOnItemClickListener(this);
        }
    }
}
