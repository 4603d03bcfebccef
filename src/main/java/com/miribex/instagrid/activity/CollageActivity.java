/*
 * Customizes the template collage screen with a top banner ad, a sticker bar, a filter bar,
 * sharing and a back-confirmation dialog. Sharing saves the rendered bitmap as a JPEG, opens
 * ShareActivity with its Uri and then recycles the bitmap. The isShowBackSave flag is read from
 * AdConfig in onCreate and decides whether an interstitial from InterstitialAdManager follows a
 * successful save or a confirmed exit. The sticker bar starts other screens with request codes 99
 * and 100, and onActivityResult uses those codes to refresh the bar or jump to a group.
 */
package com.miribex.instagrid.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.collage.filterbar.SquareUILidowFilterView;
import com.miribex.instagrid.main.LibMaterialsActivity;
import com.miribex.instagrid.main.sticker.StickerImageRes;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.instagrid.main.sticker.online.OnlineDownloadView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.libcollage.activity.TemplateCollageActivity;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.bitmap.output.save.ImageSaveListener;
import org.obvivex.lib.bitmap.output.save.ImageSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.sticker.drawonview.StickerCanvasView;

public class CollageActivity extends TemplateCollageActivity {
    private static final String TAG = "CollageActivity";
    /**
     * Holds the bitmap from onShareClick until a save callback runs; both callbacks recycle it and
     * set it to null.
     */
    Bitmap mShareBitmap;

    private AdView adView;
    /**
     * Read in onCreate from the "back_save_showrate" setting; when true, an interstitial is shown
     * after a successful share save or a confirmed back exit.
     */
    boolean isShowBackSave = false;

    private AlertDialog dialog;

