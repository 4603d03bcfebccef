/*
 * Builds an image adjustment screen where one 0–100 slider edits one adjustment at a time, and a
 * GPU view previews all of the adjustments stacked in a single filter group. The mode bar sets
 * mCurrentAdjustType and puts that mode's saved progress back on the slider. The slider listener
 * sends each value through onProgressChange to one with*ProgressChange method. That method maps
 * the value with AdjustParamUtil, then either updates the matching filter in the group or appends
 * a new one and redraws. onResume loads src from BitmapCache. On accept, the whole group is
 * applied to src through FilterFactory, and filteredToApp hands the result back and finishes.
 */
package com.miribex.instagrid.main.adjust;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.instagrid.R;

import java.util.LinkedList;
import java.util.List;

import org.obvivex.instafilter.AdjustFilterUtil;
import org.obvivex.instafilter.AdjustParamUtil;
import org.obvivex.instafilter.FilterFactory;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.obvivex.lib.resource.view.ResImageLayout;

/**
 * Screen for tonal and colour adjustments driven by one shared slider. A mode bar picks which
 * adjustment the slider drives, and each mode keeps its own stored progress. A GPU view previews
 * the combined filter group on the source bitmap, which is read from BitmapCache.sourceBitmap. On
 * accept, the filtered bitmap is handed back through BitmapCache.resultBitmap.
 */
public class AdjustActivity extends InstaGridFragmentFather {
    private SeekBar percentSeekBar;
    /**
     * Read from BitmapCache.sourceBitmap on every onResume; every apply path filters this bitmap,
     * and it is passed back as is when the settings make no change.
     */
    private Bitmap src;
    // adjust the parameters
    private int mCurrentAdjustType = 65281;
    /**
     * Saved slider positions per mode, each in 0–100; most start at the slider's middle, 50, while
     * the hue, shadow, highlight and vignette ones start at 0.
     */
    private int mBrightnessProgress = 50;
    private int mContrastProgress = 50;
    private int mSaturationProgress = 50;
    private int mExposureProgress = 50;
    private int mTemperatureProgress = 50;
    private int mSharpenProgress = 50;
    private int mGammaProgress = 50;
    private int mHueProgress = 0;
    private int mShadowProgress = 0;
    private int mHighlightProgress = 0;
    private int mRProgress = 50;
    private int mGProgress = 50;
    private int mBProgress = 50;
    private int mVigProgress = 0;
    /**
     * GPU preview view; after initContentView its filter is the same object as strengthfilter.
     */
    private GPUImageView filtered;
    /**
     * Filters are added to this group on first use of a mode; the red, green and blue modes share
     * one RGB filter, and the shadow and highlight modes share one highlight-shadow filter.
     */
    private GPUImageFilterGroup strengthfilter;
    /**
     * Last value the slider reported, whatever mode was active; the on*Result methods read it
     * through getProgressValue.
     */
    private int curPercent = 50;
    private FrameLayout toolBarLayout;
    private AdjustModeBar adjustModeBar;
    private View bt_ok, bt_cancel;


    /**
     * Finishes the screen with RESULT_OK. BitmapCache.resultBitmap is replaced only when the bitmap is a
     * new, live bitmap different from src. When src itself is passed, BitmapCache.resultBitmap is left
     * as it was.
     */
    private void filteredToApp(Bitmap bitmap) {
        if (bitmap != src && bitmap != null && !bitmap.isRecycled()) {
            BitmapCache.resultBitmap = bitmap;
            // The preview drops its image once the new bitmap has been stored in the cache.
            filtered.setImage((Bitmap) null);
        }

        // The screen finishes with RESULT_OK on every path, including when src comes back and the
        // cache is left alone; dismissProcessDialog closes the dialog that the caller opened.
        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        finish();
    }

    /**
     * Returns curPercent widened to float; callers cast it back to int, so the value stays the raw
     * slider value in 0–100.
     */
    private float getProgressValue() {
        return curPercent;
    }

