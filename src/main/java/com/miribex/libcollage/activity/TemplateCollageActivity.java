/*
 * Runs the template collage editor. onCreate builds the views, then loads the photos named in the
 * intent, at a size that gets smaller for larger counts, into the first template for that count.
 * The container width and height come from a base square side and the current ratio. Every load,
 * template change or ratio change passes them to the template view. Sub-bars opened from the
 * bottom bar live in ly_sub_function one at a time, tracked by openBar, and resetBottomBar is the
 * one place that releases and removes them. Filtering runs photo by photo through a callback
 * chain, and onDestroy recycles all held bitmaps.
 */
package com.miribex.libcollage.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.collage.BitmapLoader;
import com.miribex.instagrid.collage.adjust.ViewTemplateAdjust;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;
import com.miribex.instagrid.collage.view.TemplateView;
import com.miribex.libcollage.CollageConfig;
import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.widget.background.CollageBackgroundView;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libcollage.widget.collage.ViewTemplateHorizonList;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextInitializer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;

/**
 * The template collage editor. The photos of the "uris" extra fill the cells of a template with
 * as many cells; the bottom bar changes the template, the borders, the filter, the background,
 * the frame, the ratio, and adds texts and stickers; share renders the collage for onShareClick.
 */
public abstract class TemplateCollageActivity extends FragmentActivityTemplate {
    /**
     * Load size for each photo count, indexed by count minus one, so more photos load smaller.
     * LOW_CROP_SIZES is used instead on low-memory devices.
     */
    private static final int[] CROP_SIZES = {960, 800, 700, 600, 520, 460, 450, 430, 400};
    private static final int[] LOW_CROP_SIZES = {800, 600, 500, 400, 340, 300, 300, 280, 260};

    public static enum EnumAd {
        TopAD, NoAD
    }

    protected FrameLayout ly_photoeditor;
    protected ViewGroup ly_sub_function;
    protected TemplateTopBar viewTemplateTopBar;
    protected ViewTemplateBottomBar viewTemplateBottomBar1;
    protected TemplateView tlView;
    protected List<Bitmap> mSrcBitmaps = new ArrayList<Bitmap>();
    /**
     * Index of the next photo for AsyncLoopGpuFilter. Callers set it to 0 to start a run. The
     * method never resets it after finishing, so a later call without that reset goes straight to
     * the finish step.
     */
    protected int mCurrentFilterProcessPos = 0;

    private InstaTextView instaTextView;
    private CollageGridRes currentTemplate;
    /**
     * Filtered copies shown in the cells after the last completed run. They are recycled when a
     * new run replaces them and in onDestroy.
     */
    private List<Bitmap> mFilteredBitmaps;
    /**
     * Copies collected during the run in progress, created afresh when a run starts at position 0.
     */
    private List<Bitmap> mFilteringBitmaps;
    /**
     * Side of the square the collage must fit in, set once in initView.
     */
    private int baseSide;
    /**
     * Always 0, 1 or 2. It chooses the ratio in setRatioSize and cycles on each Common tap.
     */
    private int ratioIndex = 0;
    /**
     * Collage size derived from baseSide and ratioIndex. Note that setCollageStyle takes the
     * height before the width.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * The sub-bar now in ly_sub_function, tagged with its bottom item so a second tap on the same
     * item closes it. It is null when no bar is open.
     */
    private View openBar;

    public abstract boolean isPadScreen();

    public abstract EnumAd getAdSetting();

    public abstract boolean loadAdmobNormalAd(ViewGroup adFrame);

    public abstract List<ViewTemplateBottomBar.TemplateBottomItem> getBottomBarUnShowItems();

    /** Gets the rendered collage (null when it could not be made) while the process dialog shows. */
    public abstract void onShareClick(Bitmap bitmap);

    public abstract void onBackImpl();

    public abstract void onStickerItemClicked();

