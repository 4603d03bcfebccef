/*
 * Lets the user pick a gallery photo or take a camera picture, then opens SquareActivity on it.
 * Gallery picks, camera shots and picker callbacks all end in start(uri), which forwards the
 * "func_type" and optional "uniqid" extras this activity received, then finishes this screen. When
 * the main_enter_showrate ad setting is on and an interstitial manager exists, the move to
 * SquareActivity waits until that interstitial is closed. A banner ad is loaded on create and
 * follows the activity's pause, resume and destroy.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoSelectorActivity extends SinglePhotoSelectorActivityNew {
    /**
     * Extra key under which start passes the chosen picture's Uri to SquareActivity.
     */
    public static final String SELECTPICTUREPATH = "SelectPicturePath";
    public static final String SELECTPICTUREPATH2 = "SelectPicturePath2";

    static String TAG = "SquareMakerSquare";

    private AdView adView;
    Uri photoUri = null;
    /**
     * Read in onCreate; decides whether start shows the interstitial before moving on.
     */
    boolean isShowEnterAd=false;
    String mFunctionType = "";
    private String uniqId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDirListHideIconVisible(true);
        loadAdmobNormalAd();
        isShowEnterAd=AdConfig.isAdEnabled("main_enter_showrate");
        // func_type falls back to an empty string so it can always be forwarded. uniqid stays null
        // when absent and is forwarded only when it is non-empty.
        mFunctionType = getIntent().getStringExtra("func_type");
        uniqId = getIntent().getStringExtra("uniqid");
        if(mFunctionType==null) mFunctionType="";
        try{
            // Preloads the interstitial so start can show it without waiting; any error is
            // ignored.
            if(InterstitialAdManager.getInstance()!=null)
                InterstitialAdManager.getInstance().preloadAd();
        }catch (Exception e){

        }
    }

    protected void loadAdmobNormalAd() {
        try {
            //google ad
            adView = new AdView(this);
            String admobAdUnitId = AdConfig.getAdControlValue(AdConfig.galleryBannerKey);
            adView.setAdUnitId(admobAdUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);

            // The container gets a white background but is made visible only in onAdLoaded, so a
            // failed load leaves its visibility as it was.
            final ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_banner);
            adContainer.addView(adView);
            adContainer.setBackgroundColor(Color.WHITE);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            adView.loadAd(adRequest);


        } catch (Throwable e) {

        }
    }

    @Override
    public void OnSelectDictoryClicked() {
        super.OnSelectDictoryClicked();
    }

    @Override
    public void onSelectPictureFinish(Uri pictureUri){
        start(pictureUri);
    }

    public void onSelectPictureFinish(Uri pictureUri , ImageMediaItem item) {
        start(pictureUri);

    }

    @Override
    public void onSelectPictureException(String errorMsg) {
    }

    @Override
    public void onCameraTakePictureFinish(Uri pictureUri) {
        start(pictureUri);
    }

    @Override
    public void onCameraTakePictureException(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Request code 1 is the gallery result and 2 the camera result; a result that is not OK is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            Uri uri = null;
            switch (requestCode) {
                case 1: {
                    // Code 1 takes the URI from the intent data first, then from the extras
                    // through IntentUriUtil. With neither, the take-picture failure message goes
                    // to onSelectPictureException.
                    uri = data.getData();
                    if (uri == null) {
                        //use bundle to get data
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            uri = IntentUriUtil.getUri(data);
                        }
                    }
                    if(uri==null){
                        onSelectPictureException(getResources().getString(R.string.take_pic_fail));
                    }else{
                        onSelectPictureFinish(uri);
                    }
                    break;
                }
                case 2: {
                    // Code 2 prefers the capture file under .tmpb at the external storage root. If
                    // that file is missing, the URI comes from the result extras. With no extras,
                    // the picture-not-exist message is shown as a toast.
                    File captureFile = new File(Environment.getExternalStorageDirectory()
                            .getPath()
                            + "/.tmpb/capture.jpg");
                    uri = captureFile.exists() ? Uri.fromFile(captureFile) : null;
                    if (uri == null) {
                        //use bundle to get data
                        Bundle bundle = data != null ? data.getExtras() : null;
                        if (bundle == null) {
                            onCameraTakePictureException(getResources().getString(R.string.pic_not_exist));
                            break;
                        }
                        uri = IntentUriUtil.getUri(data);
                    }
                    onCameraTakePictureFinish(uri);
                    break;
                }
            }
        }
    }

    @Override
    public void pictureSelected(Uri pictureUri) {
        start(pictureUri);
    }

    /**
     * A null uri does nothing. Otherwise SquareActivity is started with the picture, func_type
     * and, when present, uniqid, and this activity finishes so that back does not return to the
     * selector. With the enter ad active, these same steps run in the interstitial's onAdClosed.
     */
    public void start(final Uri uri) {
        if (uri != null) {
            if(isShowEnterAd&&InterstitialAdManager.getInstance()!=null){
                InterstitialAdManager.getInstance().showAd(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent3 = new Intent(PhotoSelectorActivity.this, SquareActivity.class);
                        intent3.putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, uri);
                        intent3.putExtra("func_type", mFunctionType);
                        if(uniqId!=null&&!uniqId.isEmpty())
                            intent3.putExtra("uniqid", uniqId);

                        startActivity(intent3);
                        finish();
                    }
                });
            }else{

                Intent intent3 = new Intent(this, SquareActivity.class);
                intent3.putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, uri);
                intent3.putExtra("func_type", mFunctionType);

                if(uniqId!=null&&!uniqId.isEmpty())
                    intent3.putExtra("uniqid", uniqId);

                startActivity(intent3);
                finish();
            }

        }
    }

    @Override
    protected Uri createUriAt24(File file) {
        return FileProvider.getUriForFile(
                this, "com.miribex.instagrid.fileprovider", file);
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the base class tears down the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the analytics agent and pauses the banner while the screen is
        // hidden.
        MobclickAgent.onPause(this);
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the analytics agent and restarts the banner paused in onPause.
        MobclickAgent.onResume(this);
        if (adView != null) {
            adView.resume();
        }
    }

}