    /**
     * Accept path: shows the process dialog, pauses the preview, then applies the preview's
     * current filter to src and hands the result to filteredToApp.
     */
    private void onOkClick() {
        showProcessDialog();
        filtered.onPause();
        // A Handler made with no arguments is bound to the calling thread's looper, so the work
        // runs about 50 ms later on that thread, after the click handling has returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Disabling accept stops a second tap from starting another apply while this one
                // is still running.
                bt_ok.setEnabled(false);

                // When every listed progress field holds 50, src is handed back without filtering,
                // and BitmapCache.resultBitmap keeps its old value, as filteredToApp skips storing
                // src.
                if (mBrightnessProgress == 50 && mContrastProgress == 50
                        && mSaturationProgress == 50 && mExposureProgress == 50
                        && mTemperatureProgress == 50
                        && mSharpenProgress == 50 && mGammaProgress == 50
                        && mHueProgress == 50 && mShadowProgress == 50
                        && mHighlightProgress == 50 && mRProgress == 50
                        && mGProgress == 50 && mBProgress == 50) {
                    filteredToApp(src);
                    return;
                }

                // filtered.getFilter() is the whole preview group, so every adjustment touched so
                // far is applied in one pass; the listener receives the new bitmap.
                FilterFactory
                        .applyFilter(src, filtered.getFilter(),
                                new OnPostFilteredListener() {

                                    @Override
                                    public void postFiltered(Bitmap bitmap) {
                                        filteredToApp(bitmap);
                                    }
                                });
            }
        }, 50);

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_adjust);
        filtered = (GPUImageView) findViewById(R.id.gpuimageview);
        // The group is seeded with a brightness filter at 0, so it is never empty and the
        // brightness mode always finds an existing filter.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageBrightnessFilter(0));
        strengthfilter = new GPUImageFilterGroup(filters);
        // Every with* method casts filtered.getFilter() to GPUImageFilterGroup and adds to
        // strengthfilter; both rely on this line making them the same object.
        filtered.setFilter(strengthfilter);


        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        adjustModeBar = (AdjustModeBar) findViewById(R.id.adjustModeBar);
        adjustModeBar.show();
        adjustModeBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int n, String str) {
                // selecting a mode restores that mode's last slider position
                switch (n) {
                    case 65281:
                        // The mode must be set before setProgress, because setProgress fires
                        // onProgressChanged when the value changes, and onProgressChange routes by
                        // mCurrentAdjustType. In this order the restored value is only written
                        // back into the same mode's field and filter. Example: with brightness at
                        // 70, choosing contrast (stored 50) sets the mode to contrast first, then
                        // the slider moves to 50 and contrast gets 50 again, while brightness
                        // stays at 70.
                        mCurrentAdjustType = 65281;
                        percentSeekBar.setProgress(mBrightnessProgress);
                        break;
                    case 65282:
                        mCurrentAdjustType = 65282;
                        percentSeekBar.setProgress(mContrastProgress);
                        break;
                    case 65283:
                        mCurrentAdjustType = 65283;
                        percentSeekBar.setProgress(mSaturationProgress);
                        break;
                    case 65284:
                        mCurrentAdjustType = 65284;
                        percentSeekBar.setProgress(mExposureProgress);
                        break;
                    case 65285:
                        mCurrentAdjustType = 65285;
                        percentSeekBar.setProgress(mTemperatureProgress);
                        break;
                    case 65286:
                        mCurrentAdjustType = 65286;
                        percentSeekBar.setProgress(mSharpenProgress);
                        break;
                    case 65287:
                        mCurrentAdjustType = 65287;
                        percentSeekBar.setProgress(mGammaProgress);
                        break;
                    case 65288:
                        mCurrentAdjustType = 65288;
                        percentSeekBar.setProgress(mHueProgress);
                        break;
                    case 65289:
                        mCurrentAdjustType = 65289;
                        percentSeekBar.setProgress(mShadowProgress);
                        break;
                    case 65296:
                        mCurrentAdjustType = 65296;
                        percentSeekBar.setProgress(mHighlightProgress);
                        break;
                    case 65297:
                        mCurrentAdjustType = 65297;
                        percentSeekBar.setProgress(mRProgress);
                        break;
                    case 65298:
                        mCurrentAdjustType = 65298;
                        percentSeekBar.setProgress(mGProgress);
                        break;
                    case 65299:
                        mCurrentAdjustType = 65299;
                        percentSeekBar.setProgress(mBProgress);
                        break;
                    case 65300:
                        mCurrentAdjustType = 65300;
                        percentSeekBar.setProgress(mVigProgress);
                        break;
                    // An id not listed here leaves both the mode and the slider unchanged.
                    default:
                        break;
                }
            }
        });
        bt_cancel = findViewById(R.id.adjustCancel);
        // Cancel takes the same path as the back key: RESULT_CANCELED, with the cache left
        // untouched.
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bt_ok = findViewById(R.id.adjustAccept);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        percentSeekBar = (SeekBar) findViewById(R.id.seekBarAdjust);
        // The range 0–100 matches the progress fields, whose middle value 50 is the value
        // onOkClick and the on*Result methods compare against.
        percentSeekBar.setMax(100);
        // The change listener is attached only after this, so this starting value of 50 never
        // reaches onProgressChange or the filters.
        percentSeekBar.setProgress(50);
        percentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so both drags and programmatic setProgress calls update the
                // current mode.
                onProgressChange(progress);
            }
        });
    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void measureNoAd() {
        ((LinearLayout) findViewById(R.id.ad_banner)).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Finishing without setting BitmapCache.resultBitmap leaves the caller with the cache as
        // it was.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    /**
     * Applies brightness alone to src, not the preview group. Example: curPercent 50 gives src
     * back at once; any other value is mapped by AdjustParamUtil.getBrightness, applied through
     * AdjustFilterUtil, and the result goes to filteredToApp.
     */
    protected void onBrightnessResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // percent is curPercent, the slider's last value for whichever mode moved it last,
                // not mBrightnessProgress.
                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getBrightness(percent);
                AdjustFilterUtil.applyBrightness(src, value, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        filteredToApp(result);
                    }
                });
            }
        }, 50);
    }

    /**
     * Contrast-only counterpart of onBrightnessResult: 50 returns src, any other value is mapped
     * by getContrast and applied to src.
     */
    protected void onContrastResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getContrast(percent);
                AdjustFilterUtil.applyContrast(src, value, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        filteredToApp(result);
                    }
                });
            }
        }, 50);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when a result was stored; otherwise src and the cache are left as they
        // are.
        if (BitmapCache.resultBitmap != null) {

            // src is recycled only while it is live and is not the very object stored as the
            // result, so a result that is src is not recycled here.
            if (src != null && !src.isRecycled()
                    && src != BitmapCache.resultBitmap) {
                src.recycle();
                src = null;
            }

            // The result slot is cleared whenever it was set, whether or not src was recycled.
            BitmapCache.resultBitmap = null;
        }
        if (adjustModeBar != null) {
            // The null check covers a destroy that happens before initContentView has assigned the
            // mode bar.
            adjustModeBar.releaseAdapter();
        }
    }

    /**
     * Exposure-only counterpart of onBrightnessResult: 50 returns src, any other value is mapped
     * by getExposure and applied to src.
     */
    protected void onExposureResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getExposure(percent);
                AdjustFilterUtil.applyExposure(src, value, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        filteredToApp(result);
                    }
                });
            }
        }, 50);

    }

    protected void onProgressChange(int progress) {
        // curPercent is updated before routing, so it follows the slider in every mode, including
        // ids the switch ignores.
        curPercent = progress;
        // Ids run 65281–65289 and then 65296–65300, the same set the mode bar listener accepts;
        // any other value reaches default and changes no filter.
        switch (mCurrentAdjustType) {
            case 65281:
                withBrightnessProgressChange(progress);
                break;
            case 65282:
                withConstrastProgressChange(progress);
                break;
            case 65283:
                withSaturationProgressChange(progress);
                break;
            case 65284:
                withExposureProgressChange(progress);
                break;
            case 65285:
                withTemperatureProgressChange(progress);
                break;
            case 65286:
                withSharpenProgressChange(progress);
                break;
            case 65287:
                withGammaProgressChange(progress);
                break;
            case 65288:
                withHueProgressChange(progress);
                break;
            case 65289:
                withShadowProgressChange(progress);
                break;
            case 65296:
                withHighlightProgressChange(progress);
                break;
            case 65297:
                withRProgressChange(progress);
                break;
            case 65298:
                withGProgressChange(progress);
                break;
            case 65299:
                withBProgressChange(progress);
                break;
            case 65300:
                withVigneeteProgressChange(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // src is read again on each resume, so it follows whatever BitmapCache.sourceBitmap holds
        // at that moment.
        src = BitmapCache.sourceBitmap;
        if (src != null && !src.isRecycled()) {
            filtered.setImage(src);
        } else {
            // With no live source bitmap, the screen cancels, finishes and shows the no-image
            // message instead of previewing.
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(getActivity(), R.string.no_image,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saturation-only counterpart of onBrightnessResult: 50 returns src, any other value is mapped
     * by getSaturation and applied to src.
     */
    protected void onSaturationResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getSaturation(percent);
                AdjustFilterUtil.applySaturation(src, value, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        filteredToApp(result);
                    }
                });
            }
        }, 50);

    }

    /**
     * Sharpen-only counterpart of onBrightnessResult: 50 returns src, any other value is mapped by
     * getSharpness and applied to src.
     */
    protected void onSharpenResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getSharpness(percent);
                AdjustFilterUtil.applySharpen(src, value, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        filteredToApp(result);
                    }
                });
            }
        }, 50);
    }

    /**
     * Temperature-only counterpart of onBrightnessResult: 50 returns src, any other value is
     * mapped by getTemperature and applied to src.
     */
    protected void onTemperatureResult() {
        showProcessDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                int percent = (int) getProgressValue();
                if (percent == 50) {
                    filteredToApp(src);
                    return;
                }
                float value = AdjustParamUtil
                        .getTemperature(percent);
                AdjustFilterUtil.applyTemperature(src,
                        value, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap result) {
                                filteredToApp(result);
                            }
                        });
            }
        }, 50);
    }

    /**
     * Saves the blue progress, maps it with getBlue, and writes it into the shared RGB filter.
     * Example: if the first colour change is blue, a filter (1, 1, blue) is added; a later red or
     * green change then finds that same filter and sets only its own channel.
     */
    protected void withBProgressChange(int progress) {
        mBProgress = progress;
        float blue = AdjustParamUtil.getBlue(progress);

        boolean isExist = false;
        // The cast holds because initContentView set strengthfilter as the view's filter.
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        // Every matching filter in the group is updated, not only the first one.
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setBlue(blue);
                isExist = true;
            }
        }
        // The new filter goes into strengthfilter, the same group that was just searched, and the
        // group is set on the view again after it gains a member.
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageRGBFilter(1, 1, blue));
            filtered.setFilter(strengthfilter);
        }
        // requestRender redraws the preview with the updated parameters; without it the view would
        // keep showing the previous frame.
        filtered.requestRender();
    }

    /**
     * The group is seeded with a brightness filter in initContentView, so the loop normally finds
     * it and only its brightness value changes.
     */
    protected void withBrightnessProgressChange(int progress) {
        mBrightnessProgress = progress;
        float brightness = AdjustParamUtil
                .getBrightness(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(brightness);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageBrightnessFilter(brightness));

            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Same find-or-add pattern for contrast: the value mapped by getContrast either updates the
     * existing contrast filter or starts a new one.
     */
    protected void withConstrastProgressChange(int progress) {
        mContrastProgress = progress;
        float contrast = AdjustParamUtil
                .getContrast(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(contrast);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageContrastFilter(
                            contrast));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Same find-or-add pattern for exposure, using the value mapped by getExposure.
     */
    protected void withExposureProgressChange(int progress) {
        mExposureProgress = progress;
        float exposure = AdjustParamUtil
                .getExposure(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(exposure);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageExposureFilter(exposure));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Green counterpart of withBProgressChange: a new RGB filter starts as (1, green, 1); an
     * existing one only has its green channel changed.
     */
    protected void withGProgressChange(int progress) {
        mGProgress = progress;
        float green = AdjustParamUtil.getGreen(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setGreen(green);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageRGBFilter(1, green, 1));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Same find-or-add pattern for gamma, using the value mapped by getGamma.
     */
    protected void withGammaProgressChange(int progress) {
        mGammaProgress = progress;
        float gamma = AdjustParamUtil
                .getGamma(progress);
        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(gamma);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter.addFilter(new GPUImageGammaFilter(gamma));
            filtered.setFilter(strengthfilter);
        }

        filtered.requestRender();
    }

    /**
     * Highlights share one filter with the shadow mode. If the highlight mode creates it, shadows
     * start at 0; an existing filter keeps whatever shadows value the shadow mode set.
     */
    protected void withHighlightProgressChange(int progress) {
        mHighlightProgress = progress;
        float highlights = AdjustParamUtil
                .getHighlights(progress);
        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter)
                        .setHighlights(highlights);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageHighlightShadowFilter(
                            0, highlights));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();

    }

    /**
     * Same find-or-add pattern for hue, using the value mapped by getHue.
     */
    protected void withHueProgressChange(int progress) {
        mHueProgress = progress;
        float hue = AdjustParamUtil
                .getHue(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(hue);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter.addFilter(new GPUImageHueFilter(hue));
            filtered.setFilter(strengthfilter);
        }

        filtered.requestRender();
    }

    /**
     * Red counterpart of withBProgressChange: a new RGB filter starts as (red, 1, 1); an existing
     * one only has its red channel changed.
     */
    protected void withRProgressChange(int progress) {
        mRProgress = progress;
        float red = AdjustParamUtil.getRed(progress);
        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setRed(red);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageRGBFilter(red, 1, 1));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Same find-or-add pattern for saturation, using the value mapped by getSaturation.
     */
    protected void withSaturationProgressChange(int progress) {
        mSaturationProgress = progress;
        float saturation = AdjustParamUtil
                .getSaturation(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter)
                        .setSaturation(saturation);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageSaturationFilter(
                            saturation));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Shadows share one filter with the highlight mode. If the shadow mode creates it, highlights
     * start at 1; an existing filter keeps whatever highlights value the highlight mode set.
     */
    protected void withShadowProgressChange(int progress) {
        mShadowProgress = progress;
        float shadows = AdjustParamUtil
                .getShadows(progress);
        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(shadows);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter.addFilter(new GPUImageHighlightShadowFilter(
                    shadows, 1));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * Same find-or-add pattern for sharpness, using the value mapped by getSharpness.
     */
    protected void withSharpenProgressChange(int progress) {
        mSharpenProgress = progress;
        float sharpness = AdjustParamUtil
                .getSharpness(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(sharpness);
                isExist = true;
            }
        }
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageSharpenFilter(
                            sharpness));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    /**
     * The slider value is mapped with getTemperature, as onTemperatureResult maps it, with the
     * tint left at 0.
     */
    protected void withTemperatureProgressChange(int progress) {

        mTemperatureProgress = progress;
        float temperature = AdjustParamUtil
                .getTemperature(progress);
        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter)
                        .setTemperature(temperature);
                isExist = true;
            }
        }
        // A white balance filter that already exists keeps its tint and only has its temperature
        // replaced.
        if (!isExist) {
            strengthfilter
                    .addFilter(new GPUImageWhiteBalanceFilter(
                            temperature, 0));
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }

    protected void withVigneeteProgressChange(int progress) {
        mVigProgress = progress;
        // The slider value becomes only the vignette's start position through getVignetteStart; no
        // other vignette parameter is set here.
        float vigenettePos = AdjustParamUtil
                .getVignetteStart(progress);

        boolean isExist = false;
        GPUImageFilterGroup group = (GPUImageFilterGroup) filtered.getFilter();
        List<GPUImageFilter> filters = group.getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter)
                        .setVignetteStart(vigenettePos);
                isExist = true;
            }
        }
        // A newly created vignette filter starts with its vignette start at the mapped slider
        // value.
        if (!isExist) {
            GPUImageVignetteFilter vf = new GPUImageVignetteFilter();
            vf
                    .setVignetteStart(vigenettePos);
            strengthfilter.addFilter(vf);
            filtered.setFilter(strengthfilter);
        }
        filtered.requestRender();
    }
}
