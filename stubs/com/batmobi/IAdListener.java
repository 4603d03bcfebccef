// Stand-in for the Batmobi ad SDK's IAdListener (the SDK is not available here).
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdShowed();

    void onAdError(AdError error);

    void onAdClicked();

    void onAdClosed();
}
