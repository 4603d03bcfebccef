/*
 * Runs the photo editor screen on top of LibSquareActivity. Bottom-bar buttons lead to tool
 * fragments (adjust, flare, blur, mirror, filter, light leak, gradient), a sticker bar, a frame
 * selector, a banner ad and sharing. On the first resume it loads the picked image, hands it to
 * onCropFinish, then opens the tool named by the "func_type" extra. Each tool is added as a
 * fragment into ly_root after resetBarViewStats clears open bars and popups. Most tools read
 * oriBitmap from BitmapCache.sourceBitmap, and resumeHandle later adopts BitmapCache.resultBitmap
 * while PROCESS_REQUEST is set. showFragment and filterWindow record what is open, so Back closes
 * a tool or the popup before it offers to leave.
 */
package com.miribex.instagrid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.main.LibMaterialsActivity;
import com.miribex.instagrid.main.adjust.AdjustActivity;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;
import com.miribex.instagrid.main.blur.BlurActivity;
import com.miribex.instagrid.main.flare.FlareFragment;
import com.miribex.instagrid.main.mirror.MirrorActivity;
import com.miribex.instagrid.main.newfilter.FilterActivity;
import com.miribex.instagrid.main.newfilter.FilterPopupWindow;
import com.miribex.instagrid.main.newfilter.GradientFilterFragment;
import com.miribex.instagrid.main.newfilter.LightLeakFragment;
import com.miribex.instagrid.main.sticker.StickerImageRes;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.instagrid.main.sticker.online.OnlineDownloadView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libsquare.LibSquareHolder;
import com.miribex.libsquare.activity.LibSquareActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.obvivex.lib.bitmap.BitmapLoadListener;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.bitmap.output.save.ImageSaveListener;
import org.obvivex.lib.bitmap.output.save.ImageSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.io.FileCache;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.util.PreferencesUtil;

