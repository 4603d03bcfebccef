/*
 * Runs the free-form collage editor. It reads the chosen image URIs as strings from the launching
 * Intent, decodes them at an edge size picked from the image count, and hands the bitmaps to the
 * FreeView canvas once the loader calls back. A single set of bottom containers swaps between tool
 * panels (common tools, background, frame, stickers, per-photo editing), and resetBottomBar
 * empties them before a new panel is shown, so panels replace one another. Sharing renders the
 * canvas, saves it as JPEG and opens the share screen. Sticker and material screens report back
 * through onActivityResult, which sets flags that onResume reads to rebuild the matching panel.
 */
package com.miribex.instagrid.main.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.ShareActivity;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.collage.BitmapLoader;
import com.miribex.instagrid.main.LibMaterialsActivity;
import com.miribex.instagrid.main.sticker.StickerImageRes;
import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.online.OnlineDownloadView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.widget.background.CollageBackgroundList;
import com.miribex.libcollage.resource.background.CollageBackgroundRes;
import com.miribex.libsquare.manager.res.GradientResource;
import com.miribex.libcollage.widget.background.CollageBackgroundView;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFilter;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextInitializer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.bitmap.output.save.ImageSaveListener;
import org.obvivex.lib.bitmap.output.save.ImageSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.view.view_native_layout;

/**
 * Acts as the listener for three callback sources: FreeView's photo editor requests, the common
 * tool strip's clicks, and the asynchronous bitmap loader.
 */