    /**
     * Creates an empty dialog so onBackImpl can call isShowing without a null check; onCreate
     * calls this before any back press can arrive.
     */
    private void initBackAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
    }

    @Override
    public boolean isPadScreen() {
        return false;
    }

    @Override
    public EnumAd getAdSetting() {
        return EnumAd.TopAD;
    }

    /**
     * Builds a standard banner whose unit ID comes from the mainBannerKey setting, adds it to the
     * frame the base class supplies and starts loading it. The listener overrides only call super.
     * The method always returns true.
     */
    @Override
    public boolean loadAdmobNormalAd(ViewGroup adFrame) {
        adView = new AdView(this);
        String key = AdConfig.getAdControlValue(AdConfig.mainBannerKey);
        adView.setAdUnitId(key);
        adView.setAdSize(AdSize.BANNER);
        adFrame.addView(adView);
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
        return true;
    }

    @Override
    public List<ViewTemplateBottomBar.TemplateBottomItem> getBottomBarUnShowItems() {
        // Snap is the only entry, so it is the only item hidden from the template bottom bar.
        List<ViewTemplateBottomBar.TemplateBottomItem> ls = new ArrayList<>();
        ls.add(ViewTemplateBottomBar.TemplateBottomItem.Snap);
        return ls;
    }

    @Override
    public void onShareClick(Bitmap shareBitmap) {
        this.mShareBitmap = shareBitmap;
        // A null or already recycled bitmap cannot be encoded, so the user gets a failure toast
        // and no save starts.
        if (mShareBitmap == null || mShareBitmap.isRecycled()) {
            Toast.makeText(this, getString(R.string.warning_failed_save), Toast.LENGTH_SHORT).show();
            return;
        }
        // Saves the bitmap as a JPEG in the pictures directory, under the folder name "PhotoGrid";
        // exactly one of the two callbacks below finishes the job.
        ImageSaver.saveImage(this, mShareBitmap, SaveDIR.PICTURESAPPDIR, "PhotoGrid", Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
            @Override
            public void onSaveSuccess(String path, Uri uri) {
                // With a null Uri the share screen is not opened and no interstitial is shown, but
                // the bitmap is still released and the progress dialog closed.
                if (uri != null) {
                    Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                    // The interstitial is requested after the share activity is started, so it
                    // appears on top of that screen.
                    if (isShowBackSave) {
                        if (InterstitialAdManager.getInstance() != null) {
                            InterstitialAdManager.getInstance().showLoadedAd();
                        }
                    }
                }

                // The saved file now holds the image, so the bitmap's pixel memory is freed right
                // away.
                if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
                    mShareBitmap.recycle();
                    mShareBitmap = null;
                }
                mShareBitmap = null;

                // Both callbacks close the progress dialog, so it is dismissed whether the save
                // succeeds or fails.
                dismissProcessDialog();
            }

            @Override
            public void onSaveFail(Exception e) {
                if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
                    mShareBitmap.recycle();
                }
                mShareBitmap = null;

                dismissProcessDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // adView stays null until loadAdmobNormalAd runs, so each lifecycle call checks it first.
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    protected void onPause() {
        // The banner is paused before the superclass pause and resumed after the superclass
        // resume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackImpl() {
        // A back press while the dialog is showing only closes it. Otherwise a new confirm dialog
        // replaces the field. OK finishes the activity and may show an interstitial, and Cancel
        // just dismisses the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.com_back_title)
                    .setMessage(R.string.com_back_message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                            if (isShowBackSave) {
                                if (InterstitialAdManager.getInstance() != null) {
                                    InterstitialAdManager.getInstance().showLoadedAd();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 99 comes from the group download screen and
        // refreshes the bar's contents. Code 100 comes from the materials screen and opens the
        // group named by the "uniqid" extra. If the bar was never created there is nothing to
        // update.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (mViewStickerBarView == null) {
                        return;
                    }
                    mViewStickerBarView.refreshViews();
                    break;
                case 100:
                    if (mViewStickerBarView == null) {
                        return;
                    }

                    String uniqId = data.getStringExtra("uniqid");
                    mViewStickerBarView.showGroup(uniqId);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackAd();
        mStickersManager = StickerManager.getInstance(this);
        // Read once at creation, so the interstitial decision stays fixed for the life of the
        // activity.
        isShowBackSave = com.miribex.instagrid.application.AdConfig.isAdEnabled("back_save_showrate");
    }

    private StickerManager mStickersManager;

    private ViewStickerBarView mViewStickerBarView;
    private SquareUILidowFilterView mSingleFilterView;

    /**
     * inside uniqid for sticker group mapping
     */
    private String curStickerUniqId = "";

    /**
     * The first call creates the sticker bar, wires its listener and builds the manager's sorted
     * list. Later calls re-attach the existing bar. Both paths reset the bottom bar, hide the top
     * bar and dock the bar at the bottom of the editor at full screen width and 250 dp high.
     */
    @Override
    public void onStickerItemClicked() {
        if (mViewStickerBarView != null) {
            resetBottomBar();
            viewTemplateTopBar.setVisibility(View.GONE);
            ly_photoeditor.addView(mViewStickerBarView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewStickerBarView.getLayoutParams();
            int heights = DisplayUtil.dip2px(this, 250);
            // New params are created only when the bar has none; either way width, height and
            // gravity are then set explicitly.
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heights);
            }
            params.width = DisplayUtil.getScreenWidth(this);
            params.height = heights;
            params.gravity = Gravity.BOTTOM;
            mViewStickerBarView.setLayoutParams(params);
            return;
        }
        resetBottomBar();
        viewTemplateTopBar.setVisibility(View.GONE);
        mViewStickerBarView = new ViewStickerBarView(this);
        mViewStickerBarView.setOnStickerItemClickListener(new ViewStickerBarView.OnStickerBarListener() {
            @Override
            public void onGroupSelected(GroupRes sg, int type) {
                curStickerUniqId = sg.getSourceUrl();
                // The group's index in the manager's list tells the download screen which group to
                // open; result code 99 brings control back to onActivityResult.
                int pos = mStickersManager.indexOfGroup(sg);
                Intent download = new Intent(CollageActivity.this, OnlineDownloadView.class);
                download.putExtra("group_order", pos);
                download.putExtra("download_into", 1);
                startActivityForResult(download, 99);
            }

            @Override
            public void onStickerSelected(WBRes item, int position) {
                StickerImageRes stickerImageRes = (StickerImageRes) item;
                stickerImageRes.getImageBitmap(CollageActivity.this, new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFail() {
                        Toast.makeText(CollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap mFrameBitmap) {
                        StickerCanvasView cacheSdfv = tlView.getSfcView_faces();
                        // At most 8 stickers are allowed: with 7 on the canvas the new one is
                        // added, making 8, and with 8 the user gets the limit toast instead. A
                        // missing canvas is treated the same as a full one.
                        if (cacheSdfv == null || cacheSdfv.getStickersCount() >= 8) {
                            String warn = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(CollageActivity.this, warn, Toast.LENGTH_LONG).show();
                        } else {
                            tlView.addSticker(mFrameBitmap);
                            // After a sticker is placed the bar is closed and the top bar returns,
                            // like onDismiss does.
                            resetBottomBar();
                            viewTemplateTopBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onMoreStickers() {
                Intent download = new Intent(CollageActivity.this, LibMaterialsActivity.class);
                download.putExtra("mode", 1);
                download.putExtra("index", 0);
                startActivityForResult(download, 100);
            }

            @Override
            public void onDismiss() {
                resetBottomBar();
                viewTemplateTopBar.setVisibility(View.VISIBLE);
            }
        });
        ly_photoeditor.addView(mViewStickerBarView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewStickerBarView.getLayoutParams();
        int heights = DisplayUtil.dip2px(this, 250);
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heights);
        }
        params.width = DisplayUtil.getScreenWidth(this);
        params.height = heights;
        params.gravity = Gravity.BOTTOM;
        mViewStickerBarView.setLayoutParams(params);
        // Runs after the bar is attached, on the first call only.
        mStickersManager.buildSortedList();
    }

    /**
     * Toggles the filter bar. If it is open, it is disposed and the Filter item is unselected. If
     * it is closed, a new bar is created, the Filter item is selected, and the bar slides up into
     * the sub-function container.
     */
    @Override
    protected void showFilterView() {
        if (mSingleFilterView != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Filter, false);
            mSingleFilterView.dispose();
            mSingleFilterView = null;
        } else {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Filter, true);
            mSingleFilterView = new SquareUILidowFilterView(this);
            mSingleFilterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onFilterItemClick(WBRes resource, int type, int position, String processType) {
                    // The progress position is reset to 0 before the filter runs asynchronously
                    // over every source bitmap, and a progress dialog is shown during that work.
                    mCurrentFilterProcessPos = 0;
                    FilterRes filter = (FilterRes) resource;
                    showProcessDialog();
                    AsyncLoopGpuFilter(mSrcBitmaps, filter);
                }
            });
            int height = DisplayUtil.dip2px(this, 141);

            // The bar starts 141 dp below its final position and slides up to it over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(300);

            // Removes whatever was in the sub-function container so only the filter bar is shown
            // there.
            ly_sub_function.removeAllViews();
            ly_sub_function.addView(mSingleFilterView);
            mSingleFilterView.startAnimation(animation);
        }
    }
}