public class SquareActivity extends LibSquareActivity implements
        FilterPopupWindow.OnFilterStyleItemClickListener {
    private static final String TAG = "SquareActivity";

    /**
     * Request code handed to every tool fragment through setIntentAndResult. All seven show
     * methods pass this same value, so it does not tell the tools apart.
     */
    public final static int Adjust_REQUEST_CODE = 65283;

    /**
     * Value of the "func_type" launch extra. onResume uses it once, after the image loads, to pick
     * the first tool to open. It is null when the extra is absent, and the null case falls back to
     * the frame selector.
     */
    String mFunctionType = "";

    /**
     * Read from AdConfig at creation. When true, an interstitial is requested after a successful
     * save for sharing and after the user confirms leaving.
     */
    boolean isShowBackSave = false;
    /**
     * Holds the bitmap being saved so that both save callbacks can recycle it. It is reset to null
     * when a save ends.
     */
    private Bitmap shareBitmap;
    private AdView adView;
    /**
     * initBackAd gives this a bare dialog in onCreate, so onBackImpl can call isShowing before any
     * confirmation dialog has been built.
     */
    private AlertDialog dialog;

    /**
     * Screen size in dp, read once in onCreate. The image-content fields below hold pixel values
     * derived from it.
     */
    protected int screenWidthDp;
    protected int screenHeightDp;
    protected int imageContentWidth;
    protected int imageContentHeight;

    /**
     * Container for the sticker bar and every tool fragment. resetBarViewStats empties it before a
     * new bar or tool goes in.
     */
    ViewGroup ly_root;

    /**
     * Set when a tool screen or the filter popup is opened. resumeHandle acts only while it is
     * true, and it clears the flag.
     */
    private boolean PROCESS_REQUEST = false;

    @Override
    protected LibSquareActivity.EADEnum getAdSetting() {
        return LibSquareActivity.EADEnum.TOP;
    }

    /**
     * Shows the ad container and advances a counter stored under "V_AD_COUNT"/"size_ad_count". The
     * stored value is reduced mod 2 and then incremented, so it alternates: nothing stored gives
     * 1, then 1 % 2 + 1 = 2, then 2 % 2 + 1 = 1, and so on.
     */
    @Override
    protected void loadAdView(ViewGroup rootLayout) {
        rootLayout.setVisibility(View.VISIBLE);
        String key = "size_ad_count";
        String AD_NAME = "V_AD_COUNT";
        int ad_count = 0;
        String num = PreferencesUtil.get(this, AD_NAME, key);
        if (num != null) {
            ad_count = Integer.parseInt(num);
            ad_count = ad_count % 2;
        }
        ad_count = ad_count + 1;
        PreferencesUtil.save(this, AD_NAME, key, String.valueOf(ad_count));
    }

    /**
     * Builds a dialog with no title or buttons and does not show it. It only gives the dialog
     * field a non-null value for the isShowing check in onBackImpl.
     */
    private void initBackAd() {
        dialog = new AlertDialog.Builder(SquareActivity.this)
                .create()
        ;
    }

    /**
     * Creates a banner AdView with the unit id from AdConfig's main banner key, adds it to
     * rootLayout and starts loading. The listener overrides only call their super methods. The
     * view is kept in adView so that the pause, resume and destroy lifecycle calls reach it.
     */
    private void loadAdmobAd(ViewGroup rootLayout) {
        adView = new AdView(this);
        String key = AdConfig.getAdControlValue(AdConfig.mainBannerKey);
        adView.setAdUnitId(key);
        adView.setAdSize(AdSize.BANNER);
        rootLayout.addView(adView);
        rootLayout.setVisibility(View.VISIBLE);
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
     * Bottom-bar buttons looked up in onCreate. Each one opens one tool.
     */
    View bottom_adjust;

    /**
     * Frame selector placed in toolbar. It is non-null while shown, and onFrameChangeClick uses
     * that as an open/close toggle.
     */
    private ViewTemplateFrame mViewTplFrame;
    View bottom_flare;
    View bottom_blur;
    View bottom_mirror;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidthDp = DisplayUtil.getScreenWidthDp(this);
        screenHeightDp = DisplayUtil.getScreenHeightDp(this);

        imageContentWidth = DisplayUtil.dip2px(this, screenWidthDp);
        // Content height is the screen height less 50 and 160 dp, converted to pixels. A 640 dp
        // tall screen gives 640 - 50 - 160 = 430 dp, which dip2px turns into pixels for the device
        // density.
        imageContentHeight = DisplayUtil.dip2px(this, screenHeightDp - 50 - 160);
        ly_root = (ViewGroup) findViewById(R.id.ly_root);
        // Creating the bare back dialog here keeps dialog non-null whenever Back is handled.
        initBackAd();
        loadAdmobAd((ViewGroup) findViewById(R.id.ad_banner));

        // Each tool button opens its tool directly. The tool methods first clear any bar or popup
        // that is open.
        bottom_adjust = mBottomBar.findViewById(R.id.ly_adjust);
        bottom_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdjustActivity();
            }
        });

        bottom_flare = mBottomBar.findViewById(R.id.ly_leak);
        bottom_flare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFlareFragment();
            }
        });

        bottom_blur = mBottomBar.findViewById(R.id.ly_blur);
        bottom_blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlurActivity();
            }
        });
        bottom_mirror = mBottomBar.findViewById(R.id.ly_mirror);
        bottom_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMirrorActivity();
            }
        });

        // func_type picks the tool that onResume opens after loading. uniqid names the sticker
        // group to show when func_type is "bottom_sticker". Both are null when the extra is
        // missing.
        mFunctionType = getIntent().getStringExtra("func_type");
        uniqid = getIntent().getStringExtra("uniqid");

        mStickersManager = StickerManager.getInstance(this);

        isShowBackSave = AdConfig.isAdEnabled("back_save_showrate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed with the activity. Pause and resume are forwarded in onPause and
        // onResume.
        if (adView != null) {
            adView.destroy();
        }

    }

    /**
     * Sticker group id from the "uniqid" extra. The bottom_sticker start path shows that group
     * only when the id is non-null and not empty.
     */
    private String uniqid = "";

    @Override
    protected void onResume() {
        super.onResume();
        sizeView.refresh();
        // isCropedImage makes the load happen only once. The first resume sets it before the
        // asynchronous load starts, so later resumes skip straight to the refresh calls below.
        if (!isCropedImage) {
            isCropedImage = true;
            showProcessDialog();
            // The image at imageUri is loaded scaled to the configured maximum size. The process
            // dialog stays up until the load callback runs.
            int max_size = LibSquareHolder.getInstance().getConfig().getMaxSize();
            BitmapLoader.load(this, imageUri, max_size,
                    new BitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bmp) {
                            onCropFinish(bmp);
                            dismissProcessDialog();
                            // Any exception thrown while choosing or opening the launch tool is
                            // caught and dropped. The process dialog has already been dismissed by
                            // then.
                            try {
                                // Launch dispatch: "filter" opens the effect popup, "blur" and
                                // "mirror" open those tools, and "bottom_sticker" opens the
                                // sticker bar. A null or any other value opens the frame selector
                                // at once, without a delay.
                                if (mFunctionType != null) {
                                    if (mFunctionType.equals("filter")) {
                                        // Handler() binds to the looper of the calling thread, so
                                        // the posted runnable runs on that thread after 100 ms
                                        // rather than inside the load callback.
                                        Handler handler = new Handler();
                                        Runnable r = new Runnable() {
                                            public void run() {
                                                mBottomBar.onEffectClick();
                                            }
                                        };
                                        handler.postDelayed(r, 100);

                                    } else if (mFunctionType.equals("blur")) {
                                        Handler handler = new Handler();
                                        Runnable r = new Runnable() {
                                            public void run() {
                                                showBlurActivity();
                                            }
                                        };
                                        handler.postDelayed(r, 100);

                                    } else if (mFunctionType.equals("mirror")) {
                                        Handler handler = new Handler();
                                        Runnable r = new Runnable() {
                                            public void run() {
                                                showMirrorActivity();
                                            }
                                        };
                                        handler.postDelayed(r, 100);

                                    } else if (mFunctionType.equals("bottom_sticker")) {
                                        // The sticker path waits 200 ms. After the sticker bar
                                        // opens, it jumps to the uniqid group only if the bar
                                        // exists and uniqid is non-empty.
                                        Handler handler = new Handler();
                                        Runnable r = new Runnable() {
                                            public void run() {
                                                mBottomBar.onStickerItemClick();
                                                if (mViewStickerBarView != null && uniqid != null && uniqid.length() > 0) {
                                                    mViewStickerBarView.showGroup(uniqid);

                                                }
                                            }
                                        };
                                        handler.postDelayed(r, 200);

                                    } else {
                                        mBottomBar.onFrameChangeClick();
                                    }

                                } else {
                                    mBottomBar.onFrameChangeClick();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
        if (mEditTextUtil != null) {
            mEditTextUtil.refresh();
        }

        if (adView != null) {
            adView.resume();
        }
    }


    /**
     * Accessors for the sizes computed in onCreate. They return 0 if called before onCreate has
     * run.
     */
    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    public int getImageContentWidth() {
        return imageContentWidth;
    }

    public int getImageContentHeight() {
        return imageContentHeight;
    }

    //----Sticker
    private StickerManager mStickersManager;
    /**
     * Source URL of the last sticker group picked for download. After a download result it picks
     * which group the bar shows; an empty value refreshes the whole bar instead.
     */
    private String curStickerUniqId = "";

    @Override
    public void onStickerItemClicked() {
        // The bar is built once and then reused. resetBarViewStats removes every child of ly_root,
        // the bar among them, so both branches add the bar again and reapply its layout.
        if (mViewStickerBarView != null) {
            resetBarViewStats();
            ly_root.addView(mViewStickerBarView);
            ViewGroup.LayoutParams layoutParams = mViewStickerBarView.getLayoutParams();
            FrameLayout.LayoutParams rlp = null;
            // Bar height is 60 * 4 + 10 = 250 dp converted to pixels. Width is the full screen
            // width in pixels, and the bar is pinned to the bottom.
            int layout_h = DisplayUtil.dip2px(this, 60 * 4 + 10);
            if (layoutParams == null) {
                rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layout_h);
            } else {
                // This cast requires ly_root to give its children FrameLayout.LayoutParams.
                rlp = (FrameLayout.LayoutParams) layoutParams;
            }
            rlp.width = DisplayUtil.getScreenWidth(this);
            rlp.height = layout_h;
            rlp.gravity = Gravity.BOTTOM;
            mViewStickerBarView.setLayoutParams(rlp);
        } else {
            resetBarViewStats();
            // Only the first opening hides the top bar. onDismiss shows it again and returns the
            // bottom bar to its top level.
            mTopBar.setVisibility(View.GONE);


            mViewStickerBarView = new ViewStickerBarView(this);
            mViewStickerBarView.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerBarListener() {
                @Override
                public void onDismiss() {
                    resetBarViewStats();
                    mTopBar.setVisibility(View.VISIBLE);
                    mBottomBar.onBackToTopClick();
                }

                @Override
                public void onGroupSelected(GroupRes res, int pos) {
                    // The group's source URL is kept so that the result for request 99 can reopen
                    // that group. The download screen receives the group's index in
                    // StickerManager's list.
                    curStickerUniqId = res.getSourceUrl();
                    int index = mStickersManager.indexOfGroup(res);

                    Intent intent = new Intent(SquareActivity.this, OnlineDownloadView.class);
                    intent.putExtra("group_order", index);
                    intent.putExtra("download_into", 1);
                    startActivityForResult(intent, 99);
                }

                // Every resource the bar reports here must be a StickerImageRes for the cast to
                // hold. Its bitmap loads asynchronously, and exactly one of the two callbacks
                // below is expected to run.
                @Override
                public void onStickerSelected(WBRes res, int pos) {
                    ((StickerImageRes) res).getImageBitmap(SquareActivity.this, new WBImageRes.OnImageLoadListener() {
                        @Override
                        public void onImageLoadFail() {
                            Toast.makeText(SquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onImageLoadFinish(Bitmap pic) {
                            // At most 8 stickers are allowed. With 7 on the image an eighth is
                            // added; with 8 already placed, the max-sticker toast is shown
                            // instead.
                            int mxsticker = 8;
                            if (stickerView.getStickerCount() < mxsticker) {
                                stickerView.addSticker(pic);
                            } else {
                                String strMax = getResources().getString(R.string.max_sticker_toast);
                                Toast.makeText(SquareActivity.this, strMax, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onMoreStickers() {
                    // Opens the materials screen in mode 1 at index 0 with request 100. Its result
                    // carries the "uniqid" of the group to show.
                    Intent intent = new Intent(SquareActivity.this, LibMaterialsActivity.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("index", 0);
                    startActivityForResult(intent, 100);
                }
            });
            ly_root.addView(mViewStickerBarView);
            ViewGroup.LayoutParams layoutParams = mViewStickerBarView.getLayoutParams();
            FrameLayout.LayoutParams rlp = null;
            int layout_h = DisplayUtil.dip2px(this, 60 * 4 + 10);
            if (layoutParams == null) {
                rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layout_h);
            } else {
                rlp = (FrameLayout.LayoutParams) layoutParams;
            }
            rlp.width = DisplayUtil.getScreenWidth(this);
            rlp.gravity = Gravity.BOTTOM;
            rlp.height = layout_h;
            mViewStickerBarView.setLayoutParams(rlp);
            // The sorted group list is built only when the bar is first created.
            mStickersManager.buildSortedList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Both request codes come from the sticker bar,
        // and each does nothing if the bar no longer exists.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (mViewStickerBarView == null)
                        return;
                    // An empty curStickerUniqId means no group was recorded, so the whole bar is
                    // refreshed instead of jumping to one group.
                    if (curStickerUniqId.length() == 0)
                        mViewStickerBarView.refreshViews();
                    else
                        mViewStickerBarView.showGroup(curStickerUniqId);
                    break;
                case 100:
                    if (mViewStickerBarView == null)
                        return;
                    // data is read without a null check, so a RESULT_OK for request 100 must
                    // arrive with an Intent.
                    String uniqId = data.getStringExtra("uniqid");
                    mViewStickerBarView.showGroup(uniqId);
                    break;
            }
        }
    }

    private ViewStickerBarView mViewStickerBarView;


    @Override
    protected void onFrameChangeClick() {
        // A second click while the selector is open closes it. resetBarViewStats removes, releases
        // and nulls mViewTplFrame, so the next click builds a fresh one.
        if (mViewTplFrame != null) {
            resetBarViewStats();
            return;
        }
        resetBarViewStats();
        isBottomOperationViewShow = true;
        mViewTplFrame = new ViewTemplateFrame(this, null);
        // When the new view has no layout params, the null branch gives it full-width, 70 dp high
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) mViewTplFrame.getLayoutParams();
        int animHeight = DisplayUtil.dip2px(this, 70);
        if (parm == null) {
            parm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, animHeight);
        }
        mViewTplFrame.setLayoutParams(parm);

        // Slides the selector up from animHeight pixels below its final place to zero over 300 ms.
        // The animation starts only after the view is added and its listener is set.
        final TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, animHeight, 0.0f);
        animation.setDuration(300);
        toolbar.addView(mViewTplFrame);

        mViewTplFrame.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnFrameSelectorListener() {
            @Override
            public void onFrameSelected(WBRes pTemplateFrame) {
                // The chosen resource must be a FrameBorderRes. It is kept in borderRes and
                // applied to sizeView at once.
                borderRes = (FrameBorderRes) pTemplateFrame;
                sizeView.setBorderRes(borderRes);
            }
        });
        mViewTplFrame.startAnimation(animation);

    }

    /**
     * Closes the filter popup, removes and releases the frame selector and removes every child of
     * ly_root, including the sticker bar. Each tool entry point calls this first, so any bar it adds goes
     * into an empty container.
     */
    @Override
    protected void resetBarViewStats() {
        super.resetBarViewStats();
        try {
            if (!isFinishing() && filterWindow != null
                    && filterWindow.isShowing()) {
                filterWindow.dismiss();
                filterWindow = null;
            }
        } catch (Exception e) {
        }
        // Releasing and nulling mViewTplFrame here is what lets onFrameChangeClick treat the next
        // click as an open.
        if (mViewTplFrame != null) {
            toolbar.removeView(mViewTplFrame);
            mViewTplFrame.release();
            mViewTplFrame = null;
        }
        if (ly_root != null) {
            ly_root.removeAllViews();
        }

    }

    //////Share
    @Override
    public void onShareImpl(Bitmap pic) {
        shareBitmap = pic;
        // Saves pic as JPEG in the app's pictures folder, with "PhotoGrid" as the name argument.
        // The bitmap passed in is recycled in both callbacks, so callers must not use it after
        // this call.
        ImageSaver.saveImage(this, shareBitmap, SaveDIR.PICTURESAPPDIR, "PhotoGrid", Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
            @Override
            public void onSaveFail(Exception e) {
                if (shareBitmap != null && (!shareBitmap.isRecycled())) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
                dismissProcessDialog();
            }

            @Override
            public void onSaveSuccess(String savePath, Uri uri) {
                // With no content Uri the share screen is skipped, but the bitmap is still
                // recycled and the dialog dismissed below.
                if (uri != null) {
                    Intent intent = new Intent(SquareActivity.this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                    // The interstitial is requested right after the share screen starts, and only
                    // when the flag is on and the manager exists.
                    if (isShowBackSave) {
                        if (InterstitialAdManager.getInstance() != null) {
                            InterstitialAdManager.getInstance().showLoadedAd();
                        }

                    }
                }
                if (shareBitmap != null && (!shareBitmap.isRecycled())) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
                dismissProcessDialog();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the banner here pairs with the resume in onResume and the destroy in onDestroy.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // adjust
    private void showAdjustActivity() {
        // Marks a tool as open so that resumeHandle will take its result bitmap. The flag is set
        // before resetBarViewStats and before the fragment commit.
        PROCESS_REQUEST = true;
        resetBarViewStats();
        // BitmapCache.sourceBitmap is set to the current image before the fragment is added. resumeHandle
        // clears it again.
        BitmapCache.sourceBitmap = oriBitmap;
        AdjustActivity eff = new AdjustActivity();
        // While showFragment is set, Back goes to this tool first. resumeHandle clears it.
        showFragment = eff;
        // The adjust tool gets no intent, only the shared request code. Flare below gets an empty
        // Intent instead.
        eff.setIntentAndResult(null, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The fragment goes into ly_root, which resetBarViewStats has just emptied, with fade
        // animations. commitAllowingStateLoss commits even after the activity state has been
        // saved, at the cost that the addition can be lost if that saved state is restored.
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();
    }

    // flare
    private void showFlareFragment() {
        // Same sequence as the adjust tool, with an empty Intent instead of null.
        PROCESS_REQUEST = true;
        resetBarViewStats();
        BitmapCache.sourceBitmap = oriBitmap;
        FlareFragment eff = new FlareFragment();
        showFragment = eff;
        eff.setIntentAndResult(new Intent(), Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();


    }

    // blur
    private void showBlurActivity() {
        PROCESS_REQUEST = true;
        resetBarViewStats();
        // Blur receives both the shared sourceBitmap and the name of the file cache entry.
        BitmapCache.sourceBitmap = oriBitmap;
        BlurActivity eff = new BlurActivity();
        showFragment = eff;
        Intent intent = new Intent();
        // The tool reads the "src_cache" entry, which resumeHandle keeps in step with oriBitmap,
        // so it starts from the latest edit.
        intent.putExtra("srcCacheName", "src_cache");

        eff.setIntentAndResult(intent, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();
    }

    // mirror
    private void showMirrorActivity() {
        PROCESS_REQUEST = true;
        resetBarViewStats();
        // Unlike the other tools, mirror does not set BitmapCache.sourceBitmap. It gets its source only
        // through the intent.
        MirrorActivity eff = new MirrorActivity();
        showFragment = eff;
        Intent intent = new Intent();
        intent.putExtra("srcCacheName", "src_cache");
        intent.putExtra("puzzeItemName", "m2_1");
        eff.setIntentAndResult(intent, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();
    }

    /**
     * Tool fragment currently open, or null. onBackImpl sends Back to it while it is non-null.
     */
    private InstaGridFragmentFather showFragment;
    /**
     * Frame border last picked in the frame selector. It is null until one is chosen.
     */
    protected FrameBorderRes borderRes = null;

    /**
     * Filter popup, or null when closed. onBottomEffectClick, resetBarViewStats and onBackImpl
     * each null it after dismissing it.
     */
    private FilterPopupWindow filterWindow;

    @Override
    protected void onBottomEffectClick() {
        // The popup is sized to the full screen in pixels.
        int w = DisplayUtil.getScreenWidth(this);
        int h = DisplayUtil.getScreenHeight(this);
        // The first click builds the popup and marks a tool request. A click while it is showing
        // closes it and returns the bottom bar to its top level. An existing popup that is not
        // showing is shown again with the same settings.
        if (filterWindow == null) {
            PROCESS_REQUEST = true;
            // 3841 is the request code handed to the filter popup
            filterWindow = new FilterPopupWindow(w, h, this).setActivity(this).setRequest_code(3841);
        } else {
            try {
                if (filterWindow.isShowing()) {
                    filterWindow.dismiss();
                    filterWindow = null;
                    if (mBottomBar != null) {
                        mBottomBar.onBackToTopClick();
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        filterWindow.setTouchable(true);
        // The interceptor returns false, so touches are not intercepted and reach the popup's own
        // views.
        filterWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        filterWindow.setAnimationStyle(android.R.style.Animation_Toast);
        filterWindow.setBackgroundDrawable(getResources().getDrawable(R.color.bg_transparent_black));
        // The popup is anchored to the bottom bar's window with TOP gravity at offset 0,0, and the
        // item listener is set right after.
        filterWindow.showAtLocation(mBottomBar, Gravity.TOP, 0, 0);
        filterWindow.setOnFilterStyleItemClickListener(this);
    }

    @Override
    public void onFilterStyleItemClick(String item, boolean isShowSeekBar) {

        // The popup is closed and the bottom bar reset before the chosen tool opens.
        resetBarViewStats();
        if (mBottomBar != null) {
            mBottomBar.onBackToTopClick();
        }
        // Two names pick their own fragments, and every other item is treated as a filter name.
        // For example, "Grad" opens the gradient tool, while any other string opens FilterActivity
        // with that string under "filterName".
        switch (item) {
            case "Leaky":
                showLightLeakFragment();
                break;
            case "Grad":
                showGradientFilterFragment();
                break;

            default:
                showFilterModeActivity(item, isShowSeekBar);
                break;
        }
    }

    /**
     * This method and the two below do not set PROCESS_REQUEST themselves. On the popup path it
     * was set when onBottomEffectClick built the popup.
     */
    private void showFilterModeActivity(String flag, boolean isShowSeekBar) {
        resetBarViewStats();
        BitmapCache.sourceBitmap = oriBitmap;
        FilterActivity eff = new FilterActivity();
        showFragment = eff;
        Intent intent = new Intent();
        intent.putExtra("filterName", flag);
        intent.putExtra("isShowSeekBar", isShowSeekBar);
        eff.setIntentAndResult(intent, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();
    }

    private void showLightLeakFragment() {

        resetBarViewStats();
        BitmapCache.sourceBitmap = oriBitmap;
        LightLeakFragment eff = new LightLeakFragment();
        showFragment = eff;
        eff.setIntentAndResult(null, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();


    }

    private void showGradientFilterFragment() {

        resetBarViewStats();
        BitmapCache.sourceBitmap = oriBitmap;
        GradientFilterFragment eff = new GradientFilterFragment();
        showFragment = eff;
        eff.setIntentAndResult(null, Adjust_REQUEST_CODE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.ly_root, eff).commitAllowingStateLoss();


    }

    @Override
    public void onBackImpl() {
        // Back order: an open tool first, then the filter popup, then the back dialog. Only when
        // none of these is open is the leave confirmation built and shown.
        if (showFragment != null) {
            resetBarViewStats();
            // resetBarViewStats runs before the tool's onBackPressed. showFragment is kept when
            // the tool returns false, so the next Back goes to that tool again.
            if (showFragment.onBackPressed()) {
                showFragment = null;
            }
        } else {
            if (filterWindow != null && filterWindow.isShowing()) {
                filterWindow.dismiss();
                filterWindow = null;
            } else {
                // A showing dialog is simply dismissed. Otherwise a new confirmation dialog
                // replaces the stored one.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.com_back_title)
                            .setMessage(R.string.com_back_message)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    arg0.dismiss();
                                    // finish runs before the interstitial is requested. The
                                    // interstitial is shown only when isShowBackSave is on and the
                                    // manager exists.
                                    finish();
                                    if (isShowBackSave) {
                                        if (InterstitialAdManager
                                                .getInstance() != null) {
                                            InterstitialAdManager
                                                    .getInstance()
                                                    .showLoadedAd();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    arg0.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            }
        }
    }


    /**
     * Runs only after a tool screen was opened with PROCESS_REQUEST set. It adopts BitmapCache.resultBitmap
     * as the new oriBitmap only if that bitmap is not recycled and is a different object from
     * oriBitmap. The "src_cache" file entry is then rewritten, so blur and mirror, which read that
     * entry, start from the latest edit. Both branches clear the flag and
     * return the bottom bar to its top level.
     */
    public void resumeHandle() {
        // The tool has closed, so Back belongs to the editor again.
        showFragment = null;
        if (PROCESS_REQUEST == true) {
            // The shared source set by the show methods is cleared whatever the result.
            BitmapCache.sourceBitmap = null;
            if (BitmapCache.resultBitmap != null) {
                Bitmap pic = BitmapCache.resultBitmap;
                // For example, a tool that hands back oriBitmap itself, or a recycled bitmap,
                // leaves both the picture and the "src_cache" entry as they were.
                if (pic != null && (!pic.isRecycled()) && pic != oriBitmap) {
                    sizeView.setPictureImageBitmapWithEffect(pic);
                    oriBitmap = pic;
                    FileCache.removeBitmap("src_cache");
                    FileCache.saveBitmap("src_cache", oriBitmap);
                }
                PROCESS_REQUEST = false;
                mBottomBar.onBackToTopClick();
            } else {
                PROCESS_REQUEST = false;
                mBottomBar.onBackToTopClick();
            }
        }
    }
}