public class FreeCollageActivity extends FragmentActivityTemplate implements FreeView.PhotoEditorBarOnClickListener,
        ViewFreeCommonBar.CommonClickListener, BitmapLoader.BitmapLoadCallback {
    private static final String TAG = "FreeCollageActivity";
    /**
     * Panel references. Except for the sticker bar, which is built once and re-added,
     * resetBottomBar releases and nulls each of these, and the click handlers treat null as
     * "closed" when deciding whether a tap opens or closes a panel.
     */
    private ViewTemplateFilter mViewTplFilter;
    private ViewFreePhotoEditorBar mViewFreePhotoEditorBar;
    private CollageBackgroundView mViewbgBar;
    private ViewTemplateFrame mViewTplFrame;
    private ViewFreeBottomBar viewTemplateBottomBar1;
    private ViewFreeCommonBar common_bar;
    private TemplateTopBar viewTemplateTopBar;
    private ViewStickerBarView mViewStickerBarView;
    private StickerManager mStickersManager;
    /**
     * ly_sub_function holds the common, background, frame and photo editor strips; seekbarlayout
     * holds the blur seekbar; highbarlayout holds the sticker bar. resetBottomBar empties all
     * three.
     */
    private RelativeLayout ly_sub_function;
    private FrameLayout seekbarlayout;
    private FrameLayout highbarlayout;
    private FreeView tlView;

    /**
     * Bitmaps decoded by BitmapLoader, in URI order. This activity recycles them in onDestroy, and
     * the first one is the source for the blurred background.
     */
    private List<Bitmap> mSrcBitmaps;

    /**
     * URI of the last saved share image; a save that reports no URI leaves the earlier value in
     * place.
     */
    Uri shareFileUri;
    /**
     * Rendered output held only between rendering and saving; it is recycled as soon as the save
     * finishes or fails.
     */
    Bitmap shareBitmap = null;

    List<Uri> uris;

    /**
     * Set when a panel opens and cleared by resetBottomBar; the back key closes panels while it is
     * true instead of leaving the screen.
     */
    boolean isBottomOperationViewShow = false;

    int intCollageIndex = 0;

    view_native_layout vnative_layout;
    /**
     * the default image quality
     */
    int sys_img_quality = 960;
    /**
     * Current pixel size of the canvas, set in initView and changeScale and passed to layoutPhotos
     * whenever photos are laid out again.
     */
    private int containerWidth;
    int containerHeight = 0;

    /**
     * screenHeight is the height available to the canvas, not the full screen: 240 dp are taken
     * off for the surrounding bars before converting to pixels. screenWidth is in pixels.
     */
    int screenHeight, screenWidth;
    /**
     * Height-to-width ratio of the canvas. The common strip cycles it through 1, 4/3 and 3/4.
     */
    float screenscale = 1f;

    private InstaTextView instaTextView;

    private Dialog dialog;

    /**
     * Slide-in time in milliseconds for the bottom strips.
     */
    int animationDuration = 300;

    /**
     * Null until a frame is picked; onResume also reapplies it.
     */
    FrameBorderRes borderRes = null;//use to change frame when screenscale changes

    ViewGroup native_layout;
    boolean sharing = false;

    /**
     * Used by changeScale to reapply the frame on a short delay.
     */
    Handler handler = new Handler();

    private SeekBar blurSeekBar;

    /**
     * Saved blur seekbar position on a 0 to 100 scale. The default 20 becomes 0.2 and a blur
     * radius of (int)(0.2 * 55) = 11.
     */
    int mBlurProgress = 20;
    int mShadowProgress = 0;
    int mShadowValue = 10;

    /**
     * Flipped by common tool 4 and pushed to FreeView on each flip.
     */
    private boolean isUseShadow;

    /**
     * Analytics labels sent with the share event; useFrameString becomes "FrameUse_" plus the
     * picked frame's name.
     */
    private String useFrameString = "";
    private String useTemplateString = "";

    /**
     * One-shot flags set from result codes in onActivityResult and cleared by onResume after it
     * rebuilds the sticker or background panel.
     */
    private boolean updateStickerBarFlag;
    private boolean updatebgBarFlag;

    static final int FILTER_REQUEST_CODE = 291;
    private int STICKER_REQUEST_CODE = FILTER_REQUEST_CODE;

    /**
     * Source URL of the sticker group last opened for download. On a request 99 result, an empty
     * value means all groups are refreshed; otherwise that group is shown.
     */
    private String curStickerUniqId = "";

    NatvieAdManagerInterface fbNatvieManagerInterface;
    private AdView adView;

    /**
     * Read once from AdConfig; when true, a loaded interstitial is shown on leaving the screen and
     * after a successful save.
     */
    boolean isShowBackSave = false;


    /**
     * Binds the containers and bars, routes bottom and top bar items to their handlers, and sizes
     * the canvas to the space left above the bars. It must run before anything touches tlView.
     */
    private void initView() {
        ly_sub_function = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        highbarlayout = (FrameLayout) findViewById(R.id.highbarlayout);

        viewTemplateBottomBar1 = (ViewFreeBottomBar) findViewById(R.id.viewTemplateBottomBar1);

        viewTemplateBottomBar1.setOnFreeBottomBarItemClickListener(new ViewFreeBottomBar.FreeBottomItemListener() {
            @Override
            public void onItemClicked(ViewFreeBottomBar.FreeBottomItem type) {
                if (type == ViewFreeBottomBar.FreeBottomItem.Background) {
                    onTemplateBgItemClicked();
                } else if (type == ViewFreeBottomBar.FreeBottomItem.label) {
                    onLabelItemClicked();
                } else if (type == ViewFreeBottomBar.FreeBottomItem.Frame) {
                    onFrameItemClicked();
                } else if (type == ViewFreeBottomBar.FreeBottomItem.Sticker) {
                    onStickerItemClicked();
                } else if (type == ViewFreeBottomBar.FreeBottomItem.Common) {
                    onBottomCommonClick();
                }
            }
        });

        viewTemplateTopBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        viewTemplateTopBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarItemClick(TemplateTopBar.TemplateTopBarType type) {
                if (type == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    onTopShareClick();
                } else if (type == TemplateTopBar.TemplateTopBarType.TOP_BACK) {
                    onBackImpl();
                }
            }
        });

        tlView = (FreeView) findViewById(R.id.freeView);
        tlView.setViewFreePhotoEditorBarOnClickListener(this);

        // Example: with a 760 dp tall screen, the canvas may use 520 dp, converted to pixels.
        screenHeight = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - 240);
        screenWidth = DisplayUtil.getScreenWidth(this);

        FrameLayout.LayoutParams lp;
        // If the space is taller than the screen is wide, the canvas fills the full width and the
        // full available height. Otherwise it becomes a square whose side is the available height.
        // Example: 1080 px wide with 1500 px available gives 1080 x 1500; 1080 wide with 900
        // available gives 900 x 900.
        if (screenHeight > (int) (screenWidth + 0.5f))//portrait
        {
            lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.height = screenHeight;
            lp.width = (int) (screenWidth + 0.5f);
        } else//landscape
        {
            lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = (int) (screenHeight + 0.5f);
            lp.height = screenHeight;
        }

        screenscale = 1f;

        // These sizes are used when the photos are first laid out in withTemplateAndCollage.
        containerWidth = lp.width;
        containerHeight = lp.height;

        // The starting background is the entry second from the end of the collage background list.
        // It is passed with the same first argument, 1, that background picks use.
        CollageBackgroundList _bRes = new CollageBackgroundList(this, 2);
        tlView.setBackground(1, _bRes.getRes(_bRes.getCount() - 2));
    }


    /**
     * Handles the common tool strip by id: 0 whitens the background, 1 cycles the aspect ratio, 2
     * shows the blur seekbar and blurs the background, 3 opens the gradient picker, 4 toggles
     * shadows, and 5 resets the photo views and lays them out again.
     */
    @Override
    public void CommonClicked(int commonID) {
        // Any open blur seekbar is removed first, so every tool choice starts without it, and
        // choosing 2 always builds a fresh one.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (commonID == 0) {
            /**
             * reset
             */
            resetPic();
        }
        if (commonID == 1) {
            /**
             * change scale
             */
            if (screenscale == 1.0f) {
                changeScale(4 / 3f);
            } else if (screenscale == 4 / 3f) {
                changeScale(3 / 4f);
            } else {
                changeScale(1);
            }
        } else if (commonID == 2) {
            /**
             * blur bg seekbar
             */
            if (blurSeekBar == null) {
                // The new bar spans 0 to 100 and starts at the saved position, so the level
                // survives the bar being rebuilt.
                blurSeekBar = new SeekBar(this);
                blurSeekBar.setMax(100);
                blurSeekBar.setProgress(mBlurProgress);
                blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
                blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
                blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        // The costly blur runs only when the thumb is released. For example,
                        // progress 40 gives 0.4 and radius (int)(0.4 * 55) = 22.
                        mBlurProgress = blurSeekBar.getProgress();
                        float blurf = blurSeekBar.getProgress() / 100.f;
                        setBlurBackground(blurf);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                        // While dragging, only a drop to zero is applied at once, showing the
                        // unblurred scaled photo; other values wait for release.
                        float blurf = blurSeekBar.getProgress() / 100.f;
                        if (blurf == 0.0f) {
                            setBlurBackground(blurf);
                        }
                    }
                });

            }
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) blurSeekBar.getLayoutParams();
            if (rl == null) {
                rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // The seekbar is added only when it is not already a child, so repeated calls never
            // add it twice.
            if (seekbarlayout.indexOfChild(blurSeekBar) < 0) {
                seekbarlayout.addView(blurSeekBar, rl);
            }
            // The saved level is applied at once, so the background matches the thumb as soon as
            // the bar appears.
            float blurf = mBlurProgress / 100.f;
            setBlurBackground(blurf);
        } else if (commonID == 3) {
            /**
             * color pick dlg
             */
            onColorPickDialog();
        } else if (commonID == 5) {
            // After the views are reset, the photos are laid out again at the current container
            // size, so any aspect change made earlier is kept.
            tlView.resetViews();
            //recover views
            tlView.layoutPhotos(containerWidth, containerHeight);
            tlView.invalidate();
        } else if (commonID == 4) {
            /**
             * shadow
             */
            if (!isUseShadow) {
                isUseShadow = true;
            } else {
                isUseShadow = false;
            }
            tlView.setShowShadow(isUseShadow);
        }
    }


    /**
     * set blur view bg
     */
    private void setBlurBackground(float f) {
        // Does nothing until the bitmaps have loaded. The blur works on a 300 x 300 copy of the
        // first photo, and f (0 to 1) becomes radius f * 55, so f = 1 gives 55. At f = 0 the
        // scaled photo is used without blurring.
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            Bitmap b = BitmapScaler.scale(mSrcBitmaps.get(0), 300, 300);
            Log.i("blur", "BlurStart");
            if (f != 0) {
                b = FastBlurFilter.blur(b, (int) (f * 55), true);
            }
            Log.i("blur", "BlurEnd");
            // Both the drawable and the bitmap behind it are handed to FreeView.
            if (b != null && !b.isRecycled()) {
                BitmapDrawable bmp = new BitmapDrawable(getResources(), b);
                bmp.setDither(true);
                tlView.setBackgroundBitmapDrawable(bmp, b);
            }
        }
    }

    /**
     * reset background to white
     */
    private void resetPic() {
        tlView.setBackgroundColor(Color.WHITE);
    }

    /**
     * color pick dialog
     */
    AlertDialog colorGradientDialog;
    ColorGradientDialogView colorGradientView;

    /**
     * The dialog is built once and kept. Later calls only reset the gradient view before showing
     * it again. OK applies the current gradient drawable to the canvas background; Cancel changes
     * nothing.
     */
    protected void onColorPickDialog() {
        if (colorGradientDialog == null) {
            // The picker starts from the two collage gradient colors in the resources.
            colorGradientView = new ColorGradientDialogView(
                    FreeCollageActivity.this,
                    new int[]{
                            getResources().getColor(
                                    R.color.collage_gradient_start_color),
                            getResources().getColor(
                                    R.color.collage_gradient_end_color)});

            colorGradientDialog = new AlertDialog.Builder(
                    FreeCollageActivity.this)
                    .setTitle(null)
                    .setView(colorGradientView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    tlView.setViewGradientBackground(colorGradientView.getGradientDrawable());

                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
        } else {
            colorGradientView.resetGradient();
        }
        colorGradientDialog.show();
    }

    /**
     * Passes the loaded bitmaps and their URIs to FreeView, records the image count and lays the
     * photos out in the current container size. It is reached from onLoadFinished only after the
     * list has been checked for null and empty.
     */
    private void withTemplateAndCollage() {
        if (mSrcBitmaps.size() > 0) {
            tlView.imageCount = mSrcBitmaps.size();
            tlView.setBitmapList(mSrcBitmaps, uris);
            tlView.layoutPhotos(containerWidth, containerHeight);
        }
    }

    /**
     * Sets up a full-screen, title-less window, builds the canvas, starts decoding the chosen
     * images, links the text editor to the canvas and loads the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_collage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The "uris" extra is required: its size is read without a null check.
        ArrayList<String> slist = getIntent().getStringArrayListExtra("uris");

        this.uris = new ArrayList<Uri>();
        for (int i = 0; i < slist.size(); i++) {
            Uri uri = Uri.parse(slist.get(i));
            this.uris.add(uri);
        }
        // initView binds tlView, which the crop-size and text-view steps below need.
        initView();

        // For example, three photos in high quality give a 700 px crop size. FreeView and the
        // loader are given the same value.
        int collageCropSize = getCollageCropSize(sys_img_quality, uris.size());
        tlView.setCropSize(collageCropSize);
        // Loading reports back through onLoadStart, onLoadFinished and onLoadFailed.
        BitmapLoader.load(this, uris, collageCropSize, this);

        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        // The text editor draws onto FreeView's sticker canvas, and FreeView in turn holds the
        // editor's show-text view, so text and stickers share one layer.
        instaTextView.getShowTextView().setStickerCanvasView(tlView.getSfcView_faces());
        tlView.setShowTextView(instaTextView.getShowTextView());


        mStickersManager = StickerManager.getInstance(this);

        isShowBackSave = AdConfig.isAdEnabled("back_save_showrate");

        LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_banner);
        loadAdmobAd(adContainer);
    }

    /**
     * Picks the decode edge size from the image count and the library's low-quality setting. The
     * incoming defaultSize is replaced by 612, which is what counts outside 1 to 9, such as 0 or
     * 12, return. Example: four images in low quality give 400; one image in high quality gives
     * 960.
     */
    public int getCollageCropSize(int defaultSize, int imageCount) {
        defaultSize = 612;
        boolean isHDQuality = true;
        if (com.miribex.libcollage.CollageConfig.isLowQuality) {//low quality
            isHDQuality = false;
        }

        switch (imageCount) {
            case 1:
                defaultSize = isHDQuality ? 960 : 800;
                break;
            case 2:
                defaultSize = isHDQuality ? 800 : 600;
                break;
            case 3:
                defaultSize = isHDQuality ? 700 : 500;
                break;
            case 4:
                defaultSize = isHDQuality ? 600 : 400;
                break;
            case 5:
                defaultSize = isHDQuality ? 520 : 340;
                break;
            case 6:
                defaultSize = isHDQuality ? 460 : 300;
                break;
            case 7:
                defaultSize = isHDQuality ? 450 : 300;
                break;
            case 8:
                defaultSize = isHDQuality ? 430 : 280;
                break;
            case 9:
                defaultSize = isHDQuality ? 400 : 260;
                break;
        }
        return defaultSize;
    }

    /**
     * The progress dialog stays up until one of the two callbacks below dismisses it.
     */
    @Override
    public void onLoadStart() {
        showProcessDialog();
    }

    /**
     * On failure only the dialog is dismissed; the canvas stays without photos.
     */
    @Override
    public void onLoadFailed() {
        dismissProcessDialog();
    }

    /**
     * The list is stored even when null or empty, which is why setBlurBackground and onDestroy
     * check it. An empty result shows a toast. Otherwise the photos are laid out and the common
     * strip opens as the default panel.
     */
    @Override
    public void onLoadFinished(List<Bitmap> mSrcBitmaps) {
        this.mSrcBitmaps = mSrcBitmaps;
        if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            dismissProcessDialog();
        } else {
            withTemplateAndCollage();
            // onBottomCommonClick toggles, so this opens the strip only if it is not already open.
            onBottomCommonClick();
            dismissProcessDialog();
        }
    }


    /**
     * Resizes the canvas to height/width ratio sc. If the full width times sc fits in the
     * available height, width = screenWidth and height = width * sc. Otherwise height =
     * screenHeight and width = screenHeight / sc. Example: width 1080, available 1300, sc 4/3
     * gives 1440, which is too tall, so the height becomes 1300 and the width (int)(975 + 0.5) =
     * 975.
     */
    public void changeScale(float sc) {

        screenscale = sc;
        FrameLayout.LayoutParams lp;
        if (screenHeight > (int) (screenWidth * screenscale + 0.5f))//portrait
        {
            lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * screenscale + 0.5f);
        } else//landscape
        {
            lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = (int) (screenHeight / screenscale + 0.5f);
            lp.height = screenHeight;
        }
        // The new size is stored for later layoutPhotos calls, such as common tool 5.
        containerWidth = lp.width;
        containerHeight = lp.height;
        tlView.setLayoutParams(lp);

        {
            // The frame is reapplied on a short delay rather than inline, so it runs after
            // setLayoutParams has had a chance to resize the canvas. borderRes is null when no
            // frame has been picked.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tlView.setFrameBorder(borderRes);
                }
            }, 5);

        }
        // The text area bounds follow the new canvas size.
        instaTextView.setTextSize(new RectF(0, 0, containerWidth, containerHeight));
    }


    /**
     * Frees resources in a fixed order: the photo editor bar, the canvas's stickers and bitmaps,
     * the share bitmap, then the source bitmaps. resetBottomBar then releases the remaining
     * panels, and the banner is destroyed last.
     */
    @Override
    protected void onDestroy() {
        removeViewFreePhotoEditorBar();

        if (tlView != null) {
            tlView.clearStickers();
            tlView.recycleBitmaps();
            tlView.release();
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // Null and already recycled entries are skipped, so no bitmap is recycled twice, even
        // after tlView.recycleBitmaps.
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }

        resetBottomBar();

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The sticker bar is built once and kept. Later calls only re-add it after resetBottomBar has
     * emptied highbarlayout. The top bar is hidden while the sticker bar shows, and the bar is
     * laid out 250 dp tall at full screen width along the bottom.
     */
    public void onStickerItemClicked() {
        if (mViewStickerBarView != null) {
            resetBottomBar();
            viewTemplateTopBar.setVisibility(View.GONE);
            // resetBottomBar has just removed every child of highbarlayout, so adding the kept bar
            // again does not hit Android's rule that a view may have only one parent.
            highbarlayout.addView(mViewStickerBarView);
            isBottomOperationViewShow = true;
            FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mViewStickerBarView.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 250.0f);
            if (rl == null) {
                rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h);
            }
            rl.width = DisplayUtil.getScreenWidth(this);
            rl.height = h;
            rl.gravity = Gravity.BOTTOM;
            mViewStickerBarView.setLayoutParams(rl);
        } else {
            resetBottomBar();
            viewTemplateTopBar.setVisibility(View.GONE);
            mViewStickerBarView = new ViewStickerBarView(this);
            mViewStickerBarView.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerBarListener() {
                @Override
                public void onDismiss() {
                    resetBottomBar();
                    viewTemplateTopBar.setVisibility(View.VISIBLE);
                    viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Sticker, false);
                }

                @Override
                public void onGroupSelected(GroupRes groupRes, int position) {

                    // Remembered so the request 99 result can show this group once it has
                    // downloaded.
                    curStickerUniqId = groupRes.getSourceUrl();

                    int groupOrder = mStickersManager.indexOfGroup(groupRes);
                    Intent intent = new Intent(FreeCollageActivity.this, OnlineDownloadView.class);
                    intent.putExtra("group_order", groupOrder);
                    intent.putExtra("download_into", 1);
                    startActivityForResult(intent, 99);
                }

                @Override
                public void onStickerSelected(WBRes resource, int position) {

                    StickerImageRes res = (StickerImageRes) resource;
                    // The image loads through the resource's listener. Up to 8 stickers are
                    // allowed: below 8 the sticker is added and the panel closes; at 8 or more a
                    // toast appears and the panel stays open.
                    res.getImageBitmap(FreeCollageActivity.this, new WBImageRes.OnImageLoadListener() {
                        @Override
                        public void onImageLoadFail() {
                            Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onImageLoadFinish(Bitmap b) {
                            StickerCanvasView mStickerCanvasView = tlView.getSfcView_faces();
                            int stickersCount = mStickerCanvasView.getStickersCount();
                            if (mStickerCanvasView != null && stickersCount < 8) {
                                tlView.addSticker(b);
                                resetBottomBar();
                                viewTemplateTopBar.setVisibility(View.VISIBLE);
                            }

                            if (stickersCount >= 8) {
                                String msg = getResources().getString(R.string.max_sticker_toast);
                                Toast.makeText(FreeCollageActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onMoreStickers() {

                    Intent intent = new Intent(FreeCollageActivity.this, LibMaterialsActivity.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("index", 0);
                    // Request 100 returns a "uniqid" that onActivityResult shows in the sticker
                    // bar.
                    startActivityForResult(intent, 100);
                }
            });

            highbarlayout.addView(mViewStickerBarView);
            isBottomOperationViewShow = true;

            FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mViewStickerBarView.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 250.0f);
            if (rl == null) {
                rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h);
            }
            rl.width = DisplayUtil.getScreenWidth(this);
            rl.gravity = Gravity.BOTTOM;
            rl.height = h;
            mViewStickerBarView.setLayoutParams(rl);
            // The sticker list is sorted only when the bar is first created.
            mStickersManager.buildSortedList();
        }
    }

    /**
     * Lifts the image area by setting its bottom margin to height plus 100 dp on large screens, or
     * height plus 50 dp otherwise. Callers pass 60 while a strip is open and 0 when it is closed;
     * for example, 60 on a normal screen gives 110 dp.
     */
    protected void ChangeViewHeight(int height) {
        View top = (View) findViewById(R.id.image);
        RelativeLayout.LayoutParams topRL = (RelativeLayout.LayoutParams) top.getLayoutParams();
        if (com.miribex.libcollage.CollageConfig.isLargeScreen(this)) {
            if (topRL != null) {
                topRL.bottomMargin = DisplayUtil.dip2px(this, 100 + height);
            }
        } else {
            if (topRL != null) {
                topRL.bottomMargin = DisplayUtil.dip2px(this, 50 + height);
            }
        }
        top.setLayoutParams(topRL);
    }

    /**
     * Toggles the common strip. If it is open, resetBottomBar closes it. If it is closed, a new
     * bar slides up from 70 dp below over animationDuration, its bottom item is highlighted, and
     * the image area is lifted.
     */
    private void onBottomCommonClick() {
        int h = 0;
        if (common_bar != null) {
            resetBottomBar();
            common_bar = null;
        } else {
            resetBottomBar();

            // resetBottomBar has just nulled common_bar, so a new bar is built on every opening.
            if (common_bar == null) {
                common_bar = new ViewFreeCommonBar(this);
                common_bar.setOnCommonClickedListener(this);
            }
            isBottomOperationViewShow = true;

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) common_bar.getLayoutParams();
            if (rl == null) {
                rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            if (ly_sub_function.indexOfChild(common_bar) < 0) {
                h = DisplayUtil.dip2px(this, 70.0f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, h, 0);
                animation.setDuration(animationDuration);
                ly_sub_function.addView(common_bar, rl);
                common_bar.startAnimation(animation);
            }
            viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Common, true);
            // The pixel value in h only sized the animation. ChangeViewHeight takes dp, so 60 is
            // passed instead.
            h = 60;
        }
        ChangeViewHeight(h);
    }

    /**
     * Toggles the background strip the same way as the common strip, building a new
     * CollageBackgroundView on every opening.
     */
    public void onTemplateBgItemClicked() {
        if (mViewbgBar != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Background, false);
            int h = 0;
            ChangeViewHeight(h);
        } else {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Background, true);
            isBottomOperationViewShow = true;

            mViewbgBar = new CollageBackgroundView(this);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mViewbgBar.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 70.0f);
            if (rl == null) {
                rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h);
            }
            mViewbgBar.setLayoutParams(rl);

            TranslateAnimation animation = new TranslateAnimation(0, 0, h, 0);
            animation.setDuration(animationDuration);
            ly_sub_function.addView(mViewbgBar);
            mViewbgBar.setOnNewBgItemClickListener(new CollageBackgroundView.OnNewBgItemClickListener() {
                @Override
                public void onNewBgItemClick(WBRes res, int tag) {
                    if (res instanceof WBColorRes) {
                        WBColorRes bg = (WBColorRes) res;
                        tlView.setBackgroundColor(bg.getColor());
                    } else if (res instanceof GradientResource) {
                        GradientResource bg = (GradientResource) res;
                        tlView.setViewGradientBackground(bg.getGradientDrawable());
                    } else if (res instanceof CollageBackgroundRes) {
                        CollageBackgroundRes bg = (CollageBackgroundRes) res;
                        tlView.setBackground(1, bg);
                    }
                }
            });
            // 60 dp, the same lift the other strips use.
            h = 60;
            ChangeViewHeight(h);
            mViewbgBar.startAnimation(animation);
        }
    }

    // handle back event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered first to the text editor, then it closes an open bottom bar. Only when
        // neither applies does it leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null && instaTextView.handleBackKey()) {
                return false;
            }

            if (isBottomOperationViewShow) {
                resetBottomBar();
            } else {
                onBackImpl();
            }
        }
        return false;
    }

    /**
     * Shared by the top bar's back item and the hardware back key. It shows a loaded interstitial
     * when enabled, then finishes unless the activity is already finishing.
     */
    private void onBackImpl() {

        if (isShowBackSave && InterstitialAdManager.getInstance() != null) {
            InterstitialAdManager.getInstance().showLoadedAd();
        }


        if (!isFinishing()) {
            finish();
        }

    }

    /**
     * Closes panels, collects analytics labels, renders the canvas at the library's "middle"
     * output size and saves it as JPEG in the app's pictures directory. On success it opens the
     * share screen with the saved image's URI.
     */
    private void onTopShareClick() {
        resetBottomBar();

        Map<String, String> map = new HashMap<String, String>();
        if (useFrameString != null && useFrameString != "") {
            map.put("FrameUse", useFrameString);
        }

        if (useTemplateString != null && useTemplateString != "") {
            map.put("TemplateUse", useTemplateString);
        }

        int Style_Local = com.miribex.libcollage.CollageConfig.getOutputSize("middle");
        {
            // Any bitmap left from an earlier share is recycled before a new one is rendered.
            if (shareBitmap != null) {
                if (!shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
            }
            tlView.getResultBitmap(Style_Local, new FreeView.OnResultBitmapListener() {
                @Override
                public void onResultBitmap(Bitmap b) {
                    shareBitmap = b;
                    ImageSaver.saveImage(FreeCollageActivity.this, shareBitmap, SaveDIR.PICTURESAPPDIR, "PhotoGrid", Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
                        @Override
                        public void onSaveSuccess(String filePath, Uri uri) {
                            // When the saver returns no URI, shareFileUri keeps its earlier value.
                            // jumpShareActivity then uses that value, or does nothing if none was
                            // ever set.
                            if (uri != null) {
                                shareFileUri = uri;
                            }
                            jumpShareActivity();
                            // The share screen receives only the URI string, so the rendered
                            // bitmap can be freed right after it starts.
                            if (shareBitmap != null) {
                                if (!shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                    shareBitmap = null;
                                }
                            }
                            shareBitmap = null;
                            sharing = false;
                            dismissProcessDialog();
                            if (isShowBackSave && InterstitialAdManager.getInstance() != null) {
                                InterstitialAdManager.getInstance().showLoadedAd();
                            }
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            // A failed save frees the bitmap and dismisses the dialog without
                            // opening the share screen.
                            if (shareBitmap != null) {
                                if (!shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                }
                            }
                            shareBitmap = null;
                            sharing = false;
                            dismissProcessDialog();
                        }
                    });
                }
            });
        }

        // The share event is sent on every share tap, independent of the save outcome.
        map.put("free_top_event", "share");
        MobclickAgent.onEventValue(this, "free_top_event", map, 1);
    }

    /**
     * Passes the saved image to the share screen as the string extra "uri"; nothing opens while no
     * URI is known.
     */
    private void jumpShareActivity() {
        if (shareFileUri != null) {
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("uri", shareFileUri.toString());
            startActivity(shareIntent);
        }
    }

    /**
     * Reapplies the frame and refreshes the canvas. It then consumes at most one pending flag per
     * panel, rebuilding that panel, and resumes analytics and the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (borderRes != null) {//update frame
            tlView.setFrameBorder(borderRes);
        }
        tlView.refresh();
        if (updateStickerBarFlag) {
            resetBottomBar();
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }

        if (updatebgBarFlag) {
            resetBottomBar();
            onTemplateBgItemClicked();
            updatebgBarFlag = false;
        }

        MobclickAgent.onResume(this);

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Mirrors onResume for analytics and the banner.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * A RESULT_OK from request 100 shows the group named by the returned "uniqid". From request 99
     * it shows the group last opened for download, or refreshes every group when none is recorded.
     * Both cases need the sticker bar to exist.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {

                    if (mViewStickerBarView == null)
                        return;

                    String groupId = data.getStringExtra("uniqid");
                    mViewStickerBarView.showGroup(groupId);
                }
                break;
                case 99: {

                    if (mViewStickerBarView == null)
                        return;

                    if (curStickerUniqId.length() == 0) {
                        mViewStickerBarView.refreshViews();
                    } else {
                        mViewStickerBarView.showGroup(curStickerUniqId);
                    }
                }
                break;
            }
        }

        // Both flags are cleared on every result and then set by result code 256 (sticker bar) or
        // 257 (background bar). Android calls onActivityResult before onResume, so onResume sees
        // these flags and rebuilds the panel.
        updatebgBarFlag = false;
        updateStickerBarFlag = false;

        if (resultCode == 256) {
            updateStickerBarFlag = true;
        }

        if (resultCode == 257) {
            updatebgBarFlag = true;
        }
    }

    /**
     * Builds a standard-size banner using the unit id from AdConfig, adds it to the container,
     * makes the container visible and starts loading. The listener methods only pass through to
     * the superclass.
     */
    private void loadAdmobAd(ViewGroup container) {

        adView = new AdView(this);

        String adID = AdConfig.getAdControlValue(AdConfig.mainBannerKey);

        adView.setAdUnitId(adID);
        adView.setAdSize(AdSize.BANNER);
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * recovery the default views
     */
    public void resetBottomBar() {

        // Emptying all three containers detaches every panel, including the kept sticker bar and
        // any blur seekbar.
        ly_sub_function.removeAllViews();

        seekbarlayout.removeAllViews();

        highbarlayout.removeAllViews();

        blurSeekBar = null;
        // Released panels are nulled so the next tap on their item builds a new one.
        if (mViewTplFrame != null) {
            mViewTplFrame.release();
            mViewTplFrame = null;
        }
        if (mViewbgBar != null) {
            mViewbgBar.release();
            mViewbgBar = null;
        }
        // The common bar has no release step; it is only dropped.
        if (common_bar != null) {
            common_bar = null;
        }

        if (mViewTplFilter != null) {
            mViewTplFilter.release();
            mViewTplFilter = null;
        }

        if (mViewFreePhotoEditorBar != null) {
            mViewFreePhotoEditorBar.release();
            mViewFreePhotoEditorBar = null;
        }
        // Clears every bottom item highlight, shows the top bar again and drops the image area
        // back to its base margin.
        viewTemplateBottomBar1.resetSelection();
        viewTemplateTopBar.setVisibility(View.VISIBLE);
        isBottomOperationViewShow = false;
        ChangeViewHeight(0);
    }


    /**
     * layout used when no ad is shown
     */
    protected void withoutAdView() {
        View top = (View) findViewById(R.id.image);
        RelativeLayout.LayoutParams topRL = (RelativeLayout.LayoutParams) top.getLayoutParams();
        if (topRL != null) {
            int h = DisplayUtil.dip2px(this, 100.0f);
            topRL.bottomMargin = h;
        }

        RelativeLayout.LayoutParams fRL = (RelativeLayout.LayoutParams) findViewById(R.id.ly_sub_function).getLayoutParams();
        if (fRL != null) {
            fRL.bottomMargin = DisplayUtil.dip2px(this, 50.0f);
        }

        View icon = findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams seekRL = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        if (seekRL != null) {
            seekRL.bottomMargin = DisplayUtil.dip2px(this, 120.0f);
        }
        icon.setLayoutParams(seekRL);

        View share = findViewById(R.id.viewTemplateBottomBar1);
        RelativeLayout.LayoutParams shareRL = (RelativeLayout.LayoutParams) share.getLayoutParams();
        if (shareRL != null) {
            shareRL.bottomMargin = DisplayUtil.dip2px(this, 0.0f);
        }

        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }



    /**
     * Adds a text item through the text editor. The label item is highlighted and then cleared 500
     * ms later; any exception in that delayed step is printed rather than thrown.
     */
    public void onLabelItemClicked() {
        resetBottomBar();
        viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.label, true);
        if (instaTextView != null) {
            instaTextView.addText();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }


    /**
     * Toggles the frame strip like the background strip. A picked frame is stored in borderRes so
     * that changeScale and onResume can reapply it, and its name is recorded for the share
     * analytics.
     */
    public void onFrameItemClicked() {
        if (mViewTplFrame != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Frame, false);
            int h = 0;
            ChangeViewHeight(h);
        } else {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Frame, true);
            isBottomOperationViewShow = true;

            mViewTplFrame = new ViewTemplateFrame(this, null);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mViewTplFrame.getLayoutParams();
            int h = DisplayUtil.dip2px(this, 70.0f);
            if (rl == null) {
                rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h);
            }
            mViewTplFrame.setLayoutParams(rl);

            TranslateAnimation animation = new TranslateAnimation(0, 0, h, 0);
            animation.setDuration(animationDuration);
            ly_sub_function.addView(mViewTplFrame);

            mViewTplFrame.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnFrameSelectorListener() {
                @Override
                public void onFrameSelected(WBRes resource) {
                    // A null selection leaves the current frame and label unchanged.
                    if (resource == null)
                        return;
                    borderRes = (FrameBorderRes) resource;
                    tlView.setFrameBorder(borderRes);
                    useFrameString = "FrameUse_" + resource.getName();

                }
            });

            h = 60;
            ChangeViewHeight(h);
            mViewTplFrame.startAnimation(animation);
        }
    }

    /**
     * Callback from FreeView's photo editor listener. While an editor bar is already open the call
     * is ignored, so a second request does not replace it until the bar is removed.
     */
    @Override
    public void addViewFreePhotoEditorBar(Bitmap bmp, final Uri bitmapUri) {
        if (mViewFreePhotoEditorBar != null) {
            return;
        }
        resetBottomBar();

        mViewFreePhotoEditorBar = new ViewFreePhotoEditorBar(this, bmp);
        mViewFreePhotoEditorBar.setImageUri(bitmapUri);
        mViewFreePhotoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewFreePhotoEditorBar.EditorListener() {
            @Override
            public void onUpdown() {
                // Flips use 0f as the argument. The rotate callbacks below do nothing.
                tlView.flipVertical(0f);
            }

            @Override
            public void onResourceChanged(WBRes resource, String method, int alpha, int position) {
                // The editor's resource is cast to FilterRes and applied to the canvas.
                tlView.setFilter((FilterRes) resource);
            }

            @Override
            public void onReversal() {
                tlView.flipHorizontal(0f);
            }

            @Override
            public void onHideFilter() {
                removeViewFreePhotoEditorBar();
            }

            @Override
            public void onRotateRight() {
            }

            @Override
            public void onRotateLeft() {
            }
        });
        // When the bar has no layout params yet it gets full width, 70 dp tall and centered.
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mViewFreePhotoEditorBar.getLayoutParams();
        if (rl == null) {
            int h70 = DisplayUtil.dip2px(this, 70.0f);
            rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h70);
        }
        rl.gravity = Gravity.CENTER;
        mViewFreePhotoEditorBar.setLayoutParams(rl);
        ly_sub_function.addView(mViewFreePhotoEditorBar);

        isBottomOperationViewShow = true;
    }

    /**
     * Detaches and releases only the editor bar and leaves the other panels alone. It runs on the
     * bar's hide-filter callback and in onDestroy, and further calls do nothing once the bar is
     * null.
     */
    @Override
    public void removeViewFreePhotoEditorBar() {
        if (mViewFreePhotoEditorBar != null) {
            ly_sub_function.removeView(mViewFreePhotoEditorBar);
            mViewFreePhotoEditorBar.release();
            mViewFreePhotoEditorBar = null;
        }
    }
}
