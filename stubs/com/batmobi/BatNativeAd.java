// Stand-in for the Batmobi ad SDK's BatNativeAd (the SDK is not available here). No ad is ever delivered.
package com.batmobi;

import android.view.View;

import java.util.List;

public abstract class BatNativeAd {
    public abstract List<Ad> getAds();

    public abstract void registerView(View view, Ad ad);

    public abstract void clean();
}
