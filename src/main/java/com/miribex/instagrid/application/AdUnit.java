/*
 * Pairs an interstitial ad with its unit id, which the constructor binds to the ad, plus a closed
 * flag that the manager reads to decide whether to load again.
 */
package com.miribex.instagrid.application;

import com.google.android.gms.ads.InterstitialAd;

public class AdUnit {
    public AdUnit(String adUnitId, InterstitialAd interstitialAd) {
        this.adUnitId = adUnitId;
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setAdUnitId(adUnitId);
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    private InterstitialAd interstitialAd;
    private String adUnitId;
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Set true when a shown ad is dismissed; loadAdAt and preloadAd reset it before each new load.
     */
    private boolean closed = false;

}
