/*
 * Keeps interstitial ads ready in two ways. A waterfall tries the configured units in order and
 * moves to the next on failure or after a 30-second timeout, while one fallback unit loads on its
 * own. The context setter must run before the unit setters, and preloadAd then starts both loads.
 * showAd and showLoadedAd prefer the waterfall's loaded ad over the fallback, and closing a shown
 * ad calls preloadAd again. All state lives in one lazily created instance.
 */
package com.miribex.instagrid.application;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    static InterstitialAdManager instance;
    AdUnit singleAd;
    List<AdUnit>adUnits;
    Context context;
    /**
     * Created with no looper argument, so timeouts run on the looper of the thread that first
     * calls getInstance.
     */
    Handler handler;
    Runnable timeoutRunnable;
    int timeoutSeconds = 30;
    boolean isLoaded = false;
    boolean isTimedOut = false;
    boolean hasFailed = false;
    AdUnit loadedAd;
    List<String>adUnitIds;
    String adUnitId = "";
    public InterstitialAdManager() {
        handler = new Handler();
    }

    public static InterstitialAdManager getInstance() {
        if (instance==null){
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Flags are reset before the bounds checks. The chain stops once index reaches the list size,
     * and loadedAd keeps its previous value.
     */
    public void loadAdAt(final int index) {
        handler.removeCallbacks(timeoutRunnable);
        isLoaded = false;
        hasFailed = false;
        isTimedOut = false;
        if (adUnits == null)
            return;
        if (index >= adUnits.size())
            return;

        adUnits.get(index).setClosed(false);
        InterstitialAd interstitialAd = adUnits.get(index).getInterstitialAd();
        AdRequest request = new AdRequest.Builder().build();

        interstitialAd.loadAd(request);
        // Holds this attempt's timeout runnable. After a later attempt replaces timeoutRunnable, a
        // late failure from this unit is ignored instead of starting a second chain.
        final Runnable[] attemptTimeout = new Runnable[1];
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                isLoaded = false;
                adUnits.get(index).setClosed(true);
                Log.e("admobTest",index+"onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (!isTimedOut && timeoutRunnable == attemptTimeout[0]) {
                    handler.removeCallbacks(timeoutRunnable);
                    isLoaded = false;
                    hasFailed = true;
                    Log.e("admobTest",index+"onAdFailedToLoad");
                    loadAdAt(index + 1);
                }
            }

            // There is no attempt check here, so a unit that loads after its timeout still becomes
            // loadedAd.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                loadedAd = adUnits.get(index);
                Log.e("admobTest",index+"onAdLoaded");
            }
        });
        // Move on to the next ad unit when this one neither loads nor fails in time
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only if neither callback arrived. For example, if unit 0 stays silent for
                // 30 s, the chain moves on to unit 1.
                if (!isLoaded & !hasFailed) {
                    isLoaded = false;
                    isTimedOut = true;
                    loadAdAt(index + 1);
                }
            }
        };
        attemptTimeout[0] = timeoutRunnable;
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * Shows the waterfall ad, else the fallback, else calls callback.onAdClosed at once; an
     * exception also ends in onAdClosed. Setting a new listener replaces the one from loadAdAt, so
     * its close handling is repeated here.
     */
    public void showAd(final AdListener callback){
        try{
            if (loadedAd!=null && loadedAd.getInterstitialAd().isLoaded()){
                loadedAd.getInterstitialAd().setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadedAd.setClosed(true);
                        if (callback!=null)
                            callback.onAdClosed();
                        preloadAd();
                    }
                });
                loadedAd.getInterstitialAd().show();
            }else if (singleAd!=null&& singleAd.getInterstitialAd().isLoaded()){
                // In this branch the listener only forwards the close to the callback.
                singleAd.getInterstitialAd().setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (callback!=null)
                            callback.onAdClosed();

                    }
                });
                singleAd.getInterstitialAd().show();
            }else{
                if (callback!=null)
                    callback.onAdClosed();
            }
        }catch (Exception e){
            if (callback!=null)
                callback.onAdClosed();
        }

    }
    /**
     * Needs the context set first, and each call replaces singleAd with a new, unloaded unit.
     */
    public void setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
        singleAd = new AdUnit(adUnitId,new InterstitialAd(context));
    }
    /**
     * Appends without clearing, so a second call extends the waterfall. An empty list leaves
     * loadAdAt nothing to try.
     */
    public void setAdUnitIds(List<String>adUnitIds){
        this.adUnitIds = adUnitIds;
        if (adUnits==null)
            adUnits = new ArrayList<AdUnit>();
        for (String id:adUnitIds) {
            adUnits.add(new AdUnit(id,new InterstitialAd(context)));
        }
    }
    /**
     * Restarts the waterfall from unit 0 only when nothing has loaded yet or the loaded ad was
     * closed. It reloads the fallback when that ad is not loaded or was closed, and exceptions are
     * swallowed.
     */
    public void preloadAd(){
        try{
            if (loadedAd == null || loadedAd!=null&&loadedAd.isClosed())
                loadAdAt(0);
            if (!singleAd.getInterstitialAd().isLoaded() || (singleAd.getInterstitialAd().isLoaded() && singleAd.isClosed())){
                singleAd.setClosed(false);
                InterstitialAd intercept = singleAd.getInterstitialAd();
                AdRequest request = new AdRequest.Builder().build();


                intercept.loadAd(request);
                // Marks the fallback closed after each close and calls preloadAd, which loads it
                // again.
                intercept.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        singleAd.setClosed(true);
                        Log.e("admobTest","ad_all"+"istimeout");
                        preloadAd();


                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("admobTest","ad_all"+"onAdFailedToLoad");

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("admobTest","ad_all"+"onAdLoaded");
                    }
                });
            }
        }catch (Exception e){

        }

    }
    /**
     * Works like showAd but without a caller callback. The fallback is shown with the listener set
     * by preloadAd, so closing it triggers another preload.
     */
    public void showLoadedAd() {
        try {
            if (loadedAd!=null&&loadedAd.getInterstitialAd().isLoaded()){
                loadedAd.getInterstitialAd().setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e("admobTest","loadedAd"+"onAdClosed");
                        loadedAd.setClosed(true);
                        preloadAd();
                    }
                });
                Log.e("admobTest","loadedAd"+"show");
                loadedAd.getInterstitialAd().show();
                return;
            }
            if (singleAd!=null&& singleAd.getInterstitialAd().isLoaded()){
                Log.e("admobTest","ad_all"+"show");
                singleAd.getInterstitialAd().show();
            }
        } catch (Exception e) {

        }

    }
    /**
     * True when either the waterfall's ad or the fallback is ready to show.
     */
    public boolean isAdLoaded(){
        if (loadedAd!=null&&loadedAd.getInterstitialAd().isLoaded()){
            return true;
        }
        if (singleAd!=null&& singleAd.getInterstitialAd().isLoaded()){
            return true;
        }
        return false;
    }

}
