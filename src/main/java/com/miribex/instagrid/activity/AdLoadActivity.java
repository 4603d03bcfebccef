/*
 * Shows a fullscreen animated loading screen while an interstitial ad loads, then shows the ad and
 * closes. Three things can end the screen: the ad loading, a 15-second timeout posted on the
 * Handler, or the back key. The shared cancelled flag coordinates them, so an ad that loads after
 * the timeout or a back press is not shown. onDestroy removes the pending timeout so it cannot
 * call finish after the activity is gone.
 */
package com.miribex.instagrid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.obvivex.lib.util.LogUtil;

public class AdLoadActivity extends Activity {
    private ImageView loadingView;
    InterstitialAd interstitialAd;

    Handler handler = new Handler();
    /**
     * 15 * 1000 = 15000 ms, so the screen waits at most fifteen seconds for the ad.
     */
    int timeoutMillis = 15 * 1000;

    /**
     * Set by the timeout or the back key; onAdLoaded checks it so a late ad is not shown over
     * whatever screen the user has moved on to.
     */
    boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adloading);
        loadingView = (ImageView) findViewById(R.id.ad_loading);

        // Glide decodes the drawable resource as an animated GIF and plays it in loadingView while
        // the ad request is pending.
        Glide.with(this)
                .asGif()
                .load(Integer.valueOf(R.drawable.trigger_loading))
                .into(loadingView);
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load only logs the error code; the screen stays up until the
                    // timeout or a back press closes it.
                    LogUtil.log("admob", String.valueOf(errorCode));
                }

                @Override
                public void onAdLoaded() {
                    if (cancelled){
                        return;
                    }
                    interstitialAd.show();
                    AdLoadActivity.this.finish();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Give up waiting for the ad after the timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag check means finish is reached here only if the back key has not already
                // cancelled the wait.
                if (!cancelled) {
                    cancelled = true;
                    AdLoadActivity.this.finish();
                }
            }
        } , timeoutMillis);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控返回键
            cancelled = true;
            AdLoadActivity.this.finish();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, including the timeout
        // runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