    protected abstract void showFilterView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. initView then needs the layout,
        // and it must run before loadPhotos because the load callback uses tlView and the
        // container size.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_collage);
        initView();
        loadPhotos();
    }

    private void initView() {
        ly_photoeditor = (FrameLayout) findViewById(R.id.ly_photoeditor);
        ly_sub_function = (ViewGroup) findViewById(R.id.ly_sub_function);
        viewTemplateTopBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        viewTemplateTopBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarItemClick(TemplateTopBar.TemplateTopBarType type) {
                if (type == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    onTopShareClick();
                } else {
                    onBackImpl();
                }
            }
        });
        viewTemplateBottomBar1 = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        viewTemplateBottomBar1.setUnShowItems(getBottomBarUnShowItems());
        viewTemplateBottomBar1.setOnTemplateBottomBarItemClickListener(
                new ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener() {
                    @Override
                    public void onItemSelected(ViewTemplateBottomBar.TemplateBottomItem item) {
                        onBottomItemSelected(item);
                    }
                });
        tlView = (TemplateView) findViewById(R.id.templateView);
        tlView.initView();
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        // The text view draws on the template view's sticker surface, and that surface calls back
        // into the text view, so each is given a reference to the other.
        instaTextView.getShowTextView().setStickerCanvasView(tlView.getSfcView_faces());
        tlView.getSfcView_faces().setStickerCallBack(instaTextView.getShowTextView());
        // The banner frame is filled only for the TopAD setting. With NoAD it stays as laid out.
        if (getAdSetting() == EnumAd.TopAD) {
            loadAdmobNormalAd((ViewGroup) findViewById(R.id.ad_banner));
        }
        // the collage fits a square between the bars; the ratios keep within it
        baseSide = Math.min(DisplayUtil.getScreenWidth(this),
                DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 250));
        // Example: on a 1080 x 1920 screen where dip2px(250) returns 750, baseSide = min(1080,
        // 1170) = 1080, giving a 1080 x 1080 container at ratio 0.
        setRatioSize();
    }

    /** 1:1, then 4:3 (height 4/3 of the width), then 3:4. */
    private void setRatioSize() {
        // Example with baseSide 1000: ratio 1 gives 750 wide by 1000 high, and ratio 2 gives 1000
        // wide by 750 high. Integer division drops fractions, so 1001 * 3 / 4 is 750.
        if (ratioIndex == 1) {
            containerWidth = baseSide * 3 / 4;
            containerHeight = baseSide;
        } else if (ratioIndex == 2) {
            containerWidth = baseSide;
            containerHeight = baseSide * 3 / 4;
        } else {
            containerWidth = baseSide;
            containerHeight = baseSide;
        }
        // The text layer is bounded by the same rectangle as the collage, so it is updated on
        // every ratio change.
        instaTextView.setTextSize(new RectF(0, 0, containerWidth, containerHeight));
    }

    private void loadPhotos() {
        ArrayList<String> uris = getIntent().getStringArrayListExtra("uris");
        // With no photos there is nothing to lay out, so the activity closes. This also keeps
        // count below at least 1, so count - 1 is a valid index.
        if (uris == null || uris.isEmpty()) {
            finish();
            return;
        }
        List<Uri> uriList = new ArrayList<Uri>();
        for (String uri : uris) {
            uriList.add(Uri.parse(uri));
        }
        // All photos are still loaded; only the table index is capped at nine. Example: 3 photos
        // give size 700, or 500 on a low-memory device. 12 photos cap at index 8 and give 400 or
        // 260.
        int count = Math.min(uriList.size(), CROP_SIZES.length);
        int size = InstaGridApplication.isLowMemoryDevice ? LOW_CROP_SIZES[count - 1] : CROP_SIZES[count - 1];
        BitmapLoader.load(this, uriList, size, new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onLoadStart() {
                showProcessDialog();
            }

            @Override
            public void onLoadFinished(List<Bitmap> bitmaps) {
                dismissProcessDialog();
                // The dialog is dismissed in every case. A finishing activity or an empty result
                // then leaves the editor without photos.
                if (isFinishing() || bitmaps.isEmpty()) {
                    return;
                }
                mSrcBitmaps.addAll(bitmaps);
                // The first template for this photo count stays in use until another is picked
                // from the Template bar.
                currentTemplate = new CollageTemplateRepository(TemplateCollageActivity.this,
                        mSrcBitmaps.size()).getTemplate(0);
                tlView.imageCount = mSrcBitmaps.size();
                // The style is set from the current container size before the bitmaps are handed
                // to the view.
                layoutCollage();
                tlView.setBitmapList(mSrcBitmaps);
                tlView.setCollageImages(mSrcBitmaps, true);
            }

            @Override
            public void onLoadFailed() {
                dismissProcessDialog();
            }
        });
    }

    private void layoutCollage() {
        if (currentTemplate != null) {
            tlView.setCollageStyle(currentTemplate, containerHeight, containerWidth);
        }
    }

    private void onTopShareClick() {
        // Closes any open bar and clears the cell selection before rendering at the size
        // CollageConfig gives for "high". The dialog shown here is left open for onShareClick.
        resetBottomBar();
        showProcessDialog();
        tlView.clearSelection();
        tlView.createResultBitmap(CollageConfig.getOutputSize("high"), new TemplateView.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                onShareClick(bitmap);
            }
        });
    }

    private void onBottomItemSelected(ViewTemplateBottomBar.TemplateBottomItem item) {
        // Filter and Sticker go to the subclass without closing the open bar, while label and
        // Common close it first.
        if (item == ViewTemplateBottomBar.TemplateBottomItem.Filter) {
            showFilterView();
            return;
        }
        if (item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
            onStickerItemClicked();
            return;
        }
        if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
            resetBottomBar();
            instaTextView.addText();
            return;
        }
        if (item == ViewTemplateBottomBar.TemplateBottomItem.Common) {
            resetBottomBar();
            // Cycles 0, 1, 2 and back to 0, then recomputes the container and lays the current
            // template out in it again.
            ratioIndex = (ratioIndex + 1) % 3;
            setRatioSize();
            layoutCollage();
            return;
        }
        // This is read before resetBottomBar clears openBar. Tapping the item whose bar is open
        // just closes that bar; any other item closes the old bar and opens its own.
        boolean wasOpen = openBar != null && openBar.getTag() == item;
        resetBottomBar();
        if (wasOpen) {
            return;
        }
        View bar = null;
        // Bar height in dp: 70 for most bars and 120 for Adjust. It is converted to pixels when
        // the bar is added.
        int height = 70;
        if (item == ViewTemplateBottomBar.TemplateBottomItem.Template) {
            ViewTemplateHorizonList templateBar = new ViewTemplateHorizonList(this, null);
            templateBar.setManager(new CollageTemplateRepository(this, mSrcBitmaps.size()));
            templateBar.setOnTemplateChangedListener(new ViewTemplateHorizonList.OnTemplateChangedListener() {
                @Override
                public void onTemplateChanged(Bitmap iconBitmap, WBRes res) {
                    // The icon bitmap is recycled as soon as it arrives; only the resource is
                    // kept.
                    if (iconBitmap != null) {
                        iconBitmap.recycle();
                    }
                    currentTemplate = (CollageGridRes) res;
                    layoutCollage();
                }
            });
            bar = templateBar;
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
            bar = createAdjustBar();
            height = 120;
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Background) {
            CollageBackgroundView bgBar = new CollageBackgroundView(this);
            bgBar.setOnNewBgItemClickListener(new CollageBackgroundView.OnNewBgItemClickListener() {
                @Override
                public void onNewBgItemClick(WBRes res, int tag) {
                    tlView.setBackgroundRes(res);
                }
            });
            bar = bgBar;
        } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
            ViewTemplateFrame frameBar = new ViewTemplateFrame(this, null);
            frameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnFrameSelectorListener() {
                @Override
                public void onFrameSelected(WBRes resource) {
                    tlView.setFrameBorder((FrameBorderRes) resource);
                }
            });
            bar = frameBar;
        }
        // An item without a bar of its own ends here, after the reset has already cleared the
        // selection.
        if (bar == null) {
            return;
        }
        // The tag is what the next tap's wasOpen test compares against.
        bar.setTag(item);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, height));
        ly_sub_function.addView(bar, params);
        openBar = bar;
        viewTemplateBottomBar1.setInSelectorStat(item, true);
    }

    private View createAdjustBar() {
        ViewTemplateAdjust adjustBar = new ViewTemplateAdjust(this);
        // The sliders start from the template view's current values, truncated to int.
        adjustBar.setOuterValue((int) tlView.getOuterWidth());
        adjustBar.setInnerValue((int) tlView.getInnerWidth());
        adjustBar.setCornerValue((int) tlView.getRadius());
        // The rotation slider is offset by 15, so a value of 15 means 0 degrees, and the listener
        // subtracts the same 15. Example: -3 degrees shows as 12, and slider 20 sets 5 degrees.
        adjustBar.setRotationValue(tlView.getRotaitonDegree() + 15);
        adjustBar.onAdjustChangeListener = new ViewTemplateAdjust.OnAdjustChangeListener() {
            @Override
            public void onAdjustChange(int adjustType, int seekbarValue) {
                tlView.clearSelection();
                // Types 1 and 2 both pass the slider value first. One passes twice the value in
                // the second position and the other in the third, with -1 in the remaining slot.
                // Type 3 converts the value from dp to pixels for the corner radius, and any other
                // type is rotation.
                if (adjustType == 1) {
                    tlView.setBorderWidths(seekbarValue, -1, seekbarValue * 2);
                } else if (adjustType == 2) {
                    tlView.setBorderWidths(seekbarValue, seekbarValue * 2, -1);
                } else if (adjustType == 3) {
                    tlView.setCornerRadius(DisplayUtil.dip2px(TemplateCollageActivity.this, seekbarValue));
                } else {
                    // values close to the middle mean no rotation
                    if (seekbarValue >= 13 && seekbarValue <= 17) {
                        seekbarValue = 15;
                    }
                    // Example: 14 snaps to 15 and gives 0 degrees, while 18 is kept and gives 3
                    // degrees.
                    tlView.setRotationDegree(seekbarValue - 15);
                }
            }
        };
        return adjustBar;
    }

    /** Closes the open bars and clears the bottom bar's selection. */
    public void resetBottomBar() {
        // Each bar type that holds resources gets its release call before openBar is dropped and
        // the views are removed.
        if (openBar instanceof ViewTemplateHorizonList) {
            ((ViewTemplateHorizonList) openBar).release();
        } else if (openBar instanceof CollageBackgroundView) {
            ((CollageBackgroundView) openBar).release();
        } else if (openBar instanceof ViewTemplateFrame) {
            ((ViewTemplateFrame) openBar).release();
        }
        openBar = null;
        // Both containers are emptied. onKeyDown treats either one having children as a sign that
        // a panel is open.
        ly_sub_function.removeAllViews();
        ly_photoeditor.removeAllViews();
        viewTemplateBottomBar1.resetSelection();
    }

    /**
     * Filters src[mCurrentFilterProcessPos] and goes on with the next photo until all are done,
     * then shows the filtered copies in the cells; the originals stay as they are.
     */
    public void AsyncLoopGpuFilter(final List<Bitmap> src, final FilterRes filter) {
        // A run starting at position 0 gets a fresh collecting list. Results of the earlier run
        // stay in mFilteredBitmaps until this run finishes.
        if (mCurrentFilterProcessPos == 0) {
            mFilteringBitmaps = new ArrayList<Bitmap>();
        }
        // The new list is shown before the old filtered copies are recycled, so the view is not
        // handed recycled bitmaps, and the sources in src are left alone. An empty src reaches
        // this step at once and shows an empty list.
        if (mCurrentFilterProcessPos >= src.size()) {
            List<Bitmap> old = mFilteredBitmaps;
            mFilteredBitmaps = mFilteringBitmaps;
            tlView.setCollageImages(mFilteredBitmaps, true);
            recycleAll(old);
            dismissProcessDialog();
            return;
        }
        // Each photo gets a newly created filter. The callback stores the result, advances the
        // position and calls this method again, so photos are processed one at a time, in order.
        FilterFactory.applyFilter(src.get(mCurrentFilterProcessPos),
                FilterFactory.createFilter(this, filter.getFilterType()), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        mFilteringBitmaps.add(bitmap);
                        mCurrentFilterProcessPos++;
                        AsyncLoopGpuFilter(src, filter);
                    }
                });
    }

    /**
     * Null lists and null or already recycled entries are skipped. The list is then cleared, so no
     * later pass sees the recycled bitmaps.
     */
    private void recycleAll(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the text layer consumes the back key, nothing else happens.
            if (instaTextView.handleBackKey()) {
                return true;
            }
            // An open panel in either container is closed and the top bar shown again; back
            // reaches onBackImpl only when nothing is open. Back always returns true, so the
            // default back handling never runs.
            if (ly_sub_function.getChildCount() > 0 || ly_photoeditor.getChildCount() > 0) {
                resetBottomBar();
                viewTemplateTopBar.setVisibility(View.VISIBLE);
            } else {
                onBackImpl();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The template view is released before its layer bitmaps are recycled. The filtered copies
        // and the sources follow, all before super.onDestroy.
        if (tlView != null) {
            tlView.release();
            recycleAll(tlView.layerBitmaps);
        }
        recycleAll(mFilteredBitmaps);
        recycleAll(mSrcBitmaps);
        super.onDestroy();
    }
}
