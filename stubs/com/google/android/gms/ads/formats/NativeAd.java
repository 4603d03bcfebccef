// Stand-in for Google Mobile Ads' NativeAd (old API; the SDK is not available here). No ad is ever
// delivered, so nothing creates one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
